/*
 * Reads account properties from a reply: capacity and used space as longs, a product key expiry
 * flag and a license type code, each returned by a plain getter.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.AResponseObsadex;

/**
 * 
 * The response type for an account's properties request.
 *
 */
public final class ResponseGetAccountProperties extends AResponseObsadex {
    @Expose
    @SerializedName("Capacity")
    private long capacity;
    
    @Expose
    @SerializedName("UsedSpace")
    private long usedSpace;
    
    @Expose
    @SerializedName("IsProductKeyExpiring")
    private boolean productKeyExpiring;
    
    /**
     * Initialized to -1, so a reply without LicenseType yields -1 rather than 0; the other fields
     * fall back to 0 or false.
     */
    @Expose
    @SerializedName("LicenseType")
    private int licenseType = -1;
    
    public long getCapacity() {
        return capacity;
    }
    
    public long getUsedSpace() {
        return usedSpace;
    }
    
    public boolean isProductKeyExpiring() {
        return productKeyExpiring;
    }
    
    public int getLicenseType() {
        return licenseType;
    }
}
