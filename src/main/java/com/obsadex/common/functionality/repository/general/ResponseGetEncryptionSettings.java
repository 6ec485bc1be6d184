/*
 * Holds a reply about encryption settings: two flags and a key checksum that Gson fills from the
 * fields named IsDefined, IsDefaultSettings and EncryptionKeyChecksum, each read back through a
 * plain getter.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.AResponseObsadex;

final public class ResponseGetEncryptionSettings extends AResponseObsadex {

    @Expose
    @SerializedName("IsDefined")
    private boolean defined;

    @Expose
    @SerializedName("IsDefaultSettings")
    private boolean defaultSettings;

    @Expose
    @SerializedName("EncryptionKeyChecksum")
    private String encryptionKeyChecksum;

    public boolean isDefined() {
        return defined;
    }

    public boolean isDefaultSettings() {
        return this.defaultSettings;
    }

    /**
     * The checksum is returned exactly as received; nothing here computes or compares it.
     */
    public String getEncryptionKeyChecksum() {
        return encryptionKeyChecksum;
    }

}
