/*
 * Immutable holder for an account's capacity, used space, product-key-expiry flag and license
 * type; all four are set once in the constructor and read back through getters, and nothing checks
 * that usedSpace fits within capacity.
 */
package com.obsadex.client.net.repository.cache;

public final class AccountProperties
{
	private final long    capacity;
	private final long    usedSpace;

	private final boolean productKeyExpiring;
	private final int     licenseType;

	public AccountProperties(
			long    capacity,
			long    usedSpace,
			boolean productKeyExpiring,
			int     licenseType)
	{
		this.capacity           = capacity;
		this.usedSpace          = usedSpace;
		this.productKeyExpiring = productKeyExpiring;
		this.licenseType        = licenseType;
	}

	public long getCapacity()
	{
		return this.capacity;
	}

	public long getUsedSpace()
	{
		return usedSpace;
	}

	public boolean isProductKeyExpiring()
	{
		return this.productKeyExpiring;
	}

	public int getLicenseType()
	{
		return this.licenseType;
	}
}
