/*
 * AES-256 in CBC mode with ISO 10126 padding, keyed per instance by running PBKDF2 over the key's
 * bytes with the passed IV as salt. USE_JAVA picks either the JCE Cipher or the SpongyCastle
 * engine. The constructor fills only the matching field, and the stream getters wrap the source in
 * a cipher stream of the same family. The direction fixed at construction applies to whichever
 * stream is built later.
 */
package com.obsadex.common.cryptography;

import com.obsadex.common.io.BufferedInputStream;
import com.obsadex.common.io.BufferedOutputStream;

import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.spongycastle.crypto.BlockCipher;
import org.spongycastle.crypto.BufferedBlockCipher;
import org.spongycastle.crypto.PBEParametersGenerator;
import org.spongycastle.crypto.engines.AESFastEngine;
import org.spongycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.spongycastle.crypto.modes.CBCBlockCipher;
import org.spongycastle.crypto.paddings.BlockCipherPadding;
import org.spongycastle.crypto.paddings.ISO10126d2Padding;
import org.spongycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.spongycastle.crypto.params.KeyParameter;
import org.spongycastle.crypto.params.ParametersWithIV;

public final class RijndaelCipher extends ACipher {

	/**
	 * Read both at construction and in each stream getter, so it must not change in between, or
	 * the getter uses the cipher field that was never set.
	 */
	public static boolean USE_JAVA;

	private BufferedBlockCipher cipher;
	private Cipher cipherJ;

	public RijndaelCipher( boolean _encryption, AEncryptionKey _encryptionKey, byte[] _iv )
	{
		PBEParametersGenerator _generator = new PKCS5S2ParametersGenerator( );
		// The _iv acts as salt, not as the CBC IV; both the real IV and the key come out of this
		// derivation.
		_generator.init( _encryptionKey.getValue( ), _iv, Settings.KEY_ITERATIONS );

		if ( USE_JAVA )
		{
			try
			{
				// Asks for KEY_SIZE plus BLOCK_SIZE bits, 384 in all: the first 32 bytes are key
				// and the last 16 are IV. Only the IV is used from this call.
				ParametersWithIV _ivParams = ( ParametersWithIV )_generator.generateDerivedParameters( Settings.KEY_SIZE,
					Settings.BLOCK_SIZE );
				// Deriving again from the same inputs gives the same first 32 PBKDF2 bytes, which
				// is the key paired with the IV above.
				KeyParameter _key = ( KeyParameter )_generator.generateDerivedParameters( Settings.KEY_SIZE );

				cipherJ = Cipher.getInstance( "AES/CBC/ISO10126Padding" );
				cipherJ.init(
					_encryption ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
					new SecretKeySpec( _key.getKey( ), "AES" ),
					new IvParameterSpec( _ivParams.getIV( ) ) );
			}
			catch ( Throwable _exception )
			{
				throw new RuntimeException( _exception );
			}
		}
		else
		{
			ParametersWithIV _ivParams = ( ParametersWithIV )_generator.generateDerivedParameters( Settings.KEY_SIZE,
				Settings.BLOCK_SIZE );

			BlockCipher _blockCipher = new AESFastEngine( );
			BlockCipherPadding _blockCipherPadding = new ISO10126d2Padding( );
			BlockCipher _blockCipherMode = new CBCBlockCipher( _blockCipher );
			cipher = new PaddedBufferedBlockCipher( _blockCipherMode, _blockCipherPadding );
			cipher.init( _encryption, _ivParams );
		}
	}

	@Override
	public InputStream getEncryptionStream( InputStream _sourceStream )
	{
		return USE_JAVA
			?
			new CipherInputStream( new BufferedInputStream( _sourceStream ), cipherJ )
			:
			new org.spongycastle.crypto.io.CipherInputStream( new BufferedInputStream( _sourceStream ), cipher );
	}

	@Override
	public OutputStream getDecryptionStream( OutputStream _sourceStream )
	{
		return USE_JAVA
			?
			new CipherOutputStream( new BufferedOutputStream( _sourceStream ), cipherJ )
			:
			new org.spongycastle.crypto.io.CipherOutputStream( new BufferedOutputStream( _sourceStream ), cipher );
	}

}
