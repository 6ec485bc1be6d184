/*
 * Holds the host, user name, password, machine name and temporary directory of a VMware backup
 * set. JAXB fills it through the @XmlElement names, or the JSON constructor fills it from keys of
 * the same names, and read-only getters expose the values.
 */
package com.obsadex.client.remote;

import javax.xml.bind.annotation.XmlElement;

import org.json.JSONObject;

public final class XmlVMwareType1BackupSetConfig
{
	@XmlElement(name = "Host")
	private String host;
	
	@XmlElement(name = "UserName")
	private String userName;
	
	@XmlElement(name = "Password")
	private String password;
	
	@XmlElement(name = "MachineName")
	private String machineName;
	
	@XmlElement(name = "TempDir")
	private String tmpDir;
	
	
	public XmlVMwareType1BackupSetConfig()
	{
	}
	
	/**
	 * A null JSON object leaves every field null, the same as the no-argument constructor.
	 * Otherwise each key is read with null passed as the fallback.
	 */
	public XmlVMwareType1BackupSetConfig(JSONObject json)
    {
        if (json == null)
        {
            return;
        }
        
        this.host = JsonHelper.getString(json, "Host", null);
        this.userName = JsonHelper.getString(json, "UserName", null);
        this.password = JsonHelper.getString(json, "Password", null);
        this.machineName = JsonHelper.getString(json, "MachineName", null);
        this.tmpDir = JsonHelper.getString(json, "TempDir", null);
    }

	public final String getHost()
	{
		return host;
	}
	
	public final String getUser()
	{
		return userName;
	}
	
	public final String getPassword()
	{
		return password;
	}

    public final String getMachineName()
    {
        return machineName;
    }

	public final String getTmpDir()
	{
		return tmpDir;
	}
	
    /**
     * The password is printed as *** when set and as null when absent, so this method never writes
     * the real value into logs.
     */
    @Override
    public String toString()
	{
        StringBuilder _sb = new StringBuilder();
        _sb
            .append("XmlVMwareType1BackupSetConfig: {")
            
            .append("host: ").append(this.host)
            .append(", userName: ").append(this.userName)
            .append(", password: ").append(this.password == null ? null : "***")
            .append(", machineName: ").append(this.machineName)
            .append(", tmpDir: ").append(this.tmpDir)
            
            .append("}");
        return _sb.toString();
	}
}
