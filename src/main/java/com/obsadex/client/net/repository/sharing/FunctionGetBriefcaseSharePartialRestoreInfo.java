/*
 * Gets what is needed to restore a file from a briefcase share in parts. That covers storage
 * properties, container name, per-block UIDs, data sizes and description sizes, plus the total
 * size and checksum.
 */
package com.obsadex.client.net.repository.sharing;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.client.net.repository.PartialRestoreInfo;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.sharing.RequestGetBriefcaseSharePartialRestoreInfo;
import com.obsadex.common.functionality.repository.sharing.ResponseGetBriefcaseSharePartialRestoreInfo;

import java.util.UUID;

public final class FunctionGetBriefcaseSharePartialRestoreInfo {

	/**
	 * encryptionKeyChecksum is sent so the server can answer for a specific key. This method does
	 * not compare it locally.
	 */
	public static PartialRestoreInfo execute(int id, String path, String encryptionKeyChecksum, UUID shareUID,
											 Session session, int timeout) throws ObsadexException, NetException {
		RequestGetBriefcaseSharePartialRestoreInfo _request;
		ResponseGetBriefcaseSharePartialRestoreInfo _response;
		
		_request = new RequestGetBriefcaseSharePartialRestoreInfo(session.getSessionUID(), shareUID, "BRIEFCASE_HOST_NAME", "GLOBAL", path, encryptionKeyChecksum);
		_response = (ResponseGetBriefcaseSharePartialRestoreInfo) HttpClient.getObsadex(session.getServerAddress()).sendRequest(id, _request, timeout);
		session.setLastResult(_response.getSystemResult());
		if (_response.getSystemResult().getErrorType() == 0) {
			// The three array getters are passed through in the response's order.
			// PartialRestoreInfo receives them unchanged, so the elements at the same index
			// describe the same block.
			return new PartialRestoreInfo(_response.getStorageProperties(), _response.getUserContainerName(), _response.getDataBlockUIDs(), _response.getDataSizes(), 
										  _response.getDescriptionSizes(), _response.getSize(), _response.getChecksum());
		}
		else {
			throw new ObsadexExecutionException(_response.getSystemResult());
		}
	}
}
