/*
 * Sizes are in bits; changing any value changes every derived key and IV.
 */
package com.obsadex.common.cryptography;

public final class Settings {
	public static final int KEY_SIZE = 256;
	public static final int BLOCK_SIZE = 128;
	public static final int KEY_ITERATIONS = 999;
}
