/*
 * Holds the state of one opened server session: the server address, user name, security
 * parameters, storage properties and session UID are fixed at construction, while the last result,
 * active flag and web sockets URL can change. Encryption keys are built lazily from passwords and
 * salts in the security parameters, or from a caller's password for the custom key, and are cached
 * in fields. getEncryptionKeySalt picks, by key class, the same salt that the matching key getter
 * used.
 */
package com.obsadex.client.net;

import com.obsadex.client.net.repository.general.SecurityParameters;
import com.obsadex.common.conversion.UTF8Converter;
import com.obsadex.common.cryptography.AEncryptionKey;
import com.obsadex.common.cryptography.CustomEncryptionKey;
import com.obsadex.common.cryptography.DefaultEncryptionKey;
import com.obsadex.common.cryptography.SharedEncryptionKey;
import com.obsadex.common.diagnostics.SystemResult;
import com.obsadex.common.storage.StorageProperties;

import java.util.UUID;

/**
 * The session class stores the authentication parameters.
 */
public final class Session {
	
	private final String serverAddress;
	private final String userName;

	private final SecurityParameters securityParameters;
	private final StorageProperties storageProperties;
	private final UUID sessionUID;
	
	/**
	 * Null until setLastResult is called; nothing in this class sets it.
	 */
	private SystemResult lastResult;

	private DefaultEncryptionKey defaultKey;
	private SharedEncryptionKey sharedKey;
	private CustomEncryptionKey customKey;
	private String customPassword;
	/**
	 * True from the constructor and changed only through setActive.
	 */
	private boolean active;
	/**
	 * Null until setWebSocketsURLForCloud is called.
	 */
	private String webSocketsURLForCloud;

	public Session(final String serverAddress, final String userName, SecurityParameters secutityParameters, final StorageProperties storageProperties, final UUID sessionUID) {
		
		this.serverAddress = serverAddress;
		this.userName = userName;
		this.securityParameters = secutityParameters;
		this.sessionUID = sessionUID;
		this.storageProperties = storageProperties;
		this.active=true;
	}
	
	/**
	 * A key that is not one of the three handled types, or a null key, matches no instanceof test
	 * and gets null.
	 */
	public byte[] getEncryptionKeySalt(AEncryptionKey encryptionKey) {
		
		if (encryptionKey instanceof DefaultEncryptionKey) {
			return securityParameters.getDefaultEncryptionKeySalt();
		}
		else if (encryptionKey instanceof CustomEncryptionKey) {
			return securityParameters.getCustomEncryptionKeySalt();
		}
		else if (encryptionKey instanceof SharedEncryptionKey) {
			return securityParameters.getSharedEncryptionKeySalt();
		}
		return null;
	}

	/**
	 * Only one custom key is cached: calling with "a" twice returns the same object, then "b"
	 * replaces it, and a later "a" builds a new one. Once a key exists, a null password throws
	 * NullPointerException from equals.
	 */
	public AEncryptionKey getCustomEncryptionKey(final String password) {

		// the key is cached and only rebuilt when the password changes
		if( this.customKey==null || !password.equals(this.customPassword)) {
			this.customKey = new CustomEncryptionKey(UTF8Converter.getBytes(password), securityParameters.getCustomEncryptionKeySalt());
			this.customPassword = password;
		}
		
		return this.customKey;
	}

	public AEncryptionKey getDefaultEncryptionKey() {

		// Built on first use and reused afterwards; securityParameters is final, so neither this
		// key nor the shared key is ever rebuilt.
		if(this.defaultKey == null){
			this.defaultKey = new DefaultEncryptionKey(securityParameters.getDefaultEncryptionKeyPassword(), securityParameters.getDefaultEncryptionKeySalt());
		}

		return this.defaultKey;
	}

	public AEncryptionKey getSharedEncryptionKey() {

		if(this.sharedKey == null){
			this.sharedKey = new SharedEncryptionKey(securityParameters.getSharedEncryptionKeyPassword(), securityParameters.getSharedEncryptionKeySalt());
		}

		return this.sharedKey;
	}

	public SystemResult getLastResult() {
		return lastResult;
	}

	public void setLastResult(SystemResult lastResult) {
		this.lastResult = lastResult;
	}

	public String getServerAddress() {
		return this.serverAddress;
	}

	public StorageProperties getStorageProperties() {
		return this.storageProperties;
	}

	public UUID getSessionUID() {
		return this.sessionUID;
	}

	public String getUserName() { return this.userName; }

	public void setActive(boolean active) { this.active = active; }

	public boolean isActive() { return this.active; }

	public void setWebSocketsURLForCloud(String webSocketsURLForCloud) {
		this.webSocketsURLForCloud = webSocketsURLForCloud;
	}

	public String getWebSocketsURLForCloud() {
		return webSocketsURLForCloud;
	}
}
