package com.obsadex.client.net.repository.general;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.client.net.repository.AHost;
import com.obsadex.client.net.repository.IVersionInfo;
import com.obsadex.client.net.repository.VersionInfo;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.RequestFindLatestVersions;
import com.obsadex.common.functionality.repository.general.ResponseFindLatestVersions;
import com.obsadex.common.utils.Value;

import java.util.Arrays;

/**
 * Request an find latest versions operation.
 *
 */
public final class FunctionFindLatestVersions
{
  /**
   * Sends a find latest versions request.
   *
   * @param  id                the request ID.
   * @param  host              the host containing the file.
   * @param  projectName       the project name.
   * @param  pathPrefix        the path prefix.
   * @param  topDirectoryOnly  true to return entries in the top-level directory only; false, otherwise.
   * @param  filesOnly         true to return files only, that is, not directories; false, otherwise.
   * @param  session           the session.
   * @param  timeout           the timeout.
   *
   * @throws ObsadexException        on Obsadex error.
   * @throws NetException          on network error.
   *
   * @return the file versions information list.
   */
  public static IVersionInfo[] execute(int id, AHost host, String projectName, String pathPrefix, boolean topDirectoryOnly, boolean filesOnly, Session session, int timeout) throws ObsadexException, NetException
  {
    // Only the host name goes into the request. The AHost itself is kept for building the results.
    RequestFindLatestVersions _request = new RequestFindLatestVersions(session.getSessionUID(), host.getHostName(), projectName, pathPrefix, topDirectoryOnly, filesOnly, Value.EMPTY_UUID);
    ResponseFindLatestVersions _response = (ResponseFindLatestVersions)HttpClient.getObsadex(session.getServerAddress()).sendRequest(id, _request, timeout);
    session.setLastResult(_response.getSystemResult());
    if (_response.getSystemResult().getErrorType() != 0)
    {
      throw new ObsadexExecutionException(_response.getSystemResult());
    }
    // Entries are sorted in place with FileVersionEntryComparer before conversion, so the returned
    // array follows that comparer's order. getEntries is called again on the next line, so that
    // order only carries over if both calls return the same array.
    Arrays.sort(_response.getEntries(), new FileVersionEntryComparer());
    // VersionInfo.create receives the host and projectName along with the entries, so the results
    // carry the context of this request.
    return VersionInfo.create(host, projectName, _response.getEntries());
  }
}
