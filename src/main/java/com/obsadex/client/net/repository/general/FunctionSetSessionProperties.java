package com.obsadex.client.net.repository.general;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.RequestSetSessionProperties;
import com.obsadex.common.functionality.repository.general.ResponseSetSessionProperties;

/**
 * Static class used to execute the function SetSessionProperties.
 */
public final class FunctionSetSessionProperties
{

  /**
   * Execute the function SetSessionProperties.
   * 
   * @param session the session.
   * @param hostName the name of the host.
   * @param timeout the timeout in milliseconds.
   */
  public static void execute(final int id, final String hostName, final Session session, final int timeout) throws ObsadexException, NetException {
    // The host name is the only property this request sends along with the session UID.
    RequestSetSessionProperties _request = new RequestSetSessionProperties(session.getSessionUID(), hostName);

    // The id parameter is passed as the server id to sendRequest.
    ResponseSetSessionProperties _response = (ResponseSetSessionProperties) HttpClient.getObsadex(session.getServerAddress()).sendRequest(id, _request, timeout);

    // Recorded before the error check, so the session holds this call's result even when the call
    // then throws.
    session.setLastResult(_response.getSystemResult());

    // The void return means success is signalled only by not throwing.
    if (_response.getSystemResult().getErrorType() != 0)
      throw new ObsadexExecutionException(_response.getSystemResult());
  }

}
