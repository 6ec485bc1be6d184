/*
 * Input stream whose reads yield the source data after it has passed through the cipher's
 * encryption stream.
 */
package com.obsadex.common.cryptography;

import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.io.SimpleInputStream;

import java.io.InputStream;

public final class EncryptionStream extends SimpleInputStream {
	/**
	 * Builds an encrypt-mode cipher through ACipher.create, so an unusable key type surfaces as
	 * ObsadexExecutionException.
	 */
	public EncryptionStream( InputStream _dataStream, AEncryptionKey _encryptionKey, byte[] _iv )
		throws ObsadexExecutionException
	{
		super( ACipher.create( true, _encryptionKey, _iv ).getEncryptionStream( _dataStream ) );
	}

	public EncryptionStream( InputStream _dataStream, ACipher _cipher )
	{
		super( _cipher.getEncryptionStream( _dataStream ) );
	}

}
