package com.obsadex.client.net.repository.general;

import com.obsadex.client.net.Converter;
import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.client.net.repository.cache.AccountProperties;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.RequestGetAccountProperties;
import com.obsadex.common.functionality.repository.general.ResponseGetAccountProperties;

/**
 * Request a get account properties operation.
 *
 */
public final class FunctionGetAccountProperties
{
  /**
   * Sends a get account properties request.
   *
   * @param  id           the request ID.
   * @param  session      the session.
   * @param  timeout      the timeout.
   *
   * @return the account properties.
   *
   * @throws ObsadexException        on Obsadex error.
   * @throws NetException          on network error.
   */
  public static AccountProperties execute(int id, Session session, int timeout) throws ObsadexException, NetException
  {
    RequestGetAccountProperties _request = new RequestGetAccountProperties(session.getSessionUID());
    ResponseGetAccountProperties _response = (ResponseGetAccountProperties)HttpClient.getObsadex(session.getServerAddress()).sendRequest(id, _request, timeout);
    // The result is stored before the check, so a failed request also leaves its result on the
    // session.
    session.setLastResult(_response.getSystemResult());
    if (_response.getSystemResult().getErrorType() != 0)
    {
      throw new ObsadexExecutionException(_response.getSystemResult());
    }
    // Capacity, used space and the expiring flag pass through unchanged. Only the license type
    // goes through Converter to become the client-side type. The argument order must match the
    // AccountProperties constructor.
    return new AccountProperties(_response.getCapacity(), _response.getUsedSpace(), _response.isProductKeyExpiring(), Converter.getLicenseType(_response.getLicenseType()));
  }
}
