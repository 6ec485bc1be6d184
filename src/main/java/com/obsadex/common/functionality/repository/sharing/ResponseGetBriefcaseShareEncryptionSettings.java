/*
 * Read-only reply holding a share's encryption method code and its key salt and key password
 * strings, as filled by Gson.
 */
package com.obsadex.common.functionality.repository.sharing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.AResponseObsadex;

public final class ResponseGetBriefcaseShareEncryptionSettings extends AResponseObsadex {

    @Expose
    @SerializedName(value = "EncryptionMethod")
    private int encryptionMethod = -1;

    @Expose
    @SerializedName(value = "EncryptionKeySalt")
    private String encryptionKeySalt;

    @Expose
    @SerializedName(value = "EncryptionKeyPassword")
    private String encryptionKeyPassword;

    public ResponseGetBriefcaseShareEncryptionSettings() {}

    public int getEncryptionMethod() {
        return encryptionMethod;
    }

    public String getEncryptionKeySalt() {
        return encryptionKeySalt;
    }

    public String getEncryptionKeyPassword() {
        return encryptionKeyPassword;
    }
}
