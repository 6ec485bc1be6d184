/*
 * Reads account statistics: two UTC dates that arrive as strings, plus three counters. Each date
 * string is converted to a long by DateConverter on the first getter call and cached in a
 * companion field. The counters come straight from Gson.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.conversion.DateConverter;
import com.obsadex.common.functionality.AResponseObsadex;

/**
 * 
 * The response for getAccountStatistics.
 *
 */
public final class ResponseGetAccountStatistics extends AResponseObsadex {
    @Expose
    @SerializedName("AccountCreationDateUTC")
    private String accountCreationDateUTC_;
    
    /**
     * -1 marks "not yet converted"; this field carries no annotations, so it acts only as a cache
     * for the getter.
     */
    private long accountCreationDateUTC = -1;
    
    @Expose
    @SerializedName("AccountExpirationDateUTC")
    private String accountExpirationDateUTC_;
    
    private long accountExpirationDateUTC = -1;
    
    @Expose
    @SerializedName("FilesCount")
    private int filesCount;
    
    @Expose
    @SerializedName("TaskFailureCount")
    private int taskFailureCount;
    
    @Expose
    @SerializedName("TaskSuccessCount")
    private int taskSuccessCount;
    
    public long getAccountCreationDateUTC() {
        // The first call converts the string and stores the result. A second call then sees a
        // value other than -1 and returns it without calling DateConverter again. If the
        // conversion itself yields -1, nothing sticks and every call converts anew.
        if (accountCreationDateUTC == -1) {
            accountCreationDateUTC = DateConverter.getAsLong(accountCreationDateUTC_);
        }
        
        return accountCreationDateUTC;
    }
    
    /**
     * Uses the same lazy pattern as the creation date, with its own cache field.
     */
    public long getAccountExpirationDateUTC() {
        if (accountExpirationDateUTC == -1) {
            accountExpirationDateUTC = DateConverter.getAsLong(accountExpirationDateUTC_);
        }
        
        return accountExpirationDateUTC;
    }
    
    public int getFilesCount() {
        return filesCount;
    }
    
    public int getTaskFailureCount() {
        return taskFailureCount;
    }
    
    public int getTaskSuccessCount() {
        return taskSuccessCount;
    }
}
