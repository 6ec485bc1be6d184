/*
 * Cipher that transforms nothing: both of its streams are only the project's buffered wrappers
 * around the given stream.
 */
package com.obsadex.common.cryptography;

import com.obsadex.common.io.BufferedInputStream;
import com.obsadex.common.io.BufferedOutputStream;

import java.io.InputStream;
import java.io.OutputStream;

public final class RepeaterCipher extends ACipher {

	/**
	 * The arguments are ignored; the signature exists because ACipher.create looks this
	 * constructor up by reflection.
	 */
	public RepeaterCipher( boolean _encryption, AEncryptionKey _encryptionKey, byte[] _iv )
	{

	}

	@Override
	public InputStream getEncryptionStream( InputStream _sourceStream )
	{
		return new BufferedInputStream( _sourceStream );
	}

	@Override
	public OutputStream getDecryptionStream( OutputStream _sourceStream )
	{
		return new BufferedOutputStream( _sourceStream );
	}

}
