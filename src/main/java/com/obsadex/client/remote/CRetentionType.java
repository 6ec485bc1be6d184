/*
 * Names the two ways a retention limit can be counted, by count or by days, and registers both
 * with the superclass through one INSTANCE.
 */
package com.obsadex.client.remote;

import com.obsadex.client.remote.enums.AEnums;

public final class CRetentionType extends AEnums {

	public static final com.obsadex.client.remote.enums.CEnum COUNTS = new com.obsadex.client.remote.enums.CEnum(
			"COUNTS", 1);
	public static final com.obsadex.client.remote.enums.CEnum DAYS = new com.obsadex.client.remote.enums.CEnum(
			"DAYS", 2);

	public static final CRetentionType INSTANCE = new CRetentionType();

	private CRetentionType() {
		super(COUNTS, DAYS);
	}
	
}
