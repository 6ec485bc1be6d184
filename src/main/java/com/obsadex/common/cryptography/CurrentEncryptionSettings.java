/*
 * Immutable pair of an integer type and a checksum string; the constructor accepts any value, null
 * included, without checks.
 */
package com.obsadex.common.cryptography;

public final class CurrentEncryptionSettings {
	private final int type;
	private final String checksum;

	public CurrentEncryptionSettings( int _type, String _checksum )
	{
		super( );

		type = _type;
		checksum = _checksum;
	}

	public int getType( )
	{
		return type;
	}

	public String getChecksum( )
	{
		return checksum;
	}

}
