package com.obsadex.client.net.repository.general;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.RequestDeleteVirtualHost;
import com.obsadex.common.functionality.repository.general.ResponseDeleteVirtualHost;

/**
 * Request a delete virtual host operation.
 *
 */
public final class FunctionDeleteVirtualHost
{
  /**
   * Sends a delete virtual host request.
   *
   * @param  id           the request ID.
   * @param  hostName     the host name of the virtual host.
   * @param  session      the session.
   * @param  timeout      the timeout.
   *
   * @throws ObsadexException        on Obsadex error.
   * @throws NetException          on network error.
   */
  public static void execute(int id, String hostName, Session session, int timeout) throws ObsadexException, NetException
  {
    RequestDeleteVirtualHost _request = new RequestDeleteVirtualHost(session.getSessionUID(), hostName);
    // The reply is cast to ResponseDeleteVirtualHost. A reply of another type raises
    // ClassCastException here.
    ResponseDeleteVirtualHost _response = (ResponseDeleteVirtualHost)HttpClient.getObsadex(session.getServerAddress()).sendRequest(id, _request, timeout);
    // The result is recorded before the check, so the session keeps the outcome of failed deletes
    // as well.
    session.setLastResult(_response.getSystemResult());
    if (_response.getSystemResult().getErrorType() != 0)
    {
      // The thrown exception carries the same SystemResult that was just stored on the session.
      throw new ObsadexExecutionException(_response.getSystemResult());
    }
  }
}
