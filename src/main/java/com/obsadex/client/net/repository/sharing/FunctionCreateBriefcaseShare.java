/*
 * Creates a briefcase share on the server and returns a local description of it. The caller's
 * permissions are copied into a SharingPermissionsEntry and sent with the share name, member, path
 * and expiration in one request. On success the server-assigned UID and creation date are combined
 * with the caller's own values.
 */
package com.obsadex.client.net.repository.sharing;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.client.net.repository.OwnerBriefcaseShare;
import com.obsadex.client.net.repository.SharingPermissions;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.sharing.RequestCreateBriefcaseShare;
import com.obsadex.common.functionality.repository.sharing.ResponseCreateBriefcaseShare;
import com.obsadex.common.functionality.repository.sharing.SharingPermissionsEntry;

public final class FunctionCreateBriefcaseShare {

	public static OwnerBriefcaseShare execute(int id, String shareName, String memberName, String sharedPath, SharingPermissions permissions,
												long expirationDate, Session session, int timeout) throws ObsadexException, NetException {
		SharingPermissionsEntry _permissionsEntry;
		RequestCreateBriefcaseShare _request;
		ResponseCreateBriefcaseShare _response;
		
		// Only the list, read, create and delete flags are copied. Any permission outside these
		// four does not reach the request.
		_permissionsEntry = new SharingPermissionsEntry();
		_permissionsEntry.setListAllowed(permissions.isListAllowed());
		_permissionsEntry.setReadAllowed(permissions.isReadAllowed());
		_permissionsEntry.setCreateAllowed(permissions.isCreateAllowed());
		_permissionsEntry.setDeleteAllowed(permissions.isDeleteAllowed());
		_request = new RequestCreateBriefcaseShare(session.getSessionUID(), shareName, memberName, sharedPath, _permissionsEntry, expirationDate);
		_response = (ResponseCreateBriefcaseShare) HttpClient.getObsadex(session.getServerAddress()).sendRequest(id, _request, timeout);
		session.setLastResult(_response.getSystemResult());
		if (_response.getSystemResult().getErrorType() == 0) {
			// The returned share reuses the same permissions entry object that was sent. Only the
			// UID and creation date come from the response; the name, member, path and expiration
			// are echoed from the arguments.
			return new OwnerBriefcaseShare(_response.getShareUID(), shareName, _response.getCreationDateUTC(), memberName, sharedPath, expirationDate, _permissionsEntry); 
		}
		else {
			throw new ObsadexExecutionException(_response.getSystemResult());
		}		
	}
}
