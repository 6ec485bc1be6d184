/*
 * Describes a Hyper-V backup source, bound from XML or read from a JSONObject. It holds a
 * temporary folder, the GUIDs and the names of the virtual machines as string lists, and a status
 * object. The getters hand the two lists out as arrays.
 */
package com.obsadex.client.remote;

import javax.xml.bind.annotation.XmlElement;

import org.json.JSONObject;

public final class XmlHyperV
{
    @XmlElement(name = "TmpFolder")
    private String tmpFolder;

    @XmlElement(name = "VirtualMachineGuid")
    private XmlArrayOfString virtualMachinesUIDs;

    @XmlElement(name = "VirtualMachineName")
    private XmlArrayOfString virtualMachinesNames;

    @XmlElement(name = "Status")
    private XmlVirtualMachineStatus status;

    public XmlHyperV()
    {
    }

    /**
     * A null object leaves all four fields null. Otherwise the list and status wrappers are built
     * even for missing keys, and in that case they receive null from optJSONObject.
     */
    public XmlHyperV(JSONObject hyperVObject)
    {
        if (hyperVObject == null)
            return;
        
        this.tmpFolder = JsonHelper.getString(hyperVObject, "TmpFolder", null);
        this.virtualMachinesUIDs = new XmlArrayOfString(hyperVObject.optJSONObject("VirtualMachineGuid"));
        this.virtualMachinesNames = new XmlArrayOfString(hyperVObject.optJSONObject("VirtualMachineName"));
        this.status = new XmlVirtualMachineStatus(hyperVObject.optJSONObject("Status"));
    }

    public String getTmpFolder()
    {
        return tmpFolder;
    }

    public String[] getVirtualMachinesUIDs()
    {
        // Null comes back only when the field was never set, as after the no-argument constructor
        // or a null JSON object.
        return (virtualMachinesUIDs == null) ? null : virtualMachinesUIDs.getStrings();
    }

    public String[] getVirtualMachinesNames()
    {
        return (virtualMachinesNames == null) ? null : virtualMachinesNames.getStrings();
    }

    public XmlVirtualMachineStatus getStatus()
    {
        return status;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();

        builder.append("XmlHyperV: {")
                .append("tmpFolder: ").append(tmpFolder)
                .append(", virtualMachinesUIDs: ").append(virtualMachinesUIDs)
                .append(", virtualMachinesNames: ").append(virtualMachinesNames)
                .append(", status: ").append(status)
                .append("}");

        return builder.toString();
    }
}
