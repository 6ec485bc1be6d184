package com.obsadex.client.net.repository;

import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.utils.HardwareId;

/**
 * Class representing the computer (physical or virtual) that stored the version.
 */
public class PhysicalHost extends AHost {

	/**
	 * hardwareId is not checked. Any ObsadexException raised here can only come from the AHost
	 * constructor.
	 */
	private final HardwareId hardwareId;

	/**
	 * Initializes a new instance of {@link PhysicalHost}.
	 * @param hostName Name of the computer.
	 * @param hardwareId Hardware identification of the computer.
	 * @throws ObsadexException Validation error occurred.
	 */
	public PhysicalHost(String hostName, HardwareId hardwareId) throws ObsadexException {
		// AHost receives a null description in this form.
		super(hostName, null);
		
		this.hardwareId = hardwareId;
	}

	/**
	 * Initializes a new instance of {@link PhysicalHost}.
	 * @param hostName Name of the computer.
	 * @param hardwareId Hardware identification of the computer.
	 * @param description Descripton of the computer.
	 * @throws ObsadexException Validation error occurred.
	 */
	public PhysicalHost(String hostName, HardwareId hardwareId, String description) throws ObsadexException {
		// Same as the two-argument form, except that the description reaches AHost.
		super(hostName, description);	
		
		this.hardwareId = hardwareId;
	}

	/**
	 * @return The hardware id of the computer.
	 */
	public HardwareId getHardwareId() {
		return hardwareId;
	}
}
