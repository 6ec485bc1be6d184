/*
 * Describes an application by an integer type code and a version, and keeps the version only as
 * its string form so that it serializes as "Version".
 */
package com.obsadex.common.functionality.description;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class ApplicationInfo
{
	@Expose
	@SerializedName("ApplicationType")
	private final int _applicationTypeEntry;

	@Expose
	@SerializedName("Version")
	private final String _versionString;

	public int getApplicationTypeEntry()
	{
		return _applicationTypeEntry;
	}

	/**
	 * Reparses the stored string on each call, so a Version(1, 2) given to the constructor comes
	 * back as a new object equal in parts to 1.2.
	 */
	public Version getVersion() throws Throwable
	{
		return Version.parse(_versionString);
	}

	public ApplicationInfo(int applicationTypeEntry, Version version)
	{
		this._applicationTypeEntry = applicationTypeEntry;
		// version must not be null, since toString is called on it here.
		this._versionString = version.toString();
	}
}
