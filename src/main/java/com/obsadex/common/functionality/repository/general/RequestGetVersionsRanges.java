/*
 * Builds a getVersionsRanges request for one session from a host name, project name, timeline and
 * ranges limit. Gson writes the annotated fields under their JSON keys. The overrides give the
 * inherited ARequestObsadex code the relative path, the ResponseGetVersionsRanges reply type and
 * fixed numeric codes.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.conversion.DateConverter;
import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

/**
 * 
 * The request for getVersionsRanges function.
 *
 */
public final class RequestGetVersionsRanges extends ARequestObsadex {
    @Expose
    @SerializedName("HostName")
    private final String hostName_;
    
    @Expose
    @SerializedName("ProjectName")
    private final String projectName_;

    @Expose
    @SerializedName("TimelineUTC")
    private final String timelineUTC_;

    @Expose
    @SerializedName("RangesLimit")
    private final int rangesLimit_;

    public RequestGetVersionsRanges(UUID sessionUID, String hostName, String projectName, long timelineUTC, int rangesLimit) {
        super(sessionUID);
        
        hostName_ = hostName;
        projectName_ = projectName;
        // The long timestamp is converted to its string form once, here, so the TimelineUTC field
        // carries text rather than a number.
        timelineUTC_ = DateConverter.getAsString(timelineUTC);
        // The limit is stored without a range check, so zero or a negative value goes out as
        // given.
        rangesLimit_ = rangesLimit;
    }

    public int getOperationType() {
        return 1;
    }

    @Override
    public Type getResponseType() {
        return ResponseGetVersionsRanges.class;
    }

    @Override
    protected String getRelativeUri() {
        return "general/getVersionsRanges";
    }

    @Override
    public int getFunctionType() {
        return 42;
    }
}
