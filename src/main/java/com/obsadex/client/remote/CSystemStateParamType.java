/*
 * Holds the five system state parameter kinds as named constants with lowercase labels and numbers
 * 0 to 4, registered with the superclass through one shared INSTANCE. Because INSTANCE is declared
 * last, static initialization has set all five constants before its constructor passes them on.
 */
package com.obsadex.client.remote;

import com.obsadex.client.remote.enums.AEnums;

public final class CSystemStateParamType extends AEnums {

	public static final com.obsadex.client.remote.enums.CEnum NORNAL = new com.obsadex.client.remote.enums.CEnum("normal",
			0);

	public static final com.obsadex.client.remote.enums.CEnum COPY = new com.obsadex.client.remote.enums.CEnum("copy", 1);

	public static final com.obsadex.client.remote.enums.CEnum DIFFERENTIAL = new com.obsadex.client.remote.enums.CEnum(
			"differential", 2);

	public static final com.obsadex.client.remote.enums.CEnum INCREMENTAL = new com.obsadex.client.remote.enums.CEnum(
			"incremental", 3);

	public static final com.obsadex.client.remote.enums.CEnum DAIL = new com.obsadex.client.remote.enums.CEnum("dail", 4);

	public static final CSystemStateParamType INSTANCE = new CSystemStateParamType();

	private CSystemStateParamType() {
		super(NORNAL, COPY, DIFFERENTIAL, INCREMENTAL, DAIL);
	}

}
