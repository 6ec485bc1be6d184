package com.obsadex.client.net.repository.general;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.RequestUpdateScheduledTasks;
import com.obsadex.common.functionality.repository.general.ResponseUpdateScheduledTasks;

/**
 * Static class used to execute the function UpdateScheduledTasks.
 */
public final class FunctionUpdateScheduledTasks
{

  /**
   * Execute the function UpdateScheduledTasks.
   * 
   * @param session the session.
   * @param hostName the name of the host where the scheduled tasks are updated.
   * @param scheduledTasks the scheduled tasks.
   * @param timeout the timeout in milliseconds.
   */
  public static void execute(final int id, final String hostName, final String scheduledTasks, final Session session, final int timeout) throws ObsadexException, NetException {
    // The scheduled tasks travel as one string; this code neither parses nor checks it.
    RequestUpdateScheduledTasks _request = new RequestUpdateScheduledTasks(session.getSessionUID(), hostName, scheduledTasks);

    // The id parameter is passed as the server id to sendRequest.
    ResponseUpdateScheduledTasks _response = (ResponseUpdateScheduledTasks) HttpClient.getObsadex(session.getServerAddress()).sendRequest(id, _request, timeout);

    // Recorded before the error check, so the session holds this call's result even when the call
    // then throws.
    session.setLastResult(_response.getSystemResult());

    // The void return means success is signalled only by not throwing.
    if (_response.getSystemResult().getErrorType() != 0)
      throw new ObsadexExecutionException(_response.getSystemResult());
  }

}
