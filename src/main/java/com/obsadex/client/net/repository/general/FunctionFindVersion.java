package com.obsadex.client.net.repository.general;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.RequestFindVersion;
import com.obsadex.common.functionality.repository.general.ResponseFindVersion;

import java.util.UUID;

/**
 * Request a find version operation.
 *
 */
public final class FunctionFindVersion
{
  /**
   * Sends a find version request.
   *
   * @param  id                the request ID.
   * @param  versionUID        the version UID.
   * @param  session           the session.
   * @param  timeout           the timeout.
   *
   * @throws ObsadexException        on Obsadex error.
   * @throws NetException          on network error.
   *
   * @return the version search result.
   */
  public static FileVersionSearchResult execute(int id, UUID versionUID, Session session, int timeout) throws ObsadexException, NetException
  {
    RequestFindVersion _request = new RequestFindVersion(session.getSessionUID(), versionUID);
    ResponseFindVersion _response = (ResponseFindVersion)HttpClient.getObsadex(session.getServerAddress()).sendRequest(id, _request, timeout);
    // The result is stored before the check, so the session records a failed lookup too.
    session.setLastResult(_response.getSystemResult());
    if (_response.getSystemResult().getErrorType() != 0)
    {
      throw new ObsadexExecutionException(_response.getSystemResult());
    }
    // Found and verified come back as flags in the result rather than as exceptions. Only these
    // two values of the response are kept.
    return new FileVersionSearchResult(_response.isFound(), _response.isVerified());
  }
}
