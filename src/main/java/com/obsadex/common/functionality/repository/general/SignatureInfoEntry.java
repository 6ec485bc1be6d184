/*
 * Plain entry filled by Gson, holding two UUIDs, one for a data block and one for a version, plus
 * a signature size as a long. It does not extend AResponseObsadex and has no conversion logic;
 * each getter returns its field unchanged.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

final public class SignatureInfoEntry {

    @Expose
    @SerializedName("DataBlockUID")
    private java.util.UUID dataBlockUID;

    @Expose
    @SerializedName("SignatureSize")
    private long signatureSize;

    @Expose
    @SerializedName("VersionUID")
    private java.util.UUID versionUID;

    public java.util.UUID getDataBlockUID() {
        return dataBlockUID;
    }

    public long getSignatureSize() {
        return signatureSize;
    }

    public java.util.UUID getVersionUID() {
        return versionUID;
    }

}
