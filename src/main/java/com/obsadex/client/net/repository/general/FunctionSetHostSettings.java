package com.obsadex.client.net.repository.general;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.RequestSetHostSettings;
import com.obsadex.common.functionality.repository.general.ResponseSetHostSettings;

/**
 * Static class used to execute the function SetHostSettings.
 */
public final class FunctionSetHostSettings
{

  /**
   * Execute the function SetHostSettings.
   * 
   * @param session the session.
   * @param hostName the name of the host.
   * @param settings the host settings.
   * @param timeout the timeout in milliseconds.
   */
  public static void execute(final int id, final String hostName, final String settings, final Session session, final int timeout) throws ObsadexException, NetException {
    // Settings travel as one opaque string; this code neither parses nor checks it.
    RequestSetHostSettings _request = new RequestSetHostSettings(session.getSessionUID(), hostName, settings);

    // The id parameter is passed as the server id to sendRequest.
    ResponseSetHostSettings _response = (ResponseSetHostSettings) HttpClient.getObsadex(session.getServerAddress()).sendRequest(id, _request, timeout);

    // Recorded before the error check, so the session holds this call's result even when the call
    // then throws.
    session.setLastResult(_response.getSystemResult());

    // The void return means success is signalled only by not throwing.
    if (_response.getSystemResult().getErrorType() != 0)
      throw new ObsadexExecutionException(_response.getSystemResult());
  }

}
