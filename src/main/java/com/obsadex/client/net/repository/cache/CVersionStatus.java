/*
 * Integer codes for a version's status: 0 for verified, 1 for deleted.
 */
package com.obsadex.client.net.repository.cache;

public final class CVersionStatus
{
	public final static int VERIFIED = 0;
	public final static int DELETED  = 1;
}
