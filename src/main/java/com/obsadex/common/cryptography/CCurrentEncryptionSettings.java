/*
 * Type codes DEFAULT and CUSTOM, sharing the values 0 and 1 with CEncryptionMethod.
 */
package com.obsadex.common.cryptography;

public final class CCurrentEncryptionSettings {
	public static final int DEFAULT = 0;
	public static final int CUSTOM = 1;
}
