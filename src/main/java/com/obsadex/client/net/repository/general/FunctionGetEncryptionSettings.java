package com.obsadex.client.net.repository.general;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.cryptography.CurrentEncryptionSettings;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.RequestGetEncryptionSettings;
import com.obsadex.common.functionality.repository.general.ResponseGetEncryptionSettings;

/**
 * Request a get encryption settings operation.
 *
 */
public final class FunctionGetEncryptionSettings
{
  /**
   * Sends a get encryption settings request.
   *
   * @param  id           the request ID.
   * @param  session      the session.
   * @param  timeout      the timeout.
   *
   * @return the current encryption settings if any; null, otherwise.
   *
   * @throws ObsadexException        on Obsadex error.
   * @throws NetException          on network error.
   */
  public static CurrentEncryptionSettings execute(int id, Session session, int timeout) throws ObsadexException, NetException
  {
    RequestGetEncryptionSettings _request = new RequestGetEncryptionSettings(session.getSessionUID());
    ResponseGetEncryptionSettings _response = (ResponseGetEncryptionSettings)HttpClient.getObsadex(session.getServerAddress()).sendRequest(id, _request, timeout);
    // The result is stored before the check, so failures remain visible on the session.
    session.setLastResult(_response.getSystemResult());
    if (_response.getSystemResult().getErrorType() != 0)
    {
      throw new ObsadexExecutionException(_response.getSystemResult());
    }
    // When the server reports no settings defined, null is returned and the checksum is never
    // read.
    if (_response.isDefined())
    {
      // Key type: 0 for the default settings, 1 otherwise.
      if (_response.isDefaultSettings())
      {
        // Both branches pass the same checksum; only the key type differs.
        return new CurrentEncryptionSettings(0, _response.getEncryptionKeyChecksum());
      }
      else
      {
        return new CurrentEncryptionSettings(1, _response.getEncryptionKeyChecksum());
      }
    }
    else
    {
      return null;
    }
  }
}
