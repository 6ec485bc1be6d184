/*
 * S3 backend for RemoteStorage. Uploads go out as parts of a multipart upload whose ID and part
 * number come from an AmazonS3UploadExtraObject, and each part's ETag is appended to that object's
 * list. Objects are addressed by the path StorageUnixPath builds from the container name, block
 * UID and data type. Descriptions use type 1 with the last argument true and travel as UTF-8 JSON.
 * Downloads request a byte range of that object. Every transfer gets its client from
 * HttpClient.getAmazon with the configuration's region, HTTPS and credentials. Block info,
 * description collections and partial block listings are answered locally without any request.
 */
package com.obsadex.client.net.storage.amazon.implementation;

import com.amazonaws.services.s3.model.PartETag;
import com.obsadex.client.filesystem.FilePartInput;
import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.client.net.http.client.amazon.AmazonS3Client;
import com.obsadex.client.net.http.client.amazon.AmazonS3DownloadRequest;
import com.obsadex.client.net.http.client.amazon.AmazonS3Response;
import com.obsadex.client.net.http.client.amazon.AmazonS3UploadRequest;
import com.obsadex.client.net.repository.AHost;
import com.obsadex.client.net.repository.DataBlockInfo;
import com.obsadex.client.net.repository.UploadPartialVersionInfo;
import com.obsadex.client.net.repository.cache.RepositoryCache;
import com.obsadex.client.net.storage.AExtraObject;
import com.obsadex.client.net.storage.AStorageImplementation;
import com.obsadex.client.net.storage.DataInfo;
import com.obsadex.client.net.storage.amazon.AmazonS3UploadExtraObject;
import com.obsadex.common.conversion.UTF8Converter;
import com.obsadex.common.datadescription.DataDescriptionCollection;
import com.obsadex.common.datadescription.PartialDataDescription;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.serialization.JsonSerializer;
import com.obsadex.common.storage.StorageProperties;
import com.obsadex.common.storage.StorageUnixPath;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public final class AmazonS3Implementation extends AStorageImplementation
{
    private final AmazonS3Configuration configuration;

    /**
     * Builds the client from the same settings that upload and download pass inline; neither of
     * them calls this method.
     */
    public AmazonS3Client getAmazonS3Client()
    {
        return (AmazonS3Client) HttpClient.getAmazon(this.configuration.getRegionEndPoint(),
                this.configuration.getCommunicationProtocol(),
                this.configuration.getAccessKey(),
                this.configuration.getSecretAccessKey(),
                this.configuration.getSessionToken());
    }

    /**
     * Sends one part and returns its ETag. The request carries no offset; S3 places a part only by
     * its upload ID and part number.
     */
    private PartETag upload(
            final int processKey,
            final InputStream reader, // can be null
            final long bytesToRead, // can be negative
            final String path,
            @SuppressWarnings("unused") final long destinationOffset,
            final int responseTimeout,
            final String uploadID,
            final int partNumber) throws ObsadexException, NetException
    {
        // Zero or negative counts skip the request and return null, so the callers below still
        // append a null tag.
        if (bytesToRead < 1)
        {
            return null;
        }

        final AmazonS3UploadRequest _request = new AmazonS3UploadRequest();
        _request.setBucketName(this.configuration.getBucketName());
        _request.setKey(path);
        _request.setUploadId(uploadID);
        _request.setPartNumber(partNumber);
        _request.setInputStream(reader);
        // The part length comes from bytesToRead, not from the stream itself.
        _request.setPartSize(bytesToRead);

        final AmazonS3Response _response =
                (AmazonS3Response) HttpClient.getAmazon(this.configuration.getRegionEndPoint(),
                        this.configuration.getCommunicationProtocol(),
                        this.configuration.getAccessKey(),
                        this.configuration.getSecretAccessKey(),
                        this.configuration.getSessionToken()).sendData(processKey,
                                _request,
                                null,
                                -1,
                                responseTimeout);

        // A nonzero error type is thrown as ObsadexExecutionException instead of returning an ETag.
        if (_response.getSystemResult().getErrorType() != 0)
        {
            throw new ObsadexExecutionException(_response.getSystemResult());
        }
        else
        {
            return _response.getPartETag();
        }
    }

    /**
     * Fetches a byte range of the object at path into writer and throws ObsadexExecutionException
     * when the result has a nonzero error type.
     */
    private void download(
            final int processKey,
            final OutputStream writer, // can be null
            final long bytesToWrite, // can be negative
            final String path,
            final long sourceOffset,
            final int responseTimeout) throws ObsadexException, NetException
    {
        // A count below one returns before any request, leaving writer untouched.
        if (bytesToWrite < 1)
        {
            return;
        }

        final AmazonS3DownloadRequest _request = new AmazonS3DownloadRequest(
                this.configuration.getBucketName(),
                path);
        // The end offset is inclusive: 50 bytes from offset 100 request bytes 100 to 149.
        _request.setRange(sourceOffset, sourceOffset + bytesToWrite - 1);

        final AmazonS3Response _response =
                (AmazonS3Response) HttpClient.getAmazon(this.configuration.getRegionEndPoint(),
                        this.configuration.getCommunicationProtocol(),
                        this.configuration.getAccessKey(),
                        this.configuration.getSecretAccessKey(),
                        this.configuration.getSessionToken()).getData(processKey,
                                _request,
                                writer,
                                bytesToWrite,
                                responseTimeout);

        if (_response.getSystemResult().getErrorType() != 0)
        {
            throw new ObsadexExecutionException(_response.getSystemResult());
        }
    }


    public final AmazonS3Configuration getConfiguration()
    {
        return this.configuration;
    }

    /**
     * The properties must be AmazonS3Properties, because the configuration casts them.
     */
    public AmazonS3Implementation(
            final StorageProperties storageProperties, final Session session)
    {
        this.configuration = new AmazonS3Configuration(storageProperties, session);
    }


    /**
     * The part number is read here but never advanced, so the caller must call setPartNumber
     * before each part. Tags land in the list in call order.
     */
    @Override
    public void uploadBlock(
            final int processKey,
            final int dataType,
            final InputStream reader, // can be null
            final long bytesToRead, // can be negative
            final long destinationOffset,
            final DataBlockInfo dataBlockInfo,
            final int responseTimeout,
            final AExtraObject extraObject) throws ObsadexException, NetException
    {
        // Any other AExtraObject type fails here with ClassCastException.
        final AmazonS3UploadExtraObject _amazonObject = (AmazonS3UploadExtraObject) extraObject;
        _amazonObject.addPartETag(this.upload(
                processKey,
                reader,
                bytesToRead,
                StorageUnixPath.getPath(dataBlockInfo.getUserContainerName(),
                        dataBlockInfo.getDataBlockUID(),
                        dataType,
                        false),
                destinationOffset,
                responseTimeout,
                _amazonObject.getUploadID(),
                _amazonObject.getPartNumber()));
    }

    /**
     * A null description returns early and adds no tag. Otherwise the JSON bytes are uploaded in
     * full to the description path at offset 0, under the extra object's upload ID and current
     * part number.
     */
    @Override
    public void uploadPartialBlockDescription(
            final int processKey,
            final PartialDataDescription dataDescription, // can be null
            final DataBlockInfo dataBlockInfo,
            final int responseTimeout,
            final AExtraObject extraObject) throws ObsadexException, NetException
    {
        if (dataDescription == null)
        {
            return;
        }

        final AmazonS3UploadExtraObject _amazonObject = (AmazonS3UploadExtraObject) extraObject;

        // The part size sent is the UTF-8 byte length, not the character count, so multi-byte
        // characters are counted in full.
        final byte[] _dataDescription = UTF8Converter.getBytes(JsonSerializer.serialize(dataDescription));
        final ByteArrayInputStream _bais = new ByteArrayInputStream(_dataDescription);
        _amazonObject.addPartETag(this.upload(
                processKey,
                _bais,
                _dataDescription.length,
                StorageUnixPath.getPath(dataBlockInfo.getUserContainerName(),
                        dataBlockInfo.getDataBlockUID(),
                        1,
                        true),
                0,
                responseTimeout,
                _amazonObject.getUploadID(),
                _amazonObject.getPartNumber()));
    }


    /**
     * Forwards to download with the data path built from dataType; a zero or negative bytesToWrite
     * downloads nothing.
     */
    @Override
    public void downloadBlock(
            final int processKey,
            final int dataType,
            final OutputStream writer, // can be null
            final long bytesToWrite, // can be negative
            final long sourceOffset,
            final DataBlockInfo dataBlockInfo,
            final int responseTimeout) throws ObsadexException, NetException
    {
        this.download(
                processKey,
                writer,
                bytesToWrite,
                StorageUnixPath.getPath(dataBlockInfo.getUserContainerName(),
                        dataBlockInfo.getDataBlockUID(),
                        dataType,
                        false),
                sourceOffset,
                responseTimeout);
    }


    /**
     * Buffers the whole description in memory before parsing it. With descriptionSize below one
     * nothing is fetched and an empty array goes to the deserializer.
     */
    @Override
    public PartialDataDescription downloadPartialBlockDescription(
            final int processKey,
            final DataBlockInfo dataBlockInfo,
            final long descriptionSize,
            final int responseTimeout) throws ObsadexException, NetException
    {
        final ByteArrayOutputStream _descriptionWriter = new ByteArrayOutputStream();
        this.download(
                processKey,
                _descriptionWriter,
                descriptionSize,
                StorageUnixPath.getPath(dataBlockInfo.getUserContainerName(),
                        dataBlockInfo.getDataBlockUID(),
                        1,
                        true),
                0,
                responseTimeout);

        return (PartialDataDescription) JsonSerializer.deserialize(_descriptionWriter.toByteArray(),
                PartialDataDescription.class);
    }

    /**
     * Answers without contacting S3, giving size -1 and status 0 for every block.
     */
    @Override
    public DataInfo getDataInfo(
            @SuppressWarnings("unused") final int processKey,
            @SuppressWarnings("unused") final int dataType,
            @SuppressWarnings("unused") final UUID dataBlockUID,
            @SuppressWarnings("unused") final int responseTimeout)
    {
        return new DataInfo(-1, 0);
    }


    /**
     * Always null, so callers of this backend must handle a null array.
     */
    @Override
    public FilePartInput[] getPartialDataBlocks(
            @SuppressWarnings("unused") final int processKey,
            @SuppressWarnings("unused") final AHost host,
            @SuppressWarnings("unused") final String projectName,
            @SuppressWarnings("unused") final UploadPartialVersionInfo uploadVersionInfo,
            @SuppressWarnings("unused") final RepositoryCache cache,
            @SuppressWarnings("unused") final int responseTimeout)
    {
        return null;
    }


    /**
     * Returns a new empty collection on each call; nothing is fetched.
     */
    @Override
    public DataDescriptionCollection getDataDescriptionCollection(
            @SuppressWarnings("unused") final int processKey,
            @SuppressWarnings("unused") final UUID versionUID,
            @SuppressWarnings("unused") final int responseTimeout)
    {
        return new DataDescriptionCollection();
    }

    /**
     * Because this is true, RemoteStorage.uploadBlock passes any destinationOffset through to
     * uploadBlock.
     */
    @Override
    public boolean isUploadDestinationOffsetSupported()
    {
        return true;
    }
}
