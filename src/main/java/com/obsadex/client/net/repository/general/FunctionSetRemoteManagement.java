package com.obsadex.client.net.repository.general;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.RequestSetRemoteManagement;
import com.obsadex.common.functionality.repository.general.ResponseSetRemoteManagement;

/**
 * Static class used to execute the function SetRemoteManagement.
 */
public final class FunctionSetRemoteManagement
{

  /**
   * Execute the function SetRemoteManagement.
   * 
   * @param session the session.
   * @param value true to allow remote management.
   * @param timeout the timeout in milliseconds.
   */
  public static void execute(final int id, final boolean value, final Session session, final int timeout) throws ObsadexException, NetException {
    // The flag is sent as given; true allows remote management.
    RequestSetRemoteManagement _request = new RequestSetRemoteManagement(session.getSessionUID(), value);

    // The id parameter is passed as the server id to sendRequest.
    ResponseSetRemoteManagement _response = (ResponseSetRemoteManagement) HttpClient.getObsadex(session.getServerAddress()).sendRequest(id, _request, timeout);

    // Recorded before the error check, so the session holds this call's result even when the call
    // then throws.
    session.setLastResult(_response.getSystemResult());

    // The void return means success is signalled only by not throwing.
    if (_response.getSystemResult().getErrorType() != 0)
      throw new ObsadexExecutionException(_response.getSystemResult());
  }

}
