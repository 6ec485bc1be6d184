/*
 * Describes one file or directory entry: root path, path, optional credentials with a secured
 * flag, modification time and size. An entry is bound from XML, read from a JSONObject, or built
 * directly from a path, time and size. The modification time arrives as text and is converted to a
 * long on first request, then cached.
 */
package com.obsadex.client.remote;

import javax.xml.bind.annotation.XmlElement;

import org.json.JSONObject;

public final class XmlPathItem
{
    @XmlElement(name = "RootPath")
    private String rootPath;

    @XmlElement(name = "Path")
    private String path;

    @XmlElement(name = "User")
    private String user;

    @XmlElement(name = "Password")
    private String password;

    @XmlElement(name = "IsSecured")
    private boolean isSecured;

    @XmlElement(name = "ModifiedTime")
    private String modifiedTimeText;

    /**
     * Cached modification time, where -1 marks it as not yet converted from modifiedTimeText. This
     * field is not bound to XML.
     */
    private long modifiedTime = -1;

    @XmlElement(name = "Size")
    private long size;

    public XmlPathItem()
    {
    }

    /**
     * A null object leaves the strings null, isSecured false, size 0 and modifiedTime -1.
     */
    public XmlPathItem(JSONObject pathItemObject)
    {
        if (pathItemObject == null)
            return;
        
        this.rootPath = JsonHelper.getString(pathItemObject, "RootPath", null);
        this.path = JsonHelper.getString(pathItemObject, "Path", null);
        this.user = JsonHelper.getString(pathItemObject, "User", null);
        this.password = JsonHelper.getString(pathItemObject, "Password", null);
        this.isSecured = JsonHelper.getBoolean(pathItemObject, "IsSecured", false);
        this.modifiedTimeText = JsonHelper.getString(pathItemObject, "ModifiedTime", null);
        this.size = JsonHelper.getLong(pathItemObject, "Size", 0L);
    }

    /**
     * Builds an entry from known values, leaving rootPath, the credentials and modifiedTimeText
     * null. Passing -1 as mtime makes getModificationTime later convert that null text instead.
     */
    public XmlPathItem(String path, long mtime, long size)
    {
        this.path = path;
        this.modifiedTime = mtime;
        this.size = size;
    }

    public String getRootPath()
    {
        return rootPath;
    }

    public String getPath()
    {
        return path;
    }
    
    public String getUser()
    {
        return user;
    }

    public String getPassword()
    {
        return password;
    }
    
    public boolean isSecured()
    {
        return isSecured;
    }

    /**
     * The first call converts the text through XmlDateConverter and stores the result. Any stored
     * value other than -1 is returned directly, including one given to the three-argument
     * constructor.
     */
    public long getModificationTime()
    {
        if (modifiedTime == -1)
            modifiedTime = XmlDateConverter.getAsLong(modifiedTimeText);

        return modifiedTime;
    }
    
    public long getSize()
    {
        return size;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();

        builder.append("XmlPathItem: {")
                .append("rootPath: ").append(rootPath)
                .append(", path: ").append(path)
                .append(", user: ").append(user)
                .append(", password: ").append(password == null ? null : "***")
                .append(", isSecured: ").append(isSecured)
                .append(", modifiedTime: {S: ").append(modifiedTimeText).append(", L: ").append(this.getModificationTime()).append("}")
                .append(", size: ").append(size)
                .append("}");

        return builder.toString();
    }
}
