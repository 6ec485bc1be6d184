package com.obsadex.client.net.repository.general;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.RequestRenameHost;
import com.obsadex.common.functionality.repository.general.ResponseRenameHost;

/**
 * Static class used to execute the function RenameHost.
 */
public final class FunctionRenameHost
{

  /**
   * Execute the function RenameHost.
   * 
   * @param session the session.
   * @param hostName the name of the host to rename.
   * @param newHostName the new hostName.
   * @param timeout the timeout in milliseconds.
   */
  public static void execute(final int id, final String hostName, final String newHostName, final Session session, final int timeout) throws ObsadexException, NetException {
    // The host names are sent as given; nothing here checks that they differ or are non-empty.
    RequestRenameHost _request = new RequestRenameHost(session.getSessionUID(), hostName, newHostName);

    // The id parameter is passed as the server id to sendRequest.
    ResponseRenameHost _response = (ResponseRenameHost) HttpClient.getObsadex(session.getServerAddress()).sendRequest(id, _request, timeout);

    // Recorded before the error check, so the session holds this call's result even when the call
    // then throws.
    session.setLastResult(_response.getSystemResult());

    if (_response.getSystemResult().getErrorType() != 0)
      throw new ObsadexExecutionException(_response.getSystemResult());
  }

}
