package com.obsadex.client.net.repository.general;

import com.obsadex.client.net.Converter;
import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.client.net.repository.FileComparsionInfo;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.RequestGetFileComparsionInfo;
import com.obsadex.common.functionality.repository.general.ResponseGetFileComparsionInfo;

/**
 * Request a get file comparsion info operation.
 *
 */
public final class FunctionGetFileComparsionInfo
{
  /**
   * Sends a get file comparsion info request.
   *
   * @param  id                  the request ID.
   * @param  path                the file path.
   * @param  hostName            the host of the current backup to use for the domain-related fields.
   * @param  projectName         the project name of the current backup to use for the domain-related fields.
   * @param  encryptionMethod    the encryption method of the current backup to use for the domain-related fields.
   * @param  session             the session.
   * @param  timeout             the timeout.
   *
   * @return the file comparsion info.
   *
   * @throws ObsadexException        on Obsadex error.
   * @throws NetException          on network error.
   */
  public static FileComparsionInfo execute(int id, String path, String hostName, String projectName, int encryptionMethod, Session session, int timeout) throws ObsadexException, NetException
  {
    // The int encryption method is converted to its entry form by Converter before sending.
    // Together with hostName and projectName, it selects the backup that the domain fields of the
    // reply describe.
    RequestGetFileComparsionInfo _request = new RequestGetFileComparsionInfo(session.getSessionUID(), path, hostName, projectName, Converter.getEncryptionMethodEntry(encryptionMethod));
    ResponseGetFileComparsionInfo _response = (ResponseGetFileComparsionInfo)HttpClient.getObsadex(session.getServerAddress()).sendRequest(id, _request, timeout);
    // The result is stored before the check, so failed requests also leave their result on the
    // session.
    session.setLastResult(_response.getSystemResult());
    if (_response.getSystemResult().getErrorType() != 0)
    {
      throw new ObsadexExecutionException(_response.getSystemResult());
    }
    // The domain fields are size, date, checksum, blocks count and backup method, and they
    // describe the file within the given backup. The global fields are only size, date and
    // checksum. The argument order must match the FileComparsionInfo constructor.
    return new FileComparsionInfo(_response.getDomainSize(), _response.getDomainModificationDateUTC(), _response.getDomainChecksum(), _response.getDomainBlocksCount(), Converter.getBackupMethod(_response.getDomainBackupMethod()), _response.getGlobalSize(), _response.getGlobalModificationDateUTC(), _response.getGlobalChecksum());
  }
}
