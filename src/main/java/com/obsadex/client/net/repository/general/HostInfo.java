package com.obsadex.client.net.repository.general;

import com.obsadex.common.functionality.repository.general.HostEntry;

/**
 * Class containing information describing a host.
 */
public final class HostInfo
{

  private final String hostName;

  private final boolean virtualDevice;

  private final String hardwareId;

  private final String description;

  /**
   * Initializes a new instance of the class.
   * 
   * @param entry the host entry.
   */
  public HostInfo(final HostEntry entry) {
    // Every field is read once from the entry here; later changes to the entry are not seen by
    // this object.
    this.hostName = entry.getHostName();
    this.virtualDevice = entry.isVirtualDevice();
    this.hardwareId = entry.getHardwareId();
    this.description = entry.getDescription();
  }

  /**
   * Return the host name.
   * 
   * @return the host name.
   */
  public String getHostName() {
    return this.hostName;
  }

  /**
   * Return a value indicating if it's a virtual device.
   * 
   * @return a value indicating if it's a virtual device.
   */
  public boolean isVirtualDevice() {
    // The value is fixed at construction, since the field is final and has no setter.
    return this.virtualDevice;
  }

  /**
   * Return the hardware Identifier.
   * 
   * @return the hardware Identifier.
   */
  public String getHardwareId() {
    return this.hardwareId;
  }

  /**
   * Return the host description.
   * 
   * @return the host description.
   */
  public String getDescription() {
    return this.description;
  }

}
