/*
 * Lists the four system state kinds as constants numbered 0 to 3 and hands them to the superclass
 * through one INSTANCE. INSTANCE follows the constants so that they are set before its constructor
 * runs.
 */
package com.obsadex.client.remote;

import com.obsadex.client.remote.enums.AEnums;

public final class CSystemStateType extends AEnums {

	public static final com.obsadex.client.remote.enums.CEnum BKS = new com.obsadex.client.remote.enums.CEnum("BKS", 0);
	public static final com.obsadex.client.remote.enums.CEnum SYSTEM_STATE = new com.obsadex.client.remote.enums.CEnum(
			"SystemState", 1);
	public static final com.obsadex.client.remote.enums.CEnum VHD = new com.obsadex.client.remote.enums.CEnum("VHD", 2);
	public static final com.obsadex.client.remote.enums.CEnum UNAVAILABLE = new com.obsadex.client.remote.enums.CEnum(
			"Unavailable", 3);

	public static final CSystemStateType INSTANCE = new CSystemStateType();

	private CSystemStateType() {
		super(BKS, SYSTEM_STATE, VHD, UNAVAILABLE);
	}

}
