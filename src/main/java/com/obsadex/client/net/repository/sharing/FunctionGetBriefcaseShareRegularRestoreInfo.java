/*
 * Gets what is needed to restore a file from a briefcase share as a single block. That is storage
 * properties, container name, one data block UID and data size, and the total size and checksum.
 */
package com.obsadex.client.net.repository.sharing;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.client.net.repository.RegularRestoreInfo;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.sharing.RequestGetBriefcaseShareRegularRestoreInfo;
import com.obsadex.common.functionality.repository.sharing.ResponseGetBriefcaseShareRegularRestoreInfo;

import java.util.UUID;

public final class FunctionGetBriefcaseShareRegularRestoreInfo {

	/**
	 * Takes the same arguments as the partial-restore call and sends the share UID, fixed host and
	 * "GLOBAL" strings, path and key checksum. A nonzero error type is stored on the session and
	 * then thrown as ObsadexExecutionException.
	 */
	public static RegularRestoreInfo execute(int id, String path, String encryptionKeyChecksum, UUID shareUID,
											 Session session, int timeout) throws ObsadexException, NetException {
		RequestGetBriefcaseShareRegularRestoreInfo _request;
		ResponseGetBriefcaseShareRegularRestoreInfo _response;
		
		_request = new RequestGetBriefcaseShareRegularRestoreInfo(session.getSessionUID(), shareUID, "BRIEFCASE_HOST_NAME", "GLOBAL", path, encryptionKeyChecksum);
		_response = (ResponseGetBriefcaseShareRegularRestoreInfo) HttpClient.getObsadex(session.getServerAddress()).sendRequest(id, _request, timeout);
		session.setLastResult(_response.getSystemResult());
		if (_response.getSystemResult().getErrorType() == 0) {
			return new RegularRestoreInfo(_response.getStorageProperties(), _response.getUserContainerName(), _response.getDataBlockUID(),
										  _response.getDataSize(), _response.getSize(), _response.getChecksum());
		}
		else {
			throw new ObsadexExecutionException(_response.getSystemResult());
		}
	}
}
