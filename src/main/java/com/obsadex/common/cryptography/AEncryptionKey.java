/*
 * Holds key bytes together with a hex checksum taken once at construction. It names the cipher
 * class that ACipher.create builds and reports an encryption method code; password-based
 * subclasses fill the bytes through generateKey.
 */
package com.obsadex.common.cryptography;

import com.obsadex.common.conversion.HexConverter;
import com.obsadex.common.security.ArrayChecksum;

import java.lang.reflect.Type;

import org.spongycastle.crypto.PBEParametersGenerator;
import org.spongycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.spongycastle.crypto.params.KeyParameter;

public abstract class AEncryptionKey {

	private static final byte[] EMPTY_BYTES_TAB = new byte[ 0 ];
	private final byte[] value;
	private final String checksum;

	protected AEncryptionKey( )
	{
		this( EMPTY_BYTES_TAB );
	}

	protected AEncryptionKey( byte[] _value )
	{
		// Kept as passed, and getValue returns this same array, so changing its contents later
		// leaves the checksum out of date.
		value = _value;
		checksum = HexConverter.getHexString( ArrayChecksum.calculate( _value ) );
	}

	protected abstract Type getCipherType( );

	public abstract int getEncryptionMethod( );

	protected static byte[] generateKey( byte[] _passwd, byte[] _salt )
	{
		PBEParametersGenerator _generator = new PKCS5S2ParametersGenerator( );
		// PBKDF2 with Settings.KEY_ITERATIONS rounds; KEY_SIZE is in bits, so this yields a
		// 32-byte key.
		_generator.init( _passwd, _salt, Settings.KEY_ITERATIONS );

		return ( ( KeyParameter )_generator.generateDerivedParameters( Settings.KEY_SIZE ) ).getKey( );
	}

	public final String getChecksum( )
	{
		return checksum;
	}

	public final byte[] getValue( )
	{
		return value;
	}

}
