/*
 * Holds the encryption method code together with the key salt and password converted to UTF-8
 * bytes.
 */
package com.obsadex.client.net.repository.sharing;

import com.obsadex.common.conversion.UTF8Converter;

public final class BriefcaseShareEncryptionSettings {

	private final int encryptionMethod;
	private final byte[] encryptionKeySalt;
	private final byte[] encryptionKeyPassword;
	
	/**
	 * The strings are converted once here, so later getters return bytes, not text.
	 */
	public BriefcaseShareEncryptionSettings(int encryptionMethod, String encryptionKeySalt, String encryptionKeyPassword) {
		this.encryptionMethod = encryptionMethod;
		this.encryptionKeySalt = UTF8Converter.getBytes(encryptionKeySalt);
		this.encryptionKeyPassword = UTF8Converter.getBytes(encryptionKeyPassword);
	}
	
	public int getEncryptionMethod() {
		return encryptionMethod;
	}
	
	/**
	 * Returns the stored array itself. Any change a caller makes to it is seen by every later
	 * call.
	 */
	public byte[] getEncryptionKeySalt() {
		return encryptionKeySalt;
	}
	
	public byte[] getEncryptionKeyPassword() {
		return encryptionKeyPassword;
	}
}
