/*
 * Opens a URLConnection for a URL string and, for HTTPS connections, installs a socket factory
 * from a TLS context built once at class load, together with the platform's default hostname
 * verifier. Failures to build the context or to open the connection are logged rather than thrown,
 * so callers may get a connection without these settings, or null.
 */
package com.obsadex.client.net.communication.socketfactory;

import com.obsadex.common.utils.ExceptionTool;
import com.obsadex.common.utils.Logger;
import com.obsadex.common.utils.LoggerFactory;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public final class MySSLSocketFactoryHttpUrlConnection {

	private final static Logger LOGGER = LoggerFactory.getLogger(MySSLSocketFactoryHttpUrlConnection.class.getName());

	private static final SSLContext SSL_CONTEXT = initializeSSLContext();
	/**
	 * Holds whatever HttpsURLConnection reports as the default verifier at the moment the class
	 * loads.
	 */
	private static final HostnameVerifier ALLOW_ALL_HOSTNAME_VERIFIER = initializeHostnameVerifier();

	private static SSLContext initializeSSLContext() {
		SSLContext _sslContext = null;
		try {
			_sslContext = SSLContext.getInstance("TLS");
			_sslContext.init(null, null, new SecureRandom());
		} catch (Throwable e) {
			LOGGER.error("Can not initialize SSLContext: {}", ExceptionTool.firstToString(e));
		}
		return _sslContext;
	}

	private static HostnameVerifier initializeHostnameVerifier() {
		return HttpsURLConnection.getDefaultHostnameVerifier();
	}

	/**
	 * Returns null when the URL is malformed, since MalformedURLException is an IOException, or
	 * when openConnection fails. A plain http URL gets a connection with no TLS settings applied.
	 */
	public static URLConnection getNewHttpClient(final String url) {

		URLConnection _c = null;
		try {
			URL _url = new URL(url);
			_c = _url.openConnection();
			_c.setDoInput(true);

			// With no context, an https connection keeps the JDK's default socket factory and
			// verifier.
			if (SSL_CONTEXT == null) {
				LOGGER.error("Can not initialize secure connection");
			} else if (_c instanceof HttpsURLConnection) {
				((HttpsURLConnection) _c).setSSLSocketFactory(SSL_CONTEXT.getSocketFactory());
				((HttpsURLConnection) _c).setHostnameVerifier(ALLOW_ALL_HOSTNAME_VERIFIER);
			}
		} catch (IOException e) {
			LOGGER.error("Can not initialize connection: {}", ExceptionTool.firstToString(e));
		}

		return _c;
	}
}
