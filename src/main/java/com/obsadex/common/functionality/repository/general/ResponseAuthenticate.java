/*
 * Holds the fields Gson fills from an authenticate reply: the session UID, key salts and
 * passwords, storage properties in two possible forms, and a WebSockets URL. Plain getters return
 * the raw values. getStorageProperties merges the two storage forms into one StorageProperties
 * object and keeps it in a field that has no JSON mapping.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.functionality.AResponseObsadex;
import com.obsadex.common.storage.StorageProperties;
import com.obsadex.common.storage.StoragePropertiesCollection;

import java.util.UUID;

/**
 * 
 * The authentification response.
 *
 */
public final class ResponseAuthenticate extends AResponseObsadex {
    @Expose
    @SerializedName("SessionUID")
    private UUID sessionUID;
    
    @Expose
    @SerializedName("DefaultEncryptionKeySalt")
    private String defaultEncryptionKeySalt;
    
    @Expose
    @SerializedName("DefaultEncryptionKeyPassword")
    private String defaultEncryptionKeyPassword;
    
    /**
     * Only a salt is received for the custom key; there is no CustomEncryptionKeyPassword field,
     * unlike the default and shared keys.
     */
    @Expose
    @SerializedName("CustomEncryptionKeySalt")
    private String customEncryptionKeySalt;
    
    @Expose
    @SerializedName("SharedEncryptionKeySalt")
    private String sharedEncryptionKeySalt;
    
    @Expose
    @SerializedName("SharedEncryptionKeyPassword")
    private String sharedEncryptionKeyPassword;
    
    /**
     * Text form of the storage properties, parsed by StorageProperties.parse only when the
     * collection below is null.
     */
    @Expose
    @SerializedName("StorageProperties")
    private String storagePropertiesString;
    
    @Expose
    @SerializedName("StoragePropertiesCollection")
    private StoragePropertiesCollection storagePropertiesCollection;
    
    private StorageProperties storageProperties;
    
    @Expose
    @SerializedName("WebSocketsURLForCloud")
    private String webSocketsURLForCloud;

    /**
     * Null when the reply JSON lacks SessionUID, since Gson leaves absent fields at their
     * defaults.
     */
    public UUID getSessionUID() {
        return sessionUID;
    }

    public String getDefaultEncryptionKeySalt() {
        return defaultEncryptionKeySalt;
    }

    public String getDefaultEncryptionKeyPassword() {
        return defaultEncryptionKeyPassword;
    }

    public String getCustomEncryptionKeySalt() {
        return customEncryptionKeySalt;
    }

    public String getSharedEncryptionKeySalt() {
        return sharedEncryptionKeySalt;
    }

    public String getSharedEncryptionKeyPassword() {
        return sharedEncryptionKeyPassword;
    }

    /**
     * The StoragePropertiesCollection form is preferred, and the StorageProperties string is
     * parsed only when the collection is absent. The result is cached after the first non-null
     * value. A thrown ObsadexException or a null result leaves the cache empty, so the next call
     * tries again.
     */
    public StorageProperties getStorageProperties() throws ObsadexException {
        if (storageProperties == null) {
            if (storagePropertiesCollection == null) {
                storageProperties = StorageProperties.parse(storagePropertiesString);
            } else {
                storageProperties = storagePropertiesCollection.getStorageProperties();
            }
        }
        
        return storageProperties;
    }

    public String getWebSocketsURLForCloud() {
        return webSocketsURLForCloud;
    }
}
