package com.obsadex.client.net.repository.general;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.RequestSetEncryptionSettings;
import com.obsadex.common.functionality.repository.general.ResponseSetEncryptionSettings;

/**
 * Static class used to execute the function SetEncryptionSettings.
 */
public final class FunctionSetEncryptionSettings
{

  /**
   * Execute the function SetEncryptionSettings.
   * 
   * @param session the session.
   * @param defaultEncryptionKeyChecksum the default encryption key checksum.
   * @param customEncryptionKeyChecksum the custom encryption key checksum.
   * @param sharedEncryptionKeyChecksum the shared encryption key checksum.
   * @param timeout the timeout in milliseconds.
   */
  public static void execute(final int id, final String defaultEncryptionKeyChecksum, final String customEncryptionKeyChecksum, final String sharedEncryptionKeyChecksum, final Session session, final int timeout) throws ObsadexException, NetException {
    // Only the three checksums are sent, never the keys themselves; the strings go out as given.
    RequestSetEncryptionSettings _request = new RequestSetEncryptionSettings(session.getSessionUID(), defaultEncryptionKeyChecksum, customEncryptionKeyChecksum, sharedEncryptionKeyChecksum);

    // The id parameter is passed as the server id to sendRequest.
    ResponseSetEncryptionSettings _response = (ResponseSetEncryptionSettings) HttpClient.getObsadex(session.getServerAddress()).sendRequest(id, _request, timeout);

    // Recorded before the error check, so the session holds this call's result even when the call
    // then throws.
    session.setLastResult(_response.getSystemResult());

    // The void return means success is signalled only by not throwing.
    if (_response.getSystemResult().getErrorType() != 0)
      throw new ObsadexExecutionException(_response.getSystemResult());
  }

}
