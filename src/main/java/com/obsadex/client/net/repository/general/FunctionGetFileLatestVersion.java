package com.obsadex.client.net.repository.general;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.client.net.repository.AHost;
import com.obsadex.client.net.repository.IVersionInfo;
import com.obsadex.client.net.repository.VersionInfo;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.RequestGetFileLatestVersion;
import com.obsadex.common.functionality.repository.general.ResponseGetFileLatestVersion;
import com.obsadex.common.utils.Value;

/**
 * Get file latest version operation.
 *
 */
public final class FunctionGetFileLatestVersion
{
  /**
   * Sends a get file latest version request.
   *
   * @param  id             the request ID.
   * @param  host           the host containing the file.
   * @param  projectName    the project name.
   * @param  path           the source file path.
   * @param  session        the session.
   * @param  timeout        the timeout.
   *
   * @throws ObsadexException        on Obsadex error.
   * @throws NetException          on network error.
   *
   * @return the file version information.
   */
  public static IVersionInfo execute(int id, AHost host, String projectName, String path, Session session, int timeout) throws ObsadexException, NetException
  {
    // Only the host name is sent, and Value.EMPTY_UUID fills the final UUID argument.
    RequestGetFileLatestVersion _request = new RequestGetFileLatestVersion(session.getSessionUID(), host.getHostName(), projectName, path, Value.EMPTY_UUID);
    ResponseGetFileLatestVersion _response = (ResponseGetFileLatestVersion)HttpClient.getObsadex(session.getServerAddress()).sendRequest(id, _request, timeout);
    // The result is stored before the check, so the session records failures as well.
    session.setLastResult(_response.getSystemResult());
    if (_response.getSystemResult().getErrorType() != 0)
    {
      throw new ObsadexExecutionException(_response.getSystemResult());
    }
    // The value is wrapped together with the same host and projectName used in the request, so the
    // result carries that context.
    return new VersionInfo(_response.getValue(), host, projectName);
  }
}
