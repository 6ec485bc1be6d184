package com.obsadex.client.net.repository.general;

import com.obsadex.client.net.Converter;
import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.client.net.repository.BriefcaseSettings;
import com.obsadex.client.net.repository.VirtualHost;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.RequestGetBriefcaseSettings;
import com.obsadex.common.functionality.repository.general.ResponseGetBriefcaseSettings;

/**
 * Get briefcase settings operation.
 *
 */
public final class FunctionGetBriefcaseSettings
{
  /**
   * Sends a get briefcase settings request.
   *
   * @param  id           the request ID.
   * @param  session      the session.
   * @param  timeout      the timeout.
   *
   * @return a BriefcaseSettings object if a briefcase is enabled; null, otherwise.
   *
   * @throws ObsadexException        on Obsadex error.
   * @throws NetException          on network error.
   */
  public static BriefcaseSettings execute(int id, Session session, int timeout) throws ObsadexException, NetException
  {
    RequestGetBriefcaseSettings _request = new RequestGetBriefcaseSettings(session.getSessionUID());
    ResponseGetBriefcaseSettings _response = (ResponseGetBriefcaseSettings)HttpClient.getObsadex(session.getServerAddress()).sendRequest(id, _request, timeout);
    // The result is stored before the check, so a failed request also leaves its result on the
    // session.
    session.setLastResult(_response.getSystemResult());
    if (_response.getSystemResult().getErrorType() != 0)
    {
      throw new ObsadexExecutionException(_response.getSystemResult());
    }
    // The briefcase host, project and encryption method are only read when the briefcase is
    // enabled.
    if (_response.isBriefcaseEnabled())
    {
      // The host name is wrapped in a new VirtualHost, and the encryption method is converted
      // through Converter to the client-side value.
      return new BriefcaseSettings(new VirtualHost(_response.getBriefcaseHostName()), _response.getBriefcaseProjectName(), Converter.getEncryptionMethod(_response.getBriefcaseEncryptionMethod()));
    }
    else
    {
      // A disabled briefcase is reported as null rather than as an exception, so callers must
      // check for it.
      return null;
    }
  }
}
