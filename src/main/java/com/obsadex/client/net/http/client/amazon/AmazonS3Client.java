/*
 * Runs S3 transfers for the HttpClient framework. Each makeRequest builds a new SDK client from
 * the stored region, protocol and credentials, and then either uploads one part of a multipart
 * upload or streams an object's content into the caller's writer. The outcome is returned as an
 * AmazonS3Response holding a SystemResult error type and, for uploads, the part's ETag. A single
 * AbortRequest is shared with callers through getAbortRequest. makeRequest loads it with the live
 * upload or download stream so an abort can cancel the transfer. Its outer catch turns any failure
 * after a successful abort into the group-aborted exception.
 */
package com.obsadex.client.net.http.client.amazon;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.AbortMultipartUploadRequest;
import com.amazonaws.services.s3.model.PartETag;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectInputStream;
import com.obsadex.client.net.http.client.CNetException;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.IAbortRequest;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.diagnostics.SystemResult;
import com.obsadex.common.exception.ExceptionCollecter;
import com.obsadex.common.functionality.IRequestBase;
import com.obsadex.common.functionality.IResponseBase;
import com.obsadex.common.utils.Stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class AmazonS3Client extends HttpClient {

    private final Region regionEndpoint;
    private final Protocol communicationProtocol;
    private final String accessKey;
    private final String secretAccessKey;
    private final String sessionToken;

    /**
     * Holds the transfer currently in progress. The upload flag decides whether abort cancels the
     * multipart upload or aborts the download stream. aborted is not private so that makeRequest
     * can reset it at the start of each request.
     */
    private final class AbortRequest implements IAbortRequest {

        private AmazonS3 amazonS3;
        private AmazonS3UploadRequest uploadRequest;
        private S3ObjectInputStream downloadStream;
        private boolean upload;
        protected boolean aborted;

        public void set(final AmazonS3 request, final AmazonS3UploadRequest uploadRequest,
                final S3ObjectInputStream downloadStream, final boolean upload) {
            this.amazonS3 = request;
            this.uploadRequest = uploadRequest;
            this.downloadStream = downloadStream;
            this.upload = upload;
        }

        @Override
        public boolean abort() {
            if (upload) {
                // With nothing registered, abort makes no SDK call and reports success. This is
                // the case once a part upload has finished and its references were cleared.
                if (amazonS3 == null || uploadRequest == null) {
                    aborted = true;
                    return true;
                }
                AbortMultipartUploadRequest abortRequest = new AbortMultipartUploadRequest(
                        uploadRequest.getBucketName(), uploadRequest.getKey(), uploadRequest.getUploadId());
                try {
                    // Cancels the whole multipart upload named by bucket, key and upload id, not
                    // only the part being sent.
                    amazonS3.abortMultipartUpload(abortRequest);
                }
                catch (Throwable e) {
                    // A failed cancel leaves aborted false, so makeRequest's outer catch rethrows
                    // the real error rather than the group-aborted one.
                    aborted = false;
                    return false;
                }
            } else {
                if (downloadStream == null) {
                    aborted = true;
                    return true;
                }
                try {
                    // Aborting the S3ObjectInputStream drops its underlying connection, so the
                    // copy in makeRequest stops with an error.
                    downloadStream.abort();
                }
                catch (Throwable e) {
                    aborted = false;
                    return false;
                }
            }
            aborted = true;
            return true;
        }

        @Override
        public boolean isAborted() {
            return aborted;
        }
    }

    public AmazonS3Client(final Region regionEndpoint, final Protocol communicationProtocol, final String accessKey,
                          final String secretAccessKey, final String sessionToken) {
        this.regionEndpoint = regionEndpoint;
        this.communicationProtocol = communicationProtocol;
        this.accessKey = accessKey;
        this.secretAccessKey = secretAccessKey;
        this.sessionToken = sessionToken;
    }

    /**
     * Builds a fresh SDK client on every call, and makeRequest calls it once per request. A null
     * sessionToken selects plain key credentials; any other value selects temporary session
     * credentials.
     */
    public AmazonS3 createClient() {
        final ClientConfiguration configuration = new ClientConfiguration();
        configuration.withProtocol(communicationProtocol);

        final AmazonS3 client;
        if (sessionToken == null) {
            final AWSCredentials credentials = new BasicAWSCredentials(accessKey, secretAccessKey);
            client = new com.amazonaws.services.s3.AmazonS3Client(credentials, configuration);
        } else {
            final BasicSessionCredentials bSCredentials = new BasicSessionCredentials(accessKey, secretAccessKey,
                    sessionToken);
            client = new com.amazonaws.services.s3.AmazonS3Client(bSCredentials, configuration);
        }
        client.setRegion(regionEndpoint);
        return client;
    }

    /**
     * Picks the transfer direction from the request's concrete class. Any other IRequestBase fails
     * with NetException before any S3 call is made.
     */
    private boolean isUploadRequest(final IRequestBase request) throws NetException {
        if (request instanceof AmazonS3UploadRequest) {
            return true;
        } else if (request instanceof AmazonS3DownloadRequest) {
            return false;
        }
        throw new NetException(false, new Exception("UNKNOWN_AMAZONS3_REQUEST"));
    }

    /**
     * One instance serves every request made by this client, which is why makeRequest must reset
     * aborted first.
     */
    private final AbortRequest abortRequest = new AbortRequest();

    @Override
    protected IAbortRequest getAbortRequest() {
        return abortRequest;
    }

    @Override
    public IResponseBase makeRequest(final IRequestBase request, final InputStream reader, final long bytesToRead,
            final OutputStream writer, final long bytesToWrite, final int requestTimeout, final int responseTimeout)
            throws NetException {
        try {
            // Cleared first so that an abort of an earlier request does not make this request's
            // failures report as group-aborted.
            abortRequest.aborted = false;
            final SystemResult systemResult = new SystemResult(10, 4_000, 9999);
            // Stays null for downloads and for failed part uploads.
            PartETag partETag = null;
            final AmazonS3 clientS3 = createClient();
            if (isUploadRequest(request)) {
                final AmazonS3UploadRequest requestS3 = (AmazonS3UploadRequest)request;
                try {
                    // Set before uploadPart so that an abort arriving mid-upload can cancel the
                    // multipart upload, and cleared after it, so that the abort the group sends once
                    // the request has finished leaves the upload for its next part.
                    abortRequest.set(clientS3, requestS3, null, true);
                    partETag = clientS3.uploadPart(requestS3).getPartETag();
                    abortRequest.set(null, null, null, true);
                    systemResult.setErrorType(0);
                } catch (Throwable e) {
                    // A failed part upload cancels the whole multipart upload and returns a
                    // response with error type 3025 and no ETag instead of throwing.
                    final AbortMultipartUploadRequest abortRequest = new AbortMultipartUploadRequest(
                            requestS3.getBucketName(), requestS3.getKey(), requestS3.getUploadId());
                    clientS3.abortMultipartUpload(abortRequest);
                    systemResult.setErrorType(3025);
                }
            } else {
                final AmazonS3DownloadRequest requestS3 = (AmazonS3DownloadRequest)request;
                final S3Object responseS3;
                try {
                    // getObject runs before the download stream is registered with abortRequest.
                    responseS3 = clientS3.getObject(requestS3);
                } catch (Throwable e) {
                    throw new NetException(false, e);
                }
                // A null object yields error type 3302 rather than an exception.
                if (responseS3 == null) {
                    systemResult.setErrorType(3302);
                } else {
                    final S3ObjectInputStream is = responseS3.getObjectContent();
                    // Registered before the null check so that abort can cancel the copy below.
                    // With a null stream, abort simply reports success.
                    abortRequest.set(null, null, is, false);
                    if (is == null) {
                        systemResult.setErrorType(3303);
                    } else {
                        // Gathers both the copy failure and the close failure, so either one makes
                        // the request throw after the stream has been closed.
                        final ExceptionCollecter ec = new ExceptionCollecter();
                        try {
                            Stream.readAndWrite(is, bytesToWrite, new byte[1024], writer);
                        } catch (IOException e) {
                            ec.add(e);
                        } finally {
                            // Runs in finally so the stream is released whether or not the copy
                            // succeeded.
                            ec.add(Stream.close(is));
                        }
                        if (ec.hasValue()) {
                            throw new NetException(true, ec.get());
                        }
                        systemResult.setErrorType(0);
                    }
                }
            }
            // partETag is non-null only after a successful part upload.
            return new AmazonS3Response(systemResult, partETag);
        } catch (Throwable e) {
            // After a successful abort, every failure is reported as the shared group-aborted
            // exception, for example the read error that aborting the download stream causes.
            if (abortRequest.isAborted()) {
                throw CNetException.GROUP_REQUEST_ABORTED;
            }
            // Otherwise a NetException passes through unchanged and anything else is wrapped.
            if (e instanceof NetException) {
                throw (NetException)e;
            }
            throw new NetException(false, e);
        }
    }
}
