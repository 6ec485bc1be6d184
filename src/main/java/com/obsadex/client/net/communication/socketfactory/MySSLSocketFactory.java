/*
 * Builds Apache HttpClient instances that use HTTP/1.1 with UTF-8 content, over plain HTTP on port
 * 80 and, when a shared TLS context could be created, over HTTPS on port 443. The TLS context is
 * built once when the class loads and is reused by every client. If building it fails, clients are
 * still returned but have no https scheme registered.
 */
package com.obsadex.client.net.communication.socketfactory;

import com.obsadex.common.utils.ExceptionTool;
import com.obsadex.common.utils.Logger;
import com.obsadex.common.utils.LoggerFactory;

import java.security.SecureRandom;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.BasicClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpProtocolParams;

public final class MySSLSocketFactory extends SSLSocketFactory {

	private final static Logger LOGGER = LoggerFactory.getLogger(MySSLSocketFactory.class.getName());

	/**
	 * Built once at class load and null if TLS setup failed, which getNewHttpClient checks on
	 * every call.
	 */
	private static final SSLContext SSL_CONTEXT = initializeSSLContext();

	private static SSLContext initializeSSLContext() {
		SSLContext _sslContext = null;
		try {
			_sslContext = SSLContext.getInstance("TLS");
			// Null key and trust managers make the context use the platform's default key and
			// trust material.
			_sslContext.init(null, null, new SecureRandom());
		} catch (Throwable e) {
			// Any Throwable is logged rather than thrown, so class loading still succeeds and the
			// field stays null.
			LOGGER.error("Can not initialize SSLContext: {}", ExceptionTool.firstToString(e));
		}
		
		return _sslContext;
	}

	public MySSLSocketFactory(final SSLContext sslContext, final X509HostnameVerifier hostnameVerifier) {
		super(sslContext, hostnameVerifier);
	}

	/**
	 * Each call returns a new client with its own scheme registry and a
	 * BasicClientConnectionManager, which manages a single connection at a time.
	 */
	public static HttpClient getNewHttpClient() {

		BasicHttpParams _params = new BasicHttpParams();
		HttpProtocolParams.setVersion(_params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(_params, "UTF-8");
		SchemeRegistry _registry = new SchemeRegistry();
		_registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
		// Without a context only http is registered, so https requests through the returned client
		// fail for lack of a scheme.
		if (SSL_CONTEXT == null) {
			LOGGER.error("Can not initialize secure connection");
		} else {
			_registry.register(new Scheme("https", 443, new MySSLSocketFactory(SSL_CONTEXT,
					SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER)));
		}

		return new DefaultHttpClient(new BasicClientConnectionManager(_registry), _params);
	}
}
