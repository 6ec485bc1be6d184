/*
 * Zero-length key meaning no encryption: it maps to RepeaterCipher, which ignores the key, and
 * reports CEncryptionMethod.NONE.
 */
package com.obsadex.common.cryptography;

import java.lang.reflect.Type;

public final class EmptyEncryptionKey extends AEncryptionKey {
	public EmptyEncryptionKey( )
	{
		super( );
	}

	@Override
	protected Type getCipherType( )
	{
		return RepeaterCipher.class;
	}

	@Override
	public int getEncryptionMethod( )
	{
		return CEncryptionMethod.NONE;
	}

}
