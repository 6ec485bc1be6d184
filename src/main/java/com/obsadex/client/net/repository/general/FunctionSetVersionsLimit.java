package com.obsadex.client.net.repository.general;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.RequestSetVersionsLimit;
import com.obsadex.common.functionality.repository.general.ResponseSetVersionsLimit;

/**
 * Static class used to execute the function SetVersionsLimit.
 */
public final class FunctionSetVersionsLimit
{

  /**
   * Execute the function SetVersionsLimit.
   * 
   * @param session the session.
   * @param versionsLimit the new versions limit.
   * @param timeout the timeout in milliseconds.
   */
  public static void execute(final int id, final int versionsLimit, final Session session, final int timeout) throws ObsadexException, NetException {
    // The limit is sent unchecked; zero or negative values reach the server as they are.
    RequestSetVersionsLimit _request = new RequestSetVersionsLimit(session.getSessionUID(), versionsLimit);

    // The id parameter is passed as the server id to sendRequest.
    ResponseSetVersionsLimit _response = (ResponseSetVersionsLimit) HttpClient.getObsadex(session.getServerAddress()).sendRequest(id, _request, timeout);

    // Recorded before the error check, so the session holds this call's result even when the call
    // then throws.
    session.setLastResult(_response.getSystemResult());

    // The void return means success is signalled only by not throwing.
    if (_response.getSystemResult().getErrorType() != 0)
      throw new ObsadexExecutionException(_response.getSystemResult());
  }

}
