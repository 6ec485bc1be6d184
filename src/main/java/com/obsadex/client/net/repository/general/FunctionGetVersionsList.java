package com.obsadex.client.net.repository.general;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.client.net.repository.AHost;
import com.obsadex.client.net.repository.IVersionInfo;
import com.obsadex.client.net.repository.VersionInfo;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.RequestGetVersionsList;
import com.obsadex.common.functionality.repository.general.ResponseGetVersionsList;

import java.util.Arrays;

/**
 * Static class used to execute the function GetVersionsList.
 */
public final class FunctionGetVersionsList
{

  /**
   * Execute the function GetVersionsList.
   * 
   * @param session the session.
   * @param host the host.
   * @param projectName the project name.
   * @param timeLine the timeline timestamp.
   * @param timeout the timeout in milliseconds.
   * @return the list of available versions.
   */
  public static IVersionInfo[] execute(final int serverId, final AHost host, final String projectName, final long timeLine, final Session session, final int timeout) throws ObsadexException, NetException {
    // The host is sent by name, while the host object itself is kept for building the result.
    RequestGetVersionsList _request = new RequestGetVersionsList(session.getSessionUID(), host.getHostName(), projectName, timeLine);

    ResponseGetVersionsList _response = (ResponseGetVersionsList) HttpClient.getObsadex(session.getServerAddress()).sendRequest(serverId, _request, timeout);

    // Recorded before the error check, so the session holds this call's result even when the call
    // then throws.
    session.setLastResult(_response.getSystemResult());

    if (_response.getSystemResult().getErrorType() != 0)
      throw new ObsadexExecutionException(_response.getSystemResult());

    // Sorts the response's own array in place, so the same ordered array is what
    // VersionInfo.create receives next.
    Arrays.sort(_response.getEntries(), new FileVersionEntryComparer());

    // The result is built from the sorted entries, so its order follows FileVersionEntryComparer.
    return VersionInfo.create(host, projectName, _response.getEntries());
  }

}
