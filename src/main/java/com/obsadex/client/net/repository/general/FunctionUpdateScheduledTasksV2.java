package com.obsadex.client.net.repository.general;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.description.ScheduledTaskV2;
import com.obsadex.common.functionality.repository.general.RequestUpdateScheduledTasksV2;
import com.obsadex.common.functionality.repository.general.ResponseUpdateScheduledTasks;

/**
 * Static class used to execute the function UpdateScheduledTasksV2.
 */
public final class FunctionUpdateScheduledTasksV2
{

  /**
   * Execute the function UpdateScheduledTasksV2.
   * 
   * @param session the session.
   * @param hostName the name of the host where the scheduled tasks are updated.
   * @param scheduledTasks the scheduled tasks.
   * @param timeout the timeout in milliseconds.
   */
  public static void execute(final int id, final String hostName, final ScheduledTaskV2[] scheduledTasks, final Session session, final int timeout) throws ObsadexException, NetException {
    // Tasks are sent as typed ScheduledTaskV2 objects rather than as one string.
    RequestUpdateScheduledTasksV2 _request = new RequestUpdateScheduledTasksV2(session.getSessionUID(), hostName, scheduledTasks);

    // The V2 request is answered with the same response type as the first version, so the cast
    // targets ResponseUpdateScheduledTasks.
    ResponseUpdateScheduledTasks _response = (ResponseUpdateScheduledTasks) HttpClient.getObsadex(session.getServerAddress()).sendRequest(id, _request, timeout);

    // Recorded before the error check, so the session holds this call's result even when the call
    // then throws.
    session.setLastResult(_response.getSystemResult());

    // The void return means success is signalled only by not throwing.
    if (_response.getSystemResult().getErrorType() != 0)
      throw new ObsadexExecutionException(_response.getSystemResult());
  }

}
