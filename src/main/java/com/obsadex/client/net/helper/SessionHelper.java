/*
 * Keeps one server session together with the credentials used to open it, so that the session can
 * be reopened later. The public open overloads pass a password, an API key or a plain-text
 * password to a private open. That method closes the old session, authenticates through
 * AuthenticationManager and, if a host was given, applies session properties. open(boolean)
 * repeats this with the stored credentials, which is how Helper re-authenticates. getSession fails
 * with error 9997 when there is no active session.
 */
package com.obsadex.client.net.helper;

import com.obsadex.client.net.AuthenticationManager;
import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.client.net.repository.AHost;
import com.obsadex.client.net.repository.RemoteRepository;
import com.obsadex.common.diagnostics.SystemResult;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.referencedatatypes.R_int;
import com.obsadex.common.security.ApiKey;
import com.obsadex.common.security.Password;
import com.obsadex.common.utils.Value;

public final class SessionHelper {
	/**
	 * Null before the first open and after close; it can also hold an unauthenticated session when
	 * open had no credentials.
	 */
	private Session session;
	private final String brandName;
	private final String serverAddress;
	private final String clientVersion;
	/**
	 * Optional; when null, no session properties are set after login.
	 */
	private final AHost host;

	private String login;
	private Password password;
	private ApiKey apiKey;
	private String plainTextPassword;

	public SessionHelper(final String brandName, final String serverAddress, final String clientVersion,
			final AHost host) {
		this.brandName = brandName;
		this.serverAddress = serverAddress;
		this.clientVersion = clientVersion;
		this.host = host;
	}

	/**
	 * Always closes the current session first. The order of precedence is password, then API key,
	 * then plain-text. Each authenticating open replaces all stored credentials, so open(boolean)
	 * reuses the credential given last.
	 */
	private void open(final String login, final Password password, final ApiKey apiKey,
			final String plainTextPassword, final boolean isDeferredLog) throws ObsadexException, NetException {
		close();
		// Credentials are stored before authenticating, so even a failed login leaves them
		// available to open(boolean). Without a login or any credential, a session is built
		// without authentication.
		if (login != null && (password != null || apiKey != null || plainTextPassword != null)) {
			this.login = login;
			this.password = password;
			this.apiKey = apiKey;
			this.plainTextPassword = plainTextPassword;
			// Result code filled in by authenticate; only 0 counts as success.
			final R_int _ar = new R_int(-1);
			if (password != null) {
				this.password = password;
				session = AuthenticationManager.authenticate(0, serverAddress, login, password, brandName,
						clientVersion, isDeferredLog, _ar);
			} else if (apiKey != null) {
				this.apiKey = apiKey;
				session = AuthenticationManager.authenticate(0, serverAddress, login, apiKey, brandName, clientVersion,
						isDeferredLog, _ar);
			} else {
				this.plainTextPassword = plainTextPassword;
				session = AuthenticationManager.authenticate(0, serverAddress, login, plainTextPassword, brandName,
						clientVersion, isDeferredLog, _ar);
			}
			if (_ar.get() == 0) {
				if (host != null) {
					try {
						RemoteRepository.setSessionProperties(0, host, session);
					} catch (ObsadexException e) {
						// Error 1200 from setting the properties is tolerated and the login still
						// counts as done; any other error propagates.
						if (!ObsadexExecutionException.hasError(e, 1200)) {
							throw e;
						}
					}
				}
				return;
			} else {
				// maps the authentication result to an error code
				final int _code;
				// Example: result 2 becomes error 1009 and result 3 becomes 1003, and any value
				// outside 1 to 5 becomes 9999.
				switch (_ar.get()) {
				case 1:
					_code = 1000;
					break;
				case 2:
					_code = 1009;
					break;
				case 3:
					_code = 1003;
					break;
				case 4:
					_code = 1004;
					break;
				case 5:
					_code = 1005;
					break;
				default:
					_code = 9999;
				}
				throw new ObsadexExecutionException(new SystemResult(60, 0, _code));
			}
		} else {
			session = new Session(serverAddress, null, null, null, Value.EMPTY_UUID);
		}
	}

	public void open(final String login, final Password password, final boolean isDeferredLog) throws ObsadexException,
			NetException {
		this.open(login, password, null, null, isDeferredLog);
	}

	public void open(final String login, final ApiKey apiKey, final boolean isDeferredLog) throws ObsadexException,
			NetException {
		this.open(login, null, apiKey, null, isDeferredLog);
	}

	public void open(final String login, final String plainTextPassword, final boolean isDeferredLog)
			throws ObsadexException, NetException {
		this.open(login, null, null, plainTextPassword, isDeferredLog);
	}

	/**
	 * Before any authenticating open, all stored values are null, so this opens an unauthenticated
	 * session.
	 */
	public void open(final boolean isDeferredLog) throws ObsadexException, NetException {
		open(login, password, apiKey, plainTextPassword, isDeferredLog);
	}

	/**
	 * An inactive session is dropped without a server call, and closeSession is only called when a
	 * user name is set. Failures of closeSession are swallowed, and the finally block clears the
	 * field on that path too. Stored credentials are kept so the session can be reopened.
	 */
	public void close() {
		if (session != null) {
			if (!session.isActive()) {
				session = null;
				return;
			}
			try {
				if (session.getUserName() != null) {
					AuthenticationManager.closeSession(0, session);
				}
			} catch (Throwable e) {
				return;
			} finally {
				session = null;
			}
		}
	}

	public Session getSession() throws ObsadexExecutionException {
		if (session == null || !session.isActive()) {
			// 9997 is one of the two codes that make Helper reopen the session and retry.
			throw new ObsadexExecutionException(new SystemResult(10, 0, 9997));
		}
		return session;
	}

	public String getLogin() {
		return login;
	}

	public Password getPassword() {
		return password;
	}

	public ApiKey getApiKey() {
		return apiKey;
	}

	public AHost getHost() {
		return host;
	}
}
