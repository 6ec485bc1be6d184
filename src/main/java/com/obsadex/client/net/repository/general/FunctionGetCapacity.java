package com.obsadex.client.net.repository.general;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.RequestGetCapacity;
import com.obsadex.common.functionality.repository.general.ResponseGetCapacity;

/**
 * Request a get capacity operation.
 *
 */
public final class FunctionGetCapacity
{
  /**
   * Sends a get capacity request.
   *
   * @param  id           the request ID.
   * @param  session      the session.
   * @param  timeout      the timeout.
   *
   * @return the capacity.
   *
   * @throws ObsadexException        on Obsadex error.
   * @throws NetException          on network error.
   */
  public static long execute(int id, Session session, int timeout) throws ObsadexException, NetException
  {
    RequestGetCapacity _request = new RequestGetCapacity(session.getSessionUID());
    ResponseGetCapacity _response = (ResponseGetCapacity)HttpClient.getObsadex(session.getServerAddress()).sendRequest(id, _request, timeout);
    // The result is stored before the check, so the session records failures as well.
    session.setLastResult(_response.getSystemResult());
    if (_response.getSystemResult().getErrorType() != 0)
    {
      throw new ObsadexExecutionException(_response.getSystemResult());
    }
    // The raw long from the response is returned without any conversion on the client.
    return _response.getValue();
  }
}
