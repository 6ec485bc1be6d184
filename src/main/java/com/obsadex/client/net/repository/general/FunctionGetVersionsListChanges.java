package com.obsadex.client.net.repository.general;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.client.net.repository.AHost;
import com.obsadex.client.net.repository.cache.VersionChange;
import com.obsadex.client.net.repository.cache.VersionChangeComparer;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.FileVersionChangeEntry;
import com.obsadex.common.functionality.repository.general.RequestGetVersionsListChanges;
import com.obsadex.common.functionality.repository.general.ResponseGetVersionsListChanges;

import java.util.Arrays;

/**
 * Static class used to execute the function GetVersionsListChanges.
 */
public final class FunctionGetVersionsListChanges
{

  /**
   * Execute the function GetVersionsListChanges.
   * 
   * @param session the session.
   * @param host the host.
   * @param versionsTimestampUTC the date and time from which the list of changes is requested.
   * @param timeout the timeout in milliseconds.
   * @return the list of changes.
   */
  public static VersionChange[] execute(final int serverId, final AHost host, final long versionsTimestampUTC, final Session session, final int timeout) throws ObsadexException, NetException {
    // Asks for the changes from versionsTimestampUTC on, for one host given by name.
    RequestGetVersionsListChanges _request = new RequestGetVersionsListChanges(session.getSessionUID(), host.getHostName(), versionsTimestampUTC);

    ResponseGetVersionsListChanges _response = (ResponseGetVersionsListChanges) HttpClient.getObsadex(session.getServerAddress()).sendRequest(serverId, _request, timeout);

    // Recorded before the error check, so the session holds this call's result even when the call
    // then throws.
    session.setLastResult(_response.getSystemResult());

    if (_response.getSystemResult().getErrorType() != 0)
      throw new ObsadexExecutionException(_response.getSystemResult());

    FileVersionChangeEntry[] _entries = _response.getEntries();
    // One VersionChange per entry, at the same index; zero entries give an empty array.
    VersionChange[] _versions = new VersionChange[_entries.length];

    for (int i = 0; i < _entries.length; i++)
      _versions[i] = new VersionChange(_entries[i], host);

    // Sorting happens after wrapping, so VersionChangeComparer decides the returned order, not the
    // server's order.
    Arrays.sort(_versions, new VersionChangeComparer());

    return _versions;
  }

}
