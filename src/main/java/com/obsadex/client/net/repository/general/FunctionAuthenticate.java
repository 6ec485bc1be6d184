package com.obsadex.client.net.repository.general;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.RequestAuthenticate;
import com.obsadex.common.functionality.repository.general.ResponseAuthenticate;
import com.obsadex.common.referencedatatypes.R_int;
import com.obsadex.common.security.ApiKey;
import com.obsadex.common.security.Password;

/**
 * Authenticates a user and creates a {@link Session}.
 * 
 */
public final class FunctionAuthenticate {

	/**
	 * Authenticates a user by password, API-key or plain-text password.
	 * The password takes precedence over the API-key, which takes precedence
	 * over the plain-text password.
	 * The function creates a {@link Session}.
	 * 
	 * @param requestID
	 *            The unique identifier of this request.
	 * @param server
	 *            Address of the server.
	 * @param userName
	 *            The user name, or {@code null} if not provided.
	 * @param password
	 *            The user password as {@link Password}, or {@code null} if not
	 *            provided.
	 * @param apiKey
	 *            The user API-key as {@link ApiKey}, or {@code null} if not
	 *            provided.
	 * @param passwordText
	 *            The user password as text, or {@code null} if not provided.
	 * @param brandName
	 *            The brand name of the product using this API.
	 * @param libraryVersion
	 *            Version of the Obsadex library software.
	 * @param clientVersion
	 *            Version of the client software.
	 * @param osVersionMajor
	 *            Major version of the operating system, for example 6.
	 * @param osVersionMinor
	 *            Minor version of the operating system, for example 0.
	 * @param osVersionName
	 *            Name of the operating system version, for example Vista.
	 * @param shouldSkipLog
	 *            Indicates, that nothing should be logged for this call except
	 *            for server errors.
	 * @param timeout
	 *            Timeout for the whole server communication in milliseconds.
	 * @param authenticationResult
	 *            Receives an indicator of the authentication success:
	 *            0 on success, 1 to 5 for the specific authentication
	 *            failures reported by the server, 6 for any other server error.
	 * @return A {@link Session} for the authenticated user or {@code null}
	 *         if the authentication failed.
	 * @throws ObsadexException
	 *             Thrown if the server reports an error other than an
	 *             authentication failure.
	 * @throws NetException
	 *             on network problems.
	 */
	public static Session execute(
			final int requestID,
			final String server,
			final String userName,
			final Password password,
			final ApiKey apiKey,
			final String passwordText,
			final String brandName,
			final String libraryVersion,
			final String clientVersion,
			final int osVersionMajor,
			final int osVersionMinor,
			final String osVersionName,
			final boolean shouldSkipLog,
			final int timeout,
			final R_int authenticationResult)
			throws ObsadexException, NetException {

		// create request
		RequestAuthenticate _request = new RequestAuthenticate(
				userName,
				password == null ? null : password.getHashAsByte(),
				apiKey != null && password == null ? apiKey.getHashAsString() : null,
				apiKey != null && password == null ? apiKey.getTimestamp() : null,
				passwordText != null && password == null && apiKey == null ? passwordText : null,
				brandName,
				libraryVersion,
				clientVersion,
				osVersionMajor,
				osVersionMinor,
				osVersionName,
				shouldSkipLog);

		// send request
		ResponseAuthenticate _response = (ResponseAuthenticate) HttpClient
				.getObsadex(server)
				.sendRequest(requestID, _request, timeout);

		// Stays null for the known authentication failures, so the caller gets null rather than an
		// exception and must read authenticationResult to learn why.
		Session _result = null;
		// No session exists yet, so unlike the other functions the server result is not stored
		// through setLastResult; it only travels inside the exception below.
		switch (_response.getSystemResult().getErrorType()) {
		case 0:

			// securityParameters
			SecurityParameters _securityParameters
				= new SecurityParameters(
						_response.getDefaultEncryptionKeySalt(),
						_response.getDefaultEncryptionKeyPassword(),
						_response.getCustomEncryptionKeySalt(),
						_response.getSharedEncryptionKeySalt(),
						_response.getSharedEncryptionKeyPassword());

			// authenticationResult must not be null; every branch writes to it before leaving the
			// switch.
			authenticationResult.set(0);
			// The session keeps the server address and user name passed in, together with the
			// storage properties and session UID the server returned.
			_result = new Session(
					server,
					userName,
					_securityParameters,
					_response.getStorageProperties(),
					_response.getSessionUID());
			_result.setWebSocketsURLForCloud(_response.getWebSocketsURLForCloud());
			break;

		// Server error types 1000, 1009, 1003, 1004 and 1005 map to 1 through 5 in that order;
		// changing either side changes what callers see.
		case 1000:
			authenticationResult.set(1);
			break;

		case 1009:
			authenticationResult.set(2);
			break;

		case 1003:
			authenticationResult.set(3);
			break;

		case 1004:
			authenticationResult.set(4);
			break;

		case 1005:
			authenticationResult.set(5);
			break;

		default:
			// Set before throwing, so a caller holding authenticationResult sees 6 even though the
			// exception carries the details.
			authenticationResult.set(6);
			throw new ObsadexExecutionException(_response.getSystemResult());
		}

		return _result;

	}

}
