package com.obsadex.client.net.repository.general;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.RequestDeleteVersion;
import com.obsadex.common.functionality.repository.general.ResponseDeleteVersion;

import java.util.UUID;

/**
 * Request a delete version operation.
 *
 */
public final class FunctionDeleteVersion
{
  /**
   * Sends a delete version request.
   *
   * @param  id           the request ID.
   * @param  versionUID   the version UID.
   * @param  session      the session.
   * @param  timeout      the timeout.
   *
   * @throws ObsadexException        on Obsadex error.
   * @throws NetException          on network error.
   */
  public static void execute(int id, UUID versionUID, Session session, int timeout) throws ObsadexException, NetException
  {
    RequestDeleteVersion _request = new RequestDeleteVersion(session.getSessionUID(), versionUID);
    ResponseDeleteVersion _response = (ResponseDeleteVersion)HttpClient.getObsadex(session.getServerAddress()).sendRequest(id, _request, timeout);
    // The last result is stored before the error check, so the session records failures as well as
    // successes.
    session.setLastResult(_response.getSystemResult());
    // Any nonzero error type counts as failure. There is no return value, so returning normally
    // means the server reported success.
    if (_response.getSystemResult().getErrorType() != 0)
    {
      throw new ObsadexExecutionException(_response.getSystemResult());
    }
  }
}
