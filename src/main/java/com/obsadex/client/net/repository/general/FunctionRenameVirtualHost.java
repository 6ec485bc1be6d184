package com.obsadex.client.net.repository.general;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.RequestRenameVirtualHost;
import com.obsadex.common.functionality.repository.general.ResponseRenameVirtualHost;

/**
 * Static class used to execute the function RenameVirtualHost.
 */
public final class FunctionRenameVirtualHost
{

  /**
   * Execute the function RenameVirtualHost.
   * 
   * @param session the session.
   * @param hostName the name of the host to rename.
   * @param newHostName the new hostName.
   * @param timeout the timeout in milliseconds.
   */
  public static void execute(final int id, final String hostName, final String newHostName, final Session session, final int timeout) throws ObsadexException, NetException {
    // Same request shape as RenameHost, but sent as a RenameVirtualHost request.
    RequestRenameVirtualHost _request = new RequestRenameVirtualHost(session.getSessionUID(), hostName, newHostName);

    // The id parameter is passed as the server id to sendRequest.
    ResponseRenameVirtualHost _response = (ResponseRenameVirtualHost) HttpClient.getObsadex(session.getServerAddress()).sendRequest(id, _request, timeout);

    // Recorded before the error check, so the session holds this call's result even when the call
    // then throws.
    session.setLastResult(_response.getSystemResult());

    // The void return means success is signalled only by not throwing.
    if (_response.getSystemResult().getErrorType() != 0)
      throw new ObsadexExecutionException(_response.getSystemResult());
  }

}
