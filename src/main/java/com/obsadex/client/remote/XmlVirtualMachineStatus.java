/*
 * Carries eleven boolean flags for virtual machine states, from ALL through Resuming. JAXB maps
 * them to XML elements of the same names, or the JSON constructor reads them from matching keys.
 * The getters only return the stored flags. Nothing here combines them or checks that they agree,
 * so ALL and the individual state flags can be set independently of each other.
 */
package com.obsadex.client.remote;

import javax.xml.bind.annotation.XmlElement;

import org.json.JSONObject;

public final class XmlVirtualMachineStatus
{
	/**
	 * Unlike the other flags, this XML element name is all upper case, so an element spelled "All"
	 * does not map onto this field.
	 */
	@XmlElement(name = "ALL")
	private boolean all;
	
	@XmlElement(name = "Enabled")
	private boolean enabled;
	
	@XmlElement(name = "Disabled")
	private boolean disabled;
	
	@XmlElement(name = "Paused")
	private boolean paused;
	
	@XmlElement(name = "Suspended")
	private boolean suspended;
	
	@XmlElement(name = "Starting")
	private boolean starting;
	
	@XmlElement(name = "Snapshotting")
	private boolean snapshotting;
	
	@XmlElement(name = "Saving")
	private boolean saving;
	
	@XmlElement(name = "Stopping")
	private boolean stopping;
	
	@XmlElement(name = "Pausing")
	private boolean pausing;
	
	@XmlElement(name ="Resuming")
	private boolean resuming;
	
	
	public XmlVirtualMachineStatus()
	{
	}
	
	/**
	 * With a null JSON object every flag stays false, matching the no-argument constructor.
	 * Otherwise each of the eleven keys is read with false passed as the fallback.
	 */
	public XmlVirtualMachineStatus(JSONObject json)
    {
        if (json == null)
        {
            return;
        }
        
        this.all = JsonHelper.getBoolean(json, "ALL", false);
        this.enabled = JsonHelper.getBoolean(json, "Enabled", false);
        this.disabled = JsonHelper.getBoolean(json, "Disabled", false);
        this.paused = JsonHelper.getBoolean(json, "Paused", false);
        this.suspended = JsonHelper.getBoolean(json, "Suspended", false);
        this.starting = JsonHelper.getBoolean(json, "Starting", false);
        this.snapshotting = JsonHelper.getBoolean(json, "Snapshotting", false);
        this.saving = JsonHelper.getBoolean(json, "Saving", false);
        this.stopping = JsonHelper.getBoolean(json, "Stopping", false);
        this.pausing = JsonHelper.getBoolean(json, "Pausing", false);
        this.resuming = JsonHelper.getBoolean(json, "Resuming", false);
    }

	public final boolean isAll()
	{
		return all;
	}

	public final boolean isEnabled()
	{
		return enabled;
	}

	public final boolean isDisabled()
	{
		return disabled;
	}

	public final boolean isPaused()
	{
		return paused;
	}

	public final boolean isSuspended()
	{
		return suspended;
	}

	public final boolean isStarting()
	{
		return starting;
	}

	public final boolean isSnapshotting()
	{
		return snapshotting;
	}

	public final boolean isSaving()
	{
		return saving;
	}
	
	public final boolean isStopping()
	{
		return stopping;
	}
	
	public final boolean isPausing()
	{
		return pausing;
	}

	public final boolean isResuming()
	{
		return resuming;
	}
	
    /**
     * Builds a one-line dump of all eleven flags in field order for logging. Nothing is masked,
     * because the class holds only state flags.
     */
    @Override
    public String toString()
	{
        StringBuilder _sb = new StringBuilder();
        _sb
            .append("XmlVirtualMachineStatus: {")
            
            .append("all: ").append(this.all)
            .append(", enabled: ").append(this.enabled)
            .append(", disabled: ").append(this.disabled)
            .append(", paused: ").append(this.paused)
            .append(", suspended: ").append(this.suspended)
            .append(", starting: ").append(this.starting)
            .append(", snapshooting: ").append(this.snapshotting)
            .append(", saving: ").append(this.saving)
            .append(", stopping: ").append(this.stopping)
            .append(", pausing: ").append(this.pausing)
            .append(", resuming: ").append(this.resuming)
            
            .append("}");
        return _sb.toString();
	}
}
