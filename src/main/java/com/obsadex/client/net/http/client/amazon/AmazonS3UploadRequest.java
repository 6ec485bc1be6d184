/*
 * UploadPartRequest for one part of a multipart upload, tagged with operation type 2.
 * AmazonS3Client sends it through uploadPart.
 */
package com.obsadex.client.net.http.client.amazon;

import com.amazonaws.services.s3.model.UploadPartRequest;
import com.obsadex.common.functionality.IRequestBase;

public final class AmazonS3UploadRequest extends UploadPartRequest implements IRequestBase {

    @Override
    public int getOperationType() {
        return 2;
    }
}
