/*
 * Holds PostgreSQL connection settings for a backup, bound from XML elements or read from a
 * JSONObject. The settings are a temporary folder, host, user, password, port, schema, database
 * and two connection strings. Every value, the port included, is kept as a string.
 */
package com.obsadex.client.remote;

import javax.xml.bind.annotation.XmlElement;

import org.json.JSONObject;

public final class XmlPostgreSQL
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
     * The port is stored as text, not as a number.
     */
    @XmlElement(name = "Port")
    private String port;

    @XmlElement(name = "ConnectStringAdvace")
    private String connectStringAdvace;

    /**
     * Schema is the one setting this type holds beyond the fields of the MySQL settings.
     */
    @XmlElement(name = "Schema")
    private String schema;

    @XmlElement(name = "Database")
    private String database;

    @XmlElement(name = "ConnectString")
    private String connectString;

    public XmlPostgreSQL()
    {
    }

    /**
     * A null object leaves all fields null. Otherwise null is passed as the default for every key.
     */
    public XmlPostgreSQL(JSONObject postgreSQLObject)
    {
        if (postgreSQLObject == null)
            return;
        
        this.tmpFolder = JsonHelper.getString(postgreSQLObject, "TmpFolder", null);
        this.host = JsonHelper.getString(postgreSQLObject, "Host", null);
        this.user = JsonHelper.getString(postgreSQLObject, "User", null);
        this.password = JsonHelper.getString(postgreSQLObject, "Password", null);
        this.port = JsonHelper.getString(postgreSQLObject, "Port", null);
        this.connectStringAdvace = JsonHelper.getString(postgreSQLObject, "ConnectStringAdvace", null);
        this.schema = JsonHelper.getString(postgreSQLObject, "Schema", null);
        this.database = JsonHelper.getString(postgreSQLObject, "Database", null);
        this.connectString = JsonHelper.getString(postgreSQLObject, "ConnectString", null);
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();

        // Prints the settings in field order, replacing the password with *** when it is present.
        // The field connectStringAdvace appears under the label connectStringAdvance.
        builder.append("XmlPostgreSQL: {")
                .append("tmpFolder: ").append(tmpFolder)
                .append(", host: ").append(host)
                .append(", user: ").append(user)
                .append(", password: ").append(password == null ? null : "***")
                .append(", port: ").append(port)
                .append(", connectStringAdvance: ").append(connectStringAdvace)
                .append(", schema: ").append(schema)
                .append(", database: ").append(database)
                .append(", connectString: ").append(connectString)
                .append("}");

        return builder.toString();
    }
}
