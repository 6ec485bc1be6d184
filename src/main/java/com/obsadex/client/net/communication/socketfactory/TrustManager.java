/*
 * Wraps the platform's default X509 trust manager and forwards every client check, server check
 * and accepted-issuers query to it, so this class trusts what the platform trusts. The constructor
 * finds that manager once and throws if it cannot.
 */
package com.obsadex.client.net.communication.socketfactory;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

//trust manager that hands on to the platform default trust, as the socket factories use the platform defaults
public final class TrustManager implements X509TrustManager {
	//platform default trust manager
	private final X509TrustManager platform;
	
	//default constructor
	public TrustManager() {
		X509TrustManager _platform = null;
		try {
			final TrustManagerFactory _factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the platform's default trust store.
			_factory.init((KeyStore) null);
			// The first X509TrustManager in the factory's list is kept, and the rest are skipped.
			for (javax.net.ssl.TrustManager _manager : _factory.getTrustManagers()) {
				if (_manager instanceof X509TrustManager) {
					_platform = (X509TrustManager) _manager;
					break;
				}
			}
		}
		catch (Throwable e) {
			// Any failure while building the factory becomes an unchecked exception, so no
			// instance exists without a delegate.
			throw new IllegalStateException("No platform trust manager", e);
		}
		// Covers a factory whose managers include no X509 one.
		if (_platform == null)
			throw new IllegalStateException("No platform X509 trust manager");
		this.platform = _platform;
	}
	
	@Override
	public void checkClientTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
		platform.checkClientTrusted(chain, authType);
	}
	
	@Override
	public void checkServerTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
		platform.checkServerTrusted(chain, authType);
	}
	
	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return platform.getAcceptedIssuers();
	}
}
