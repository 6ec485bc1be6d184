package com.obsadex.client.net.repository.general;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.RequestGetCurrentTime;
import com.obsadex.common.functionality.repository.general.ResponseGetCurrentTime;

/**
 * Request a get current time operation.
 *
 */
public final class FunctionGetCurrentTime
{
  /**
   * Sends a get current time request.
   *
   * @param  id           the request ID.
   * @param  session      the session.
   * @param  timeout      the timeout.
   *
   * @return the current time.
   *
   * @throws ObsadexException        on Obsadex error.
   * @throws NetException          on network error.
   */
  public static long execute(int id, Session session, int timeout) throws ObsadexException, NetException
  {
    RequestGetCurrentTime _request = new RequestGetCurrentTime(session.getSessionUID());
    ResponseGetCurrentTime _response = (ResponseGetCurrentTime)HttpClient.getObsadex(session.getServerAddress()).sendRequest(id, _request, timeout);
    // The result is recorded before the check, so the session keeps it even when an exception
    // follows.
    session.setLastResult(_response.getSystemResult());
    if (_response.getSystemResult().getErrorType() != 0)
    {
      throw new ObsadexExecutionException(_response.getSystemResult());
    }
    // The server's value is returned unchanged as a long. No local clock or time zone is applied.
    return _response.getValue();
  }
}
