/*
 * Sends three key checksums (default, custom and shared) for one session to
 * general/setEncryptionSettings and expects a ResponseSetEncryptionSettings reply. Only the
 * checksum strings travel in this payload. The constructor stores each one unchanged, and Gson
 * writes them under their JSON names.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

/**
 * 
 * The request for setEncryptionSettings function.
 *
 */
public final class RequestSetEncryptionSettings extends ARequestObsadex {
    @Expose
    @SerializedName("DefaultEncryptionKeyChecksum")
    private final String defaultEncryptionKeyChecksum_;
    
    @Expose
    @SerializedName("CustomEncryptionKeyChecksum")
    private final String customEncryptionKeyChecksum_;
    
    @Expose
    @SerializedName("SharedEncryptionKeyChecksum")
    private final String sharedEncryptionKeyChecksum_;

    public RequestSetEncryptionSettings(UUID sessionUID, String defaultEncryptionKeyChecksum, String customEncryptionKeyChecksum, String sharedEncryptionKeyChecksum) {
        super(sessionUID);
        
        // No checksum is validated or computed here, so the caller must already hold the final
        // text; a null argument is stored, and sent, as null.
        defaultEncryptionKeyChecksum_ = defaultEncryptionKeyChecksum;
        customEncryptionKeyChecksum_ = customEncryptionKeyChecksum;
        sharedEncryptionKeyChecksum_ = sharedEncryptionKeyChecksum;
    }

    public int getOperationType() {
        return 2;
    }

    @Override
    public Type getResponseType() {
        return ResponseSetEncryptionSettings.class;
    }

    @Override
    protected String getRelativeUri() {
        return "general/setEncryptionSettings";
    }

    @Override
    public int getFunctionType() {
        return 71;
    }
}
