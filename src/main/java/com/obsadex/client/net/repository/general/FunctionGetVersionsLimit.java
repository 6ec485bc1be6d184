package com.obsadex.client.net.repository.general;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.RequestGetVersionsLimit;
import com.obsadex.common.functionality.repository.general.ResponseGetVersionsLimit;

/**
 * Static class used to execute the function GetVersionsLimit.
 */
public final class FunctionGetVersionsLimit
{

  /**
   * Execute the function GetVersionsLimit.
   * 
   * @param session the session.
   * @param timeout the timeout in milliseconds.
   * @return the versions limit.
   */
  public static int execute(final int serverId, final Session session, final int timeout) throws ObsadexException, NetException {
    // Only the session UID is sent; no host or project is part of this request.
    RequestGetVersionsLimit _request = new RequestGetVersionsLimit(session.getSessionUID());

    // The cast assumes the matching response type comes back; any other type throws
    // ClassCastException here.
    ResponseGetVersionsLimit _response = (ResponseGetVersionsLimit) HttpClient.getObsadex(session.getServerAddress()).sendRequest(serverId, _request, timeout);

    // Recorded before the error check, so the session holds this call's result even when the call
    // then throws.
    session.setLastResult(_response.getSystemResult());

    // Any nonzero error type is a failure; the limit is returned only when it is zero.
    if (_response.getSystemResult().getErrorType() != 0)
      throw new ObsadexExecutionException(_response.getSystemResult());

    return _response.getValue();
  }

}
