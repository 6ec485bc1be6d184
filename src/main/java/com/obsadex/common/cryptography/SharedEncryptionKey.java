/*
 * Password-and-salt key built through generateKey, its raw-bytes constructor being private; it
 * selects RijndaelCipher and reports CEncryptionMethod.SHARED.
 */
package com.obsadex.common.cryptography;

import java.lang.reflect.Type;

public final class SharedEncryptionKey extends AEncryptionKey {

	private SharedEncryptionKey( byte[] _value )
	{
		super( _value );
	}

	public SharedEncryptionKey( byte[] _passwd, byte[] _salt )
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
		return CEncryptionMethod.SHARED;
	}

}
