/*
 * Declares the four encryption method choices as named constants and passes them to the superclass
 * constructor through one shared INSTANCE. INSTANCE is declared after the constants, so static
 * initialization has already set them when its constructor runs.
 */
package com.obsadex.client.remote;

import com.obsadex.client.remote.enums.AEnums;

public final class CEncryptionMethod extends AEnums {

	public static final com.obsadex.client.remote.enums.CEnum DEFAULT = new com.obsadex.client.remote.enums.CEnum(
			"DefaultKey", 0);

	public static final com.obsadex.client.remote.enums.CEnum CUSTOM = new com.obsadex.client.remote.enums.CEnum(
			"CustomKey", 1);

	public static final com.obsadex.client.remote.enums.CEnum NONE = new com.obsadex.client.remote.enums.CEnum("None", 2);

	public static final com.obsadex.client.remote.enums.CEnum SHARED = new com.obsadex.client.remote.enums.CEnum("Shared", 3);

	public static final CEncryptionMethod INSTANCE = new CEncryptionMethod();

	private CEncryptionMethod() {
		super(DEFAULT, CUSTOM, NONE, SHARED);
	}

}
