/*
 * Writes pass through the cipher's decryption stream into the wrapped stream, and the result is
 * wrapped as a CountingOutputStream.
 */
package com.obsadex.common.cryptography;

import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.io.CountingOutputStream;

import java.io.OutputStream;

public final class DecryptionStream extends CountingOutputStream {

	public DecryptionStream( OutputStream _dataStream, AEncryptionKey _encryptionKey, byte[] _iv )
		throws ObsadexExecutionException
	{
		super( ACipher.create( false, _encryptionKey, _iv ).getDecryptionStream( _dataStream ) );
	}

	/**
	 * The given cipher must have been created with the encryption flag false.
	 */
	public DecryptionStream( OutputStream _dataStream, ACipher _cipher )
	{
		super( _cipher.getDecryptionStream( _dataStream ) );
	}

}
