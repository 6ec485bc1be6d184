/*
 * Holds system-state backup settings, bound from XML or read from a JSONObject. They are a verify
 * flag, parameter and type names, a temporary folder, a network folder, disc paths, a
 * clear-temporary flag and credentials. The two type names are converted to codes on first request
 * through CSystemStateParamType and CSystemStateType, then cached. The other getters return the
 * stored values.
 */
package com.obsadex.client.remote;

import javax.xml.bind.annotation.XmlElement;

import org.json.JSONObject;

public final class XmlSystemState
{
    @XmlElement(name = "Verify")
    private boolean verify;

    @XmlElement(name = "SystemStateParam")
    private String systemStateParamTypeName;

    /**
     * Cached code for systemStateParamTypeName, where -1 means not yet resolved. This field is not
     * bound to XML.
     */
    private int systemStateParamType = -1;

    @XmlElement(name = "TmpFolder")
    private String tmpFolder;

    /**
     * Kept as text and read as a boolean only by clearTmpDir.
     */
    @XmlElement(name = "ClearTmpPath")
    private String clearTmpPath;

    @XmlElement(name = "TmpNetFolder")
    private String tmpNetFolder;

    @XmlElement(name = "TmpDisc")
    private String tmpDisc;

    @XmlElement(name = "AddDisc")
    private String addDisc;

    @XmlElement(name = "SystemStateType")
    private String systemStateTypeName;

    /**
     * Cached code for systemStateTypeName, using -1 as the unresolved marker just like
     * systemStateParamType.
     */
    private int systemStateType = -1;

    @XmlElement(name = "User")
    private String user;

    @XmlElement(name = "Password")
    private String password;

    public XmlSystemState()
    {
    }
    
    /**
     * A null object leaves verify false and every string null, so both type lookups later receive
     * a null name.
     */
    public XmlSystemState(JSONObject systemStateObject)
    {
        if (systemStateObject == null)
            return;
        
        this.verify = JsonHelper.getBoolean(systemStateObject, "Verify", false);
        this.systemStateParamTypeName = JsonHelper.getString(systemStateObject, "SystemStateParam", null);
        this.tmpFolder = JsonHelper.getString(systemStateObject, "TmpFolder", null);
        this.clearTmpPath = JsonHelper.getString(systemStateObject, "ClearTmpPath", null);
        this.tmpNetFolder = JsonHelper.getString(systemStateObject, "TmpNetFolder", null);
        this.tmpDisc = JsonHelper.getString(systemStateObject, "TmpDisc", null);
        this.addDisc = JsonHelper.getString(systemStateObject, "AddDisc", null);
        this.systemStateTypeName = JsonHelper.getString(systemStateObject, "SystemStateType", null);
        this.user = JsonHelper.getString(systemStateObject, "User", null);
        this.password = JsonHelper.getString(systemStateObject, "Password", null);
    }

    public boolean verify()
    {
        return verify;
    }

    /**
     * The first call converts the name and stores the code. Later calls reuse the stored code
     * unless it is -1.
     */
    public int getSystemStateParamType()
    {
        if (systemStateParamType == -1)
            systemStateParamType = CSystemStateParamType.INSTANCE.getValue(systemStateParamTypeName);

        return systemStateParamType;
    }

    public String getTmpDir()
    {
        return tmpFolder;
    }

    /**
     * Boolean.parseBoolean returns true only for "true" in any letter case. Null, an empty value
     * or "yes" all count as false.
     */
    public boolean clearTmpDir()
    {
        return Boolean.parseBoolean(clearTmpPath);
    }

    public String getTmpNetDir()
    {
        return tmpNetFolder;
    }

    public String getTmpDisc()
    {
        return tmpDisc;
    }

    public String getAddDisc()
    {
        return addDisc;
    }

    public int getSystemStateType()
    {
        if (systemStateType == -1)
            systemStateType = CSystemStateType.INSTANCE.getValue(systemStateTypeName);

        return systemStateType;
    }

    public String getUser()
    {
        return user;
    }

    public String getPassword()
    {
        return password;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();

        // Calling the two type getters here also fills their caches, and the password prints as
        // *** when it is set. The labels tmlDisc and adDisc print tmpDisc and addDisc.
        builder.append("XmlSystemState: {")
                .append("verify: ").append(verify)
                .append(", systemStateParamType: {S: ").append(systemStateParamTypeName).append(", V: ").append(this.getSystemStateParamType()).append("}")
                .append(", tmpFolder: ").append(tmpFolder)
                .append(", clearTmpPath: ").append(clearTmpPath)
                .append(", tmpNetFolder: ").append(tmpNetFolder)
                .append(", tmlDisc: ").append(tmpDisc)
                .append(", adDisc: ").append(addDisc)
                .append(", systemStateType: {S: ").append(systemStateTypeName).append(", V: ").append(this.getSystemStateType()).append("}")
                .append(", user: ").append(user)
                .append(", password: ").append(password == null ? null : "***")
                .append("}");

        return builder.toString();
    }
}
