package com.obsadex.client.net.repository;

/**
 * Holds the mobile device type numbers.
 * 
 */
public final class CMobileDeviceType
{

	/**
	 * Plain int codes; other numbers are not rejected here.
	 */
	public static final int PHONE = 10;
	public static final int TABLET = 20;

}
