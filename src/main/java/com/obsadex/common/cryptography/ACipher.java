/*
 * Cipher contract plus a factory that builds, by reflection, the cipher class an AEncryptionKey
 * names. Each cipher offers an encryption stream that is read from a plain source and a decryption
 * stream that is written to a plain sink.
 */
package com.obsadex.common.cryptography;

import com.obsadex.common.exception.CObsadexExecutionException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.utils.ExceptionTool;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public abstract class ACipher {
	protected ACipher( )
	{
	}
	
	public abstract InputStream getEncryptionStream( InputStream _sourceStream );
	
	public abstract OutputStream getDecryptionStream( OutputStream _sourceStream );
	
	public static ACipher create( boolean _encryption, AEncryptionKey _encryptionKey, byte[] _iv )
		throws ObsadexExecutionException
	{
		try
		{
			// The cipher class needs a public (boolean, AEncryptionKey, byte[]) constructor.
			// Without one, or on any other reflection failure, FUNCTION_NOT_IMPLEMENTED is thrown.
			Constructor<? extends ACipher> _constructor = ( ( Class<? extends ACipher> )_encryptionKey.getCipherType( ) )
				.getConstructor( boolean.class, AEncryptionKey.class, byte[].class );

			return _constructor.newInstance( _encryption, _encryptionKey, _iv );
		}
		catch ( InvocationTargetException _exception )
		{
			// The constructor's own exception goes to ExceptionTool.throwCause; the
			// RuntimeException below is reached only if that call returns.
			ExceptionTool.throwCause( _exception );
			throw new RuntimeException( _exception.getCause( ) );
		}
		catch ( Throwable _exception )
		{
			throw CObsadexExecutionException.FUNCTION_NOT_IMPLEMENTED;
		}
	}

}
