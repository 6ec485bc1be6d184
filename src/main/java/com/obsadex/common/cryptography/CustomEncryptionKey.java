/*
 * Key whose bytes are either given directly or derived from a password and salt by generateKey; it
 * selects RijndaelCipher and reports CEncryptionMethod.CUSTOM.
 */
package com.obsadex.common.cryptography;

import java.lang.reflect.Type;

public final class CustomEncryptionKey extends AEncryptionKey {

	public CustomEncryptionKey( byte[] _value )
	{
		super( _value );
	}

	public CustomEncryptionKey( byte[] _passwd, byte[] _salt )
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
		return CEncryptionMethod.CUSTOM;
	}

}
