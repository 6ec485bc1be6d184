package com.obsadex.client.net.repository;

/**
 * Enumeration of the host description types.
 * 
 */
public final class CHostDescriptionType
{

	/*
	 * members
	 */

	// mobile device
	public static final int MOBILE_DEVICE = 10;

}
