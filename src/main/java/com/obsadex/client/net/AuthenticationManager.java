package com.obsadex.client.net;

import com.obsadex.client.net.http.client.NetException;
import com.obsadex.client.net.repository.general.FunctionAuthenticate;
import com.obsadex.client.net.repository.general.FunctionCloseSession;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.referencedatatypes.R_int;
import com.obsadex.common.security.ApiKey;
import com.obsadex.common.security.Password;
import com.obsadex.common.utils.SystemInfo;

/**
 * <code>AuthenticationManager</code> class is providing opening and closing of the session on the Obsadex server.
 * It should be used for opening and closing session to Obsadex server. Values related to the operating system
 * are sent to the Obsadex server when the session is opened.
 * 
 *<p>
 * The class provides methods for opening sessions to Obsadex server with <code>String</code> (user password),
 * {@link Password}(encrypted user password) or {@link ApiKey}(generated API key) type of authentication information. 
 * The method for opening session is returning {@link Session} which must be remembered for any upcoming request to Obsadex server (such as
 * logout, etc. ).
 *</p>
 * <p>
 * Authentication result can be {@link CAuthenticationResult#SUCCESS} or error results.
 * Additionally to authentication result, {@link ObsadexException} can be thrown with more information related to this error.
 * </p>
 */
public final class AuthenticationManager {

	//
	// authentication manager settings
	//

	/**
	 * Default response timeout in milliseconds - on connections to Obsadex server for Auth Manager.
	 * @return 
	 * Default response timeout in milliseconds.
	 */
	public static int getDefaultResponseTimeout() {
		// This is 30 seconds. The literal is separate from Settings.RESPONSE_TIMEOUT, so changing
		// one leaves the other as it is.
		return 30000;		
	}

	/**
	 * Static and mutable, so one value is shared by every authenticate and closeSession call in
	 * the process. A change applies only to requests started after it.
	 */
	private static int RESPONSE_TIMEOUT = getDefaultResponseTimeout();
	
	/**
	 * Get the response timeout which is used for connections to Obsadex server for authentication/session management.
	 * @return 
	 * 	Response timeout in milliseconds.
	 */
	public static int getResponseTimeout() {
		return RESPONSE_TIMEOUT;
	}

	/**
	 * Set the response timeout which is used for connections to Obsadex server for authentication/session management.
	 * @param responseTimeout
	 * 	Response timeout in milliseconds.
	 */
	public static void setResponseTimeout(final int responseTimeout) {
		// No range check is done here. The value is passed on as it is to every later
		// authentication and close request.
		AuthenticationManager.RESPONSE_TIMEOUT = responseTimeout;
	}

	//
	// os information
	//

	private static int OS_MAJOR_VERSION = SystemInfo.OS_MAJOR_VERSION;

	/**
	 * Get major version of the operating system of client machine.
	 * @return
	 * 	Major version of the operating system.
	 */
	public static int getOsMajorVersion() {
		return OS_MAJOR_VERSION;
	}

	/**
	 * Set major version of the operating system of client machine.
	 * @param osMajorVersion
	 * 	Major version of the operating system.
	 */
	public static void setOsMajorVersion(final int osMajorVersion) {
		// This overrides the value taken from SystemInfo for every later authentication in the
		// process. Values are read when each request is built, so a session that is already open
		// is not affected.
		OS_MAJOR_VERSION = osMajorVersion;
	}

	private static int OS_MINOR_VERSION = SystemInfo.OS_MINOR_VERSION;

	/**
	 * Get minor version of the operating system of client machine.
	 * @return
	 * 	Minor version of the operating system.
	 */
	public static int getOsMinorVersion() {
		return OS_MINOR_VERSION;
	}

	/**
	 * Set minor version of the operating system of client machine.
	 * @param osMinorVersion
	 * 	Minor version of the operating system.
	 */
	public static void setOsMinorVersion(final int osMinorVersion) {
		OS_MINOR_VERSION = osMinorVersion;
	}

	private static String OS_NAME = SystemInfo.OS_NAME;

	/**
	 * Get name of the operating system of client machine.
	 * @return
	 * 	Name of the operating system of client machine.
	 */
	public static String getOsName() {
		return OS_NAME;
	}

	/**
	 * Set name of the operating system of client machine.
	 * @param osName
	 * 	Name of the operating system of client machine.
	 */
	public static void setOsName(final String osName) {
		AuthenticationManager.OS_NAME = osName;
	}
	
	//
	// authentication
	//

	/**
	 * Authenticate the user with credentials (user name and password) which will open session to Obsadex server,
	 * thus, client can communicate with Obsadex server. If the authentication is successful, {@link Session} object is returned.
	 * @param id
	 * 	Unique request identifier.
	 * @param serverAddress
	 * 	Web service server to which the request shall be posted.
	 * @param userName
	 * 	Name of the user which is being authenticated.
	 * @param password
	 * 	Password of the user being authenticated.
	 * @param brandName
	 * 	Brand name of end (white label) product which is using the library.
	 * @param clientVersion
	 * 	Version of the end (white label) product which is using the library, i.e. "1.0.0". Version of the library can be obtained
	 * by {@link Settings#LIBRARY_VERSION} attribute.
	 * @param shouldSkipLog
	 * 	Whether logging should be skipped.
	 * @param authenticationResult
	 *  Result of the authentication.
	 * @return
	 * 	{@link Session} object to the Obsadex server which can be used for further communication.
     */
	public static Session authenticate(final int id, final String serverAddress, final String userName, final Password password,
        final String brandName, final String clientVersion, final boolean shouldSkipLog, final R_int authenticationResult) throws ObsadexException, NetException {
			// Exactly one of the three credential slots (encrypted password, API key, plain text
			// password) is non-null. Their order must match the other two overloads. The library
			// version always comes from Settings, and the caller's clientVersion is sent
			// separately.
			return FunctionAuthenticate.execute(id, serverAddress, userName, password, null, null, brandName, Settings.LIBRARY_VERSION, clientVersion,
				 getOsMajorVersion(), getOsMinorVersion(), getOsName(), shouldSkipLog, getResponseTimeout(), authenticationResult);
	}

	/**
	 * Authenticate the user with API key which will open session to Obsadex server,
	 * thus, client can communicate with Obsadex server. If the authentication is successful, {@link Session} object is returned.
	 * @param id
	 * 	Unique request identifier.
	 * @param serverAddress
	 * 	Web service server to which the request shall be posted.
	 * @param userName
	 * 	Name of the user which is being authenticated.
	 * @param apiKey
	 * 	APIKey belonging to the user.
	 * @param brandName
	 * 	Brand name of end (white label) product which is using the library.
	 * @param clientVersion
	 * 	Version of the end (white label) product which is using the library, i.e. "1.0.0". Version of the library can be obtained
	 * by {@link Settings#LIBRARY_VERSION} attribute.
	 * @param shouldSkipLog
	 * 	Whether logging should be skipped.
	 * @param authenticationResult
	 *  Result of the authentication.
	 * @return
	 * 	{@link Session} object to the Obsadex server which can be used for further communication.
     */
	public static Session authenticate(final int id, final String serverAddress, final String userName, final ApiKey apiKey,
        final String brandName, final String clientVersion, final boolean shouldSkipLog, final R_int authenticationResult) throws ObsadexException, NetException {
			// Only the API key slot is filled here. The password slots stay null.
			return FunctionAuthenticate.execute(id, serverAddress, userName, null, apiKey, null, brandName, Settings.LIBRARY_VERSION, clientVersion,
				 getOsMajorVersion(), getOsMinorVersion(), getOsName(), shouldSkipLog, getResponseTimeout(), authenticationResult);
	}
		
	/**
	 * Authenticate the user with credentials (user name and plain text password) which will open session to Obsadex server,
	 * thus, client can communicate with Obsadex server. If the authentication is successful, {@link Session} object is returned.
	 * @param id
	 * 	Unique request identifier.
	 * @param serverAddress
	 * 	Web service server to which the request shall be posted.
	 * @param userName
	 * 	Name of the user which is being authenticated.
	 * @param plainTextPassword
	 * 	Password of the user being authenticated.
	 * @param brandName
	 * 	Brand name of end (white label) product which is using the library.
	 * @param clientVersion
	 * 	Version of the end (white label) product which is using the library, i.e. "1.0.0". Version of the library can be obtained
	 * by {@link Settings#LIBRARY_VERSION} attribute. 
	 * @param shouldSkipLog
	 * 	Whether logging should be skipped.
	 * @param authenticationResult
	 *  Result of the authentication.
	 * @return
	 * 	{@link Session} object to the Obsadex server which can be used for further communication.
     */
	public static Session authenticate(final int id, final String serverAddress, final String userName, final String plainTextPassword,
        final String brandName, final String clientVersion, final boolean shouldSkipLog, final R_int authenticationResult) throws ObsadexException, NetException {
        	// Only the plain text password slot is filled here. The encrypted password and API key
        	// slots stay null.
        	return FunctionAuthenticate.execute(id, serverAddress, userName, null, null, plainTextPassword, brandName, Settings.LIBRARY_VERSION, clientVersion,
					getOsMajorVersion(), getOsMinorVersion(), getOsName(), shouldSkipLog, getResponseTimeout(), authenticationResult);
	}

	//
	// closing session
	//
	
	/**
	 * This function closes the session between client and Obsadex server.
	 * @param id
	 * 	Unique request identifier.
	 * @param session
	 * 	Session to be closed between the client and Obsadex server.
	 */
	public static void closeSession(final int id, final Session session) throws ObsadexException, NetException {
		// Uses the current shared response timeout, the same one used when the session was opened
		// unless it was changed since.
		FunctionCloseSession.execute(id, session, getResponseTimeout());
	}
}
