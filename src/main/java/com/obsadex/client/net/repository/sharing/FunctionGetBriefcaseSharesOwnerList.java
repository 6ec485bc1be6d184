/*
 * Requests the briefcase share owner entries for the session from its server and wraps each
 * returned entry in a client-side OwnerBriefcaseShare. The request carries only the session UID
 * and is sent with the caller's id and timeout. The system result is stored on the session, and
 * then the entries are either converted or an exception is thrown.
 */
package com.obsadex.client.net.repository.sharing;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.client.net.repository.OwnerBriefcaseShare;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.sharing.BriefcaseShareOwnerEntry;
import com.obsadex.common.functionality.repository.sharing.RequestGetBriefcaseSharesOwnerList;
import com.obsadex.common.functionality.repository.sharing.ResponseGetBriefcaseSharesOwnerList;

public final class FunctionGetBriefcaseSharesOwnerList {

    public static OwnerBriefcaseShare[] execute(int id, Session session, int timeout) throws ObsadexException, NetException {
        RequestGetBriefcaseSharesOwnerList _request = new RequestGetBriefcaseSharesOwnerList(session.getSessionUID());
        ResponseGetBriefcaseSharesOwnerList _response = (ResponseGetBriefcaseSharesOwnerList) HttpClient.getObsadex(session.getServerAddress()).sendRequest(id, _request, timeout);
        // The result is stored on the session before the error check, so callers can read it even
        // when this call throws.
        session.setLastResult(_response.getSystemResult());
        if(_response.getSystemResult().getErrorType() == 0) {
            BriefcaseShareOwnerEntry[] _entries = _response.getEntries();
            int _sizeE = _entries.length;
            // The output array has the same length and order as the server's entries, so an empty
            // entry array yields an empty result rather than null.
            OwnerBriefcaseShare[] _shares = new OwnerBriefcaseShare[_sizeE];
            for(int i = 0; i < _sizeE; i++) {
                _shares[i] = new OwnerBriefcaseShare(_entries[i]);
            }
            return _shares;
        } else {
            throw new ObsadexExecutionException(_response.getSystemResult());
        }
    }

}
