/*
 * Carries the outcome of one AmazonS3Client request: the SystemResult with its error type, and the
 * part ETag, which is set only by a successful part upload and is null for downloads.
 */
package com.obsadex.client.net.http.client.amazon;

import com.amazonaws.services.s3.model.PartETag;
import com.obsadex.common.diagnostics.SystemResult;
import com.obsadex.common.functionality.IResponseBase;

public final class AmazonS3Response implements IResponseBase {

    private final SystemResult systemResult;
    private final PartETag partETag;

    public AmazonS3Response(final SystemResult systemResult, final PartETag partETag) {
        this.systemResult = systemResult;
        this.partETag = partETag;
    }

    @Override
    public SystemResult getSystemResult() {
        return systemResult;
    }

    public PartETag getPartETag() {
        return partETag;
    }
}
