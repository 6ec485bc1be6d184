package com.obsadex.client.net.repository.general;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.client.net.repository.AccountStatistics;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.RequestGetAccountStatistics;
import com.obsadex.common.functionality.repository.general.ResponseGetAccountStatistics;

/**
 * Request a get account statistics operation.
 *
 */
public final class FunctionGetAccountStatistics
{
  /**
   * Sends a get account statistics request.
   *
   * @param  id           the request ID.
   * @param  hostName     the host name of the virtual host to use for the file count.
   * @param  session      the session.
   * @param  timeout      the timeout.
   *
   * @return the account statistics.
   *
   * @throws ObsadexException        on Obsadex error.
   * @throws NetException          on network error.
   */
  public static AccountStatistics execute(int id, String hostName, Session session, int timeout) throws ObsadexException, NetException
  {
    // hostName picks the virtual host used for the file count.
    RequestGetAccountStatistics _request = new RequestGetAccountStatistics(session.getSessionUID(), hostName);
    ResponseGetAccountStatistics _response = (ResponseGetAccountStatistics)HttpClient.getObsadex(session.getServerAddress()).sendRequest(id, _request, timeout);
    // The result is stored before the check, so failures are recorded on the session as well.
    session.setLastResult(_response.getSystemResult());
    if (_response.getSystemResult().getErrorType() != 0)
    {
      throw new ObsadexExecutionException(_response.getSystemResult());
    }
    // Arguments follow the AccountStatistics constructor order: creation date, expiration date,
    // files count, failure count, success count. Both dates are passed as received in UTC.
    return new AccountStatistics(_response.getAccountCreationDateUTC(), _response.getAccountExpirationDateUTC(), _response.getFilesCount(), _response.getTaskFailureCount(), _response.getTaskSuccessCount());
  }
}
