package com.obsadex.client.net.repository;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Host description for mobile devices. Mobile device requires extra
 * information about its type.
 * 
 */
public final class MobileDeviceDescription extends HostDescription
{

	/*
	 * members
	 */

	// type of the mobile device (smartphone, tablet etc.)
	@Expose
	@SerializedName("DeviceType")
	private int type;

	/**
	 * constructor
	 */
	public MobileDeviceDescription()
	{

		// set host type
		setType(CHostDescriptionType.MOBILE_DEVICE);

	}

	/**
	 * Gets the device type (smartphone, tablet etc.).
	 * 
	 * @return device type (smartphone, tablet etc.)
	 */
	public int getDeviceType()
	{

		// A separate field from the inherited host type: the host type is serialized as "Type",
		// this one as "DeviceType".
		return this.type;

	}

	/**
	 * Sets the device type (smartphone, tablet etc.).
	 * 
	 * @param type
	 *            mobile device type (smartphone, tablet etc.)
	 */
	public void setDeviceType(final int type)
	{

		// The value is not checked against CMobileDeviceType.
		this.type = type;

	}

}
