package com.obsadex.client.net.repository.general;

import com.obsadex.client.filesystem.LocalFileInfo;
import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.diagnostics.SystemResult;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.AResponseObsadex;
import com.obsadex.common.functionality.RequestExecute;
import com.obsadex.common.functionality.ResponseExecute;
import com.obsadex.common.functionality.repository.general.RequestDuplicateLatestVersion;
import com.obsadex.common.functionality.repository.general.ResponseDuplicateLatestVersion;

import java.util.UUID;

/**
 * Request a duplicate latest version operation.
 *
 */
public final class FunctionDuplicateLatestVersion
{
  /**
   * Creates a RequestDuplicateLatestVersion object.
   *
   * @param  fileInfo    the file information.
   * @param  taskUID     the task UID.
   * @param  session     the session.
   *
   * @return the request.
   */
  private static RequestDuplicateLatestVersion createRequest(LocalFileInfo fileInfo, UUID taskUID, Session session)
  {
    // Only the file's Obsadex path, dates, attributes and metadata are sent, tagged with the given
    // task UID. The single and batch overloads both build requests through this method, so they
    // send identical fields.
    RequestDuplicateLatestVersion _result = new RequestDuplicateLatestVersion(
      session.getSessionUID(), fileInfo.getObsadexPath(), fileInfo.getCreationDate(), fileInfo.getModificationDate(), fileInfo.getAttributes(), fileInfo.getMetadata(), taskUID);
    return _result;
  }


  /**
   * Processes the response.
   *
   * @param  response  the response.
   * @param  session   the session.
   *
   * @throws ObsadexExecutionException on execution error.
   */
  private static void processResponse(ResponseDuplicateLatestVersion response, Session session) throws ObsadexExecutionException
  {
    SystemResult _systemResult = response.getSystemResult();
    // The result is stored before the check, so a failing result is still on the session when the
    // exception is thrown.
    session.setLastResult(_systemResult);
    if (_systemResult.getErrorType() != 0)
    {
      throw new ObsadexExecutionException(_systemResult);
    }
  }

  /**
   * Sends a duplicate latest version request.
   *
   * @param  id           the request ID.
   * @param  fileInfo     the file information.
   * @param  taskUID      the task UID.
   * @param  session      the session.
   * @param  timeout      the timeout.
   *
   * @throws ObsadexException        on Obsadex error.
   * @throws NetException          on network error.
   */
  public static void execute(int id, LocalFileInfo fileInfo, UUID taskUID, Session session, int timeout) throws ObsadexException, NetException
  {
    RequestDuplicateLatestVersion _request = createRequest(fileInfo, taskUID, session);
    ResponseDuplicateLatestVersion _response = (ResponseDuplicateLatestVersion)HttpClient.getObsadex(session.getServerAddress()).sendRequest(id, _request, timeout);
    processResponse(_response, session);
  }


  /**
   * Sends duplicate latest version requests.
   *
   * @param  id            the request ID.
   * @param  filesInfo     the files information.
   * @param  taskUID       the task UID.
   * @param  session       the session.
   * @param  timeout       the timeout.
   *
   * @throws ObsadexException        on Obsadex error.
   * @throws NetException          on network error.
   */
  public static void execute(int id, LocalFileInfo[] filesInfo, UUID taskUID, Session session, int timeout) throws ObsadexException, NetException
  {
    // This builds one request per file, in the same order as filesInfo. An empty array yields an
    // empty batch.
    RequestDuplicateLatestVersion[] _requests = new RequestDuplicateLatestVersion[filesInfo.length];
    for (int i = 0; i < _requests.length; i++)
    {
      _requests[i] = createRequest(filesInfo[i], taskUID, session);
    }
    // All requests travel in one RequestExecute under a single request ID and timeout.
    RequestExecute _request = new RequestExecute(session.getSessionUID(), _requests);
    ResponseExecute _response = (ResponseExecute)HttpClient.getObsadex(session.getServerAddress()).sendRequest(id, _request, timeout);
    session.setLastResult(_response.getSystemResult());
    // The batch's own result is checked first. If it fails, no per-file response is examined.
    if (_response.getSystemResult().getErrorType() != 0)
    {
      throw new ObsadexExecutionException(_response.getSystemResult());
    }
    AResponseObsadex[] _responses = _response.getResponses();
    // Each per-file result overwrites the session's last result in turn. The first failure throws
    // and stops the loop, so later responses go unchecked. On success, the last file's result
    // remains on the session.
    for (int i = 0; i < _responses.length; i++)
    {
      // Every inner response must be a ResponseDuplicateLatestVersion, or this cast fails.
      processResponse((ResponseDuplicateLatestVersion)_responses[i], session);
    }
  }
}
