/*
 * Holds MySQL connection settings for a backup, bound from XML elements or read from a JSONObject.
 * The settings are a temporary folder, host, user, password, port, database, a connection string
 * and an advanced connection string. Every value, the port included, is kept as a string.
 */
package com.obsadex.client.remote;

import javax.xml.bind.annotation.XmlElement;

import org.json.JSONObject;

public final class XmlMySQL
{
    @XmlElement(name = "TmpFolder")
    private String tmpFolder;

    @XmlElement(name = "Host")
    private String host;

    @XmlElement(name = "User")
    private String user;

    @XmlElement(name = "Password")
    private String password;

    /**
     * The port is stored as text here, unlike the int port of the FTP settings.
     */
    @XmlElement(name = "Port")
    private String port;

    @XmlElement(name = "ConnectStringAdvace")
    private String connectStringAdvace;

    @XmlElement(name = "Database")
    private String database;

    @XmlElement(name = "ConnectString")
    private String connectString;

    public XmlMySQL()
    {
    }

    /**
     * A null object leaves every field null. Otherwise null is passed to JsonHelper as the default
     * for each key.
     */
    public XmlMySQL(JSONObject mysqlObject)
    {
        if (mysqlObject == null)
            return;
        
        this.tmpFolder = JsonHelper.getString(mysqlObject, "TmpFolder", null);
        this.host = JsonHelper.getString(mysqlObject, "Host", null);
        this.user = JsonHelper.getString(mysqlObject, "User", null);
        this.password = JsonHelper.getString(mysqlObject, "Password", null);
        this.port = JsonHelper.getString(mysqlObject, "Port", null);
        this.connectStringAdvace = JsonHelper.getString(mysqlObject, "ConnectStringAdvace", null);
        this.database = JsonHelper.getString(mysqlObject, "Database", null);
        this.connectString = JsonHelper.getString(mysqlObject, "ConnectString", null);
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();

        // The password prints as *** when present and as null when absent. The field
        // connectStringAdvace appears under the label connectStringAdvance.
        builder.append("XmlMySQL: {")
                .append("tmpFolder: ").append(tmpFolder)
                .append(", host: ").append(host)
                .append(", user: ").append(user)
                .append(", password: ").append(password == null ? null : "***")
                .append(", port: ").append(port)
                .append(", connectStringAdvance: ").append(connectStringAdvace)
                .append(", database: ").append(database)
                .append(", connectString: ").append(connectString)
                .append("}");

        return builder.toString();
    }
}
