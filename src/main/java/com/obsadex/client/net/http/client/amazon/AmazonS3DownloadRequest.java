/*
 * GetObjectRequest for a single S3 object, tagged with operation type 1. AmazonS3Client sends it
 * down its download branch because of its class.
 */
package com.obsadex.client.net.http.client.amazon;

import com.amazonaws.services.s3.model.GetObjectRequest;
import com.obsadex.common.functionality.IRequestBase;

public final class AmazonS3DownloadRequest extends GetObjectRequest implements IRequestBase {

    public AmazonS3DownloadRequest(String bucketName, String key) {
        super(bucketName, key);
    }

    @Override
    public int getOperationType() {
        return 1;
    }
}
