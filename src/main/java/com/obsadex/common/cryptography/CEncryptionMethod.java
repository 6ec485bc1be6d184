/*
 * Codes returned by getEncryptionMethod, one per key class: Default, Custom, Empty (NONE) and
 * Shared.
 */
package com.obsadex.common.cryptography;

public final class CEncryptionMethod {
	public static final int DEFAULT = 0;
	public static final int CUSTOM = 1;
	public static final int NONE = 2;
	public static final int SHARED = 3;
}
