package com.obsadex.client.net.repository.general;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.client.net.repository.AHost;
import com.obsadex.client.net.repository.VersionsRange;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.RequestGetVersionsRanges;
import com.obsadex.common.functionality.repository.general.ResponseGetVersionsRanges;
import com.obsadex.common.functionality.repository.general.VersionsRangeEntry;

/**
 * Static class used to execute the function GetVersionsRanges.
 */
public final class FunctionGetVersionsRanges
{

  /**
   * Execute the function GetVersionsRanges.
   * 
   * @param session the session.
   * @param host the host.
   * @param projectName the project name.
   * @param toTimeline up until what timestamp do we need the ranges to be covered.
   * @param rangesLimit the maximum number of ranges.
   * @param timeout the timeout in milliseconds.
   * @return ranges of the available versions, or null if there are none.
   */
  public static VersionsRange[] execute(final int serverId, final AHost host, final String projectName, final long toTimeline, final int rangesLimit, final Session session, final int timeout) throws ObsadexException, NetException {
    // -1 is sent as the latest representable timestamp (9999-12-31 23:59:59 UTC)
    RequestGetVersionsRanges _request = new RequestGetVersionsRanges(session.getSessionUID(), host.getHostName(), projectName, toTimeline == -1 ? 253402300799000L : toTimeline, rangesLimit);

    // The cast assumes the matching response type comes back; any other type throws
    // ClassCastException here.
    ResponseGetVersionsRanges _response = (ResponseGetVersionsRanges) HttpClient.getObsadex(session.getServerAddress()).sendRequest(serverId, _request, timeout);

    // Recorded before the error check, so the session holds this call's result even when the call
    // then throws.
    session.setLastResult(_response.getSystemResult());

    if (_response.getSystemResult().getErrorType() != 0)
      throw new ObsadexExecutionException(_response.getSystemResult());

    VersionsRangeEntry[] _entries = _response.getEntries();

    // Both a missing array and an empty one become null, so callers never receive an empty array
    // and must check for null.
    if (_entries == null || _entries.length == 0)
      return null;

    // Ranges keep the server's order; nothing here sorts them or applies rangesLimit.
    VersionsRange[] _ranges = new VersionsRange[_entries.length];

    for (int i = 0; i < _entries.length; i++)
      _ranges[i] = new VersionsRange(_entries[i]);

    return _ranges;
  }

}
