/*
 * Holds file-selection filter settings, bound by JAXB from XML elements or read from a JSONObject.
 * The settings are a hidden-files flag, a filter flag, a list of file extensions to include and a
 * list of directory patterns to exclude. The getters unwrap both string lists into plain arrays.
 */
package com.obsadex.client.remote;

import javax.xml.bind.annotation.XmlElement;

import org.json.JSONObject;

public final class XmlFilter
{
    @XmlElement(name = "IncludeHiddenFiles")
    private boolean includeHiddenFiles;

    @XmlElement(name = "IncludeFilter")
    private boolean includeFilter;

    @XmlElement(name = "FileExtension")
    private XmlArrayOfString filesExtensions;

    @XmlElement(name = "DirExcludePattern")
    private XmlArrayOfString dirsExcludePatterns;

    public XmlFilter()
    {
    }

    /**
     * A null object leaves every field at its default, so both flags are false and both lists are
     * null.
     */
    public XmlFilter(JSONObject filterObject)
    {
        if (filterObject == null)
            return;
        
        this.includeHiddenFiles = JsonHelper.getBoolean(filterObject, "IncludeHiddenFiles", false);
        this.includeFilter = JsonHelper.getBoolean(filterObject, "IncludeFilter", false);
        // optJSONObject gives null for a missing or non-object key, but a wrapper is still built
        // around it. After this constructor runs on a non-null object, neither list field is null.
        this.filesExtensions = new XmlArrayOfString(filterObject.optJSONObject("FileExtension"));
        this.dirsExcludePatterns = new XmlArrayOfString(filterObject.optJSONObject("DirExcludePattern"));
    }

    public boolean includeHidden()
    {
        return includeHiddenFiles;
    }

    public boolean includeFilter()
    {
        return includeFilter;
    }

    public String[] getFilesExtensionsToInclude()
    {
        // Null comes back only when the field was never set, as after the no-argument constructor
        // or a null JSON object.
        return (filesExtensions == null) ? null : filesExtensions.getStrings();
    }

    public String[] getDirsPatternsToExclude()
    {
        return (dirsExcludePatterns == null) ? null : dirsExcludePatterns.getStrings();
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();

        builder.append("XmlFilter: {")
                .append("includeHiddenFiles: ").append(includeHiddenFiles)
                .append(", includeFilter: ").append(includeFilter)
                .append(", filesExtensions: ").append(filesExtensions)
                .append(", dirsExcludePatterns: ").append(dirsExcludePatterns)
                .append("}");

        return builder.toString();
    }
}
