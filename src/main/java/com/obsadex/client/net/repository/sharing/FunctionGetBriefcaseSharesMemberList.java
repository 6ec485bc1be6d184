/*
 * Lists the briefcase shares in which the session's user is a member. It fetches the member
 * entries from the server and wraps each one in a MemberBriefcaseShare.
 */
package com.obsadex.client.net.repository.sharing;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.client.net.repository.MemberBriefcaseShare;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.sharing.BriefcaseShareMemberEntry;
import com.obsadex.common.functionality.repository.sharing.RequestGetBriefcaseSharesMemberList;
import com.obsadex.common.functionality.repository.sharing.ResponseGetBriefcaseSharesMemberList;

public final class FunctionGetBriefcaseSharesMemberList {

	/**
	 * The result array always has the same length and order as the response's entries. An empty
	 * entry array gives an empty result.
	 */
	public static MemberBriefcaseShare[] execute(int id, Session session, int timeout) throws ObsadexException, NetException {
		BriefcaseShareMemberEntry[] _entries;
		MemberBriefcaseShare[] _shares;
		int _sizeE;
		RequestGetBriefcaseSharesMemberList _request;
		ResponseGetBriefcaseSharesMemberList _response;

		_request = new RequestGetBriefcaseSharesMemberList(session.getSessionUID());
		_response = (ResponseGetBriefcaseSharesMemberList) HttpClient.getObsadex(session.getServerAddress()).sendRequest(id, _request, timeout);
		session.setLastResult(_response.getSystemResult());
		if (_response.getSystemResult().getErrorType() == 0) {
			_entries = _response.getEntries();
			_sizeE = _entries.length;
			_shares = new MemberBriefcaseShare[_sizeE];
			// Each wrapper is built from one entry, so a failure while building one wrapper stops
			// the whole call before any result is returned.
			for (int i = 0; i < _sizeE; i++) {
				 _shares[i] = new MemberBriefcaseShare(_entries[i]);
			}
			return _shares;
		}
		else {
			throw new ObsadexExecutionException(_response.getSystemResult());
		}
	}
}
