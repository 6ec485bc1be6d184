package com.obsadex.client.net.repository.general;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.client.net.repository.AHost;
import com.obsadex.client.net.repository.VersionsRange;
import com.obsadex.client.net.repository.cache.VersionInfoExt;
import com.obsadex.client.net.repository.cache.VersionInfoExtComparer;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.FileVersionEntryExt;
import com.obsadex.common.functionality.repository.general.RequestGetAllLatestVersionsList;
import com.obsadex.common.functionality.repository.general.ResponseGetAllLatestVersionsList;

import java.util.Arrays;

/**
 * Request a get all latest versions list operation.
 *
 */
public final class FunctionGetAllLatestVersionsList
{
  /**
   * Sends a get all latest versions list request.
   *
   * @param  id            the request ID.
   * @param  host          the host.
   * @param  versionsRange the range of files to fetch.
   * @param  session       the session.
   * @param  timeout       the timeout.
   *
   * @throws ObsadexException        on Obsadex error.
   * @throws NetException          on network error.
   *
   * @return the file versions information list.
   */
  public static VersionInfoExt[] execute(int id, AHost host, VersionsRange versionsRange, Session session, int timeout) throws ObsadexException, NetException
  {
    // The final argument is 1 when the range's first and last version IDs are equal and 0
    // otherwise. For example, a range of 7 to 7 sends 1, and 7 to 12 sends 0.
    RequestGetAllLatestVersionsList _request = new RequestGetAllLatestVersionsList(session.getSessionUID(), host.getHostName(), versionsRange.getFirstVersionId(), versionsRange.getLastVersionId(), versionsRange.getFirstVersionId() == versionsRange.getLastVersionId() ? 1 : 0);
    ResponseGetAllLatestVersionsList _response = (ResponseGetAllLatestVersionsList)HttpClient.getObsadex(session.getServerAddress()).sendRequest(id, _request, timeout);
    session.setLastResult(_response.getSystemResult());
    if (_response.getSystemResult().getErrorType() != 0)
    {
      throw new ObsadexExecutionException(_response.getSystemResult());
    }
    // Each entry is wrapped with the host so the result keeps where it came from. An empty entries
    // array yields an empty result.
    FileVersionEntryExt[] _entries = _response.getEntries();
    int _sizeE = _entries.length;
    VersionInfoExt[] _versions = new VersionInfoExt[_sizeE];
    for (int i = 0; i < _sizeE; ++i)
    {
      _versions[i] = new VersionInfoExt(_entries[i], host);
    }
    // The list is sorted on the client with VersionInfoExtComparer, so callers get that order
    // whatever order the server used.
    Arrays.sort(_versions, new VersionInfoExtComparer());
    return _versions;
  }
}
