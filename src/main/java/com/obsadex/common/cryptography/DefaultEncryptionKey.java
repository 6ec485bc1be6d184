/*
 * Key derived only from a password and salt through generateKey, since its raw-bytes constructor
 * is private; it selects RijndaelCipher and reports CEncryptionMethod.DEFAULT.
 */
package com.obsadex.common.cryptography;

import java.lang.reflect.Type;

public final class DefaultEncryptionKey extends AEncryptionKey {

	private DefaultEncryptionKey( byte[] _value )
	{
		super( _value );
	}

	public DefaultEncryptionKey( byte[] _passwd, byte[] _salt )
	{
		this( generateKey( _passwd, _salt ) );
	}

	@Override
	protected Type getCipherType( )
	{
		return RijndaelCipher.class;
	}

	@Override
	public int getEncryptionMethod( )
	{
		return CEncryptionMethod.DEFAULT;
	}

}
