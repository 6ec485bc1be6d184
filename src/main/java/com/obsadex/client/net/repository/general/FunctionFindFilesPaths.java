package com.obsadex.client.net.repository.general;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.RequestFindFilesPaths;
import com.obsadex.common.functionality.repository.general.ResponseFindFilesPaths;
import com.obsadex.common.utils.Value;

/**
 * Request a find files paths operation.
 *
 */
public final class FunctionFindFilesPaths
{
  /**
   * Sends a find files paths request.
   *
   * @param  id                the request ID.
   * @param  hostName          the host name.
   * @param  projectName       the project name.
   * @param  pathPrefix        the path prefix.
   * @param  topDirectoryOnly  true to return entries in the top-level directory only; false, otherwise.
   * @param  filesOnly         true to return files only, that is, not directories; false, otherwise.
   * @param  session           the session.
   * @param  timeout           the timeout.
   *
   * @return all of the file paths matching the specified criteria.
   *
   * @throws ObsadexException        on Obsadex error.
   * @throws NetException          on network error.
   */
  public static String[] execute(int id, String hostName, String projectName, String pathPrefix, boolean topDirectoryOnly, boolean filesOnly, Session session, int timeout) throws ObsadexException, NetException
  {
    // topDirectoryOnly limits the search to entries directly under pathPrefix, and filesOnly drops
    // directory entries. Value.EMPTY_UUID fills the final UUID argument.
    RequestFindFilesPaths _request = new RequestFindFilesPaths(session.getSessionUID(), hostName, projectName, pathPrefix, topDirectoryOnly, filesOnly, Value.EMPTY_UUID);
    ResponseFindFilesPaths _response = (ResponseFindFilesPaths)HttpClient.getObsadex(session.getServerAddress()).sendRequest(id, _request, timeout);
    // The result is stored before the check, so failures are also recorded on the session.
    session.setLastResult(_response.getSystemResult());
    if (_response.getSystemResult().getErrorType() != 0)
    {
      throw new ObsadexExecutionException(_response.getSystemResult());
    }
    // The array is returned as the response holds it, with no sorting or filtering on the client.
    return _response.getValue();
  }
}
