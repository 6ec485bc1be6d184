/*
 * Reads briefcase settings: whether the briefcase is enabled, its host and project names, and an
 * encryption method code, each returned unchanged by its getter.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.AResponseObsadex;

/**
 * 
 * The response for getBriefcaseSettings function.
 *
 */
public final class ResponseGetBriefcaseSettings extends AResponseObsadex {
    /**
     * Defaults to false when the key is missing from the reply.
     */
    @Expose
    @SerializedName("IsBriefcaseEnabled")
    private boolean briefcaseEnabled;
    
    @Expose
    @SerializedName("BriefcaseHostName")
    private String briefcaseHostName;
    
    @Expose
    @SerializedName("BriefcaseProjectName")
    private String briefcaseProjectName;
    
    /**
     * Starts at -1, so a reply without BriefcaseEncryptionMethod can be told apart from one that
     * sent 0.
     */
    @Expose
    @SerializedName("BriefcaseEncryptionMethod")
    private int briefcaseEncryptionMethod = -1;

    public boolean isBriefcaseEnabled() {
        return briefcaseEnabled;
    }

    public String getBriefcaseHostName() {
        return briefcaseHostName;
    }
    
    public String getBriefcaseProjectName() {
        return briefcaseProjectName;
    }
    
    public int getBriefcaseEncryptionMethod() {
        return briefcaseEncryptionMethod;
    }
}
