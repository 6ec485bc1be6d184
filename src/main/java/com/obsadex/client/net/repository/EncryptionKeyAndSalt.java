package com.obsadex.client.net.repository;

import com.obsadex.common.cryptography.AEncryptionKey;

/**
 * Container for the encryption algorithm data.
 * 
 */
public final class EncryptionKeyAndSalt
{

	/**
	 * members
	 */

	private final AEncryptionKey encryptionKey;
	/**
	 * Null is allowed. The same array reference is stored and returned, so changes by any holder
	 * are seen by all.
	 */
	private final byte[] keySalt;

	/**
	 * constructor
	 * 
	 * @param encryptionKey
	 *            encryption key
	 * @param keySalt
	 *            salt used in generating key (optional value, may be null for
	 *            some versions of encryption algorithms)
	 */
	public EncryptionKeyAndSalt(final AEncryptionKey encryptionKey,
			final byte[] keySalt)
	{

		// set encryption key
		this.encryptionKey = encryptionKey;

		// set key salt
		this.keySalt = keySalt;

	}

	/**
	 * Gets the encryption key.
	 * 
	 * @return encryption key
	 */
	public AEncryptionKey getEncryptionKey()
	{

		return this.encryptionKey;

	}

	/**
	 * Gets the salt used in generating key (optional value, may be null for
	 * some versions of encryption algorithms).
	 * 
	 * @return salt used in generating key (optional value, may be null for some
	 *         versions of encryption algorithms)
	 */
	public byte[] getKeySalt()
	{

		// Check for null before use: the salt is optional.
		return this.keySalt;

	}

}
