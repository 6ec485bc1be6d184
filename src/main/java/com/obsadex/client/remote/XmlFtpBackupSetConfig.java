/*
 * Carries the FTP connection settings of a backup set: host, port, credentials, root folder,
 * passive mode and text encoding. The settings are bound from XML elements or read from a
 * JSONObject. The encoding arrives as a name. On first request it is turned into a numeric code
 * through the CEncodingType table, and that code is then cached.
 */
package com.obsadex.client.remote;

import com.obsadex.client.remote.enums.AEnums;
import com.obsadex.client.remote.enums.CEnum;

import javax.xml.bind.annotation.XmlElement;

import org.json.JSONObject;

public final class XmlFtpBackupSetConfig
{
    /**
     * Encoding name-to-code table, in which "Auto" pairs with 1 and "UTF8" with 2. Lookups go
     * through the shared INSTANCE.
     */
    public final static class CEncodingType extends AEnums
    {
        public final static CEnum AUTO = new CEnum("Auto", 1);
        public final static CEnum UTF8 = new CEnum("UTF8", 2);

        public final static CEncodingType INSTANCE = new CEncodingType();
        
        public CEncodingType()
        {
            super(AUTO, UTF8);
        }
    }

    @XmlElement(name = "Encoding")
    private String encodingName;

    /**
     * Cached numeric encoding, where -1 means it has not yet been resolved from encodingName. This
     * field is not bound to XML.
     */
    private int encoding = -1;

    @XmlElement(name = "User")
    private String user;

    @XmlElement(name = "Password")
    private String password;

    @XmlElement(name = "RootFolder")
    private String rootFolder;

    @XmlElement(name = "Host")
    private String host;

    @XmlElement(name = "Port")
    private int port;

    @XmlElement(name = "Passive")
    private boolean passive;
    
    public XmlFtpBackupSetConfig()
    {
    }
    
    /**
     * A null object leaves every field at its default: strings null, port 0 and passive false.
     */
    public XmlFtpBackupSetConfig(JSONObject ftpOptionsObject)
    {
        if (ftpOptionsObject == null)
            return;
        
        this.encodingName = JsonHelper.getString(ftpOptionsObject, "Encoding", null);
        this.user = JsonHelper.getString(ftpOptionsObject, "User", null);
        this.password = JsonHelper.getString(ftpOptionsObject, "Password", null);
        this.rootFolder = JsonHelper.getString(ftpOptionsObject, "RootFolder", null);
        this.host = JsonHelper.getString(ftpOptionsObject, "Host", null);
        this.port = JsonHelper.getInteger(ftpOptionsObject, "Port", 0);
        this.passive = JsonHelper.getBoolean(ftpOptionsObject, "Passive", false);
    }

    /**
     * On the first call, encodingName is converted through CEncodingType.INSTANCE and the result
     * is stored. Later calls return the stored code unless it is still -1.
     */
    public int getEncodingType()
    {
        if (encoding == -1)
            encoding = CEncodingType.INSTANCE.getValue(encodingName);

        return encoding;
    }

    public String getUser()
    {
        return user;
    }

    public String getPassword()
    {
        return password;
    }

    public String getRootFolder()
    {
        return rootFolder;
    }

    public String getHost()
    {
        return host;
    }

    public int getPort()
    {
        return port;
    }

    public boolean isPassive()
    {
        return passive;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();

        // The password prints as *** when it is set and as null otherwise. Calling getEncodingType
        // here also fills the cached code as a side effect.
        builder.append("XmlFtpBackupSetConfig: {")
            .append("encoding: {S: ").append(encodingName).append(", V: ").append(this.getEncodingType()).append("}")
            .append(", user: ").append(user)
            .append(", password: ").append(password == null ? null : "***")
            .append(", rootFolder: ").append(rootFolder)
            .append(", host: ").append(host)
            .append(", port: ").append(port)
            .append(", passive: ").append(passive)
            .append("}");

        return builder.toString();
    }
}
