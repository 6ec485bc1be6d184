/*
 * Fills byte arrays from one shared SHA1PRNG SecureRandom, one call at a time under the class
 * lock.
 */
package com.obsadex.common.cryptography;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public final class RandomGenerator {
	private static final SecureRandom RANDOM;

	static
	{
		SecureRandom _random;
		try
		{
			_random = SecureRandom.getInstance( "SHA1PRNG" );
		}
		catch ( NoSuchAlgorithmException _exception )
		{
			_random = null;
		}

		RANDOM = _random;
	}

	private RandomGenerator( )
	{
	}

	public static void getBytes( byte[] _data )
	{
		// If SHA1PRNG was unavailable, the array is returned unfilled and keeps whatever it
		// already held.
		if ( RANDOM == null )
		{
			return;
		}

		synchronized ( RandomGenerator.class )
		{
			RANDOM.nextBytes( _data );
		}
	}

}
