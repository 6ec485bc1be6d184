/*
 * Stores blocks as objects in an OpenStack container, with the object path built by
 * StorageUnixPath from the user container name, block UID, data type and a description flag. Each
 * upload or download authenticates first and then sends one request to the storage URL returned by
 * authentication. Partial block descriptions are serialized to JSON, encoded as UTF-8 and stored
 * as objects of their own. Size queries, partial block listings and description collections make
 * no request and return fixed values.
 */
package com.obsadex.client.net.storage.openstack.implementation;

import com.obsadex.client.filesystem.FilePartInput;
import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.client.net.repository.AHost;
import com.obsadex.client.net.repository.DataBlockInfo;
import com.obsadex.client.net.repository.UploadPartialVersionInfo;
import com.obsadex.client.net.repository.cache.RepositoryCache;
import com.obsadex.client.net.storage.AExtraObject;
import com.obsadex.client.net.storage.AStorageImplementation;
import com.obsadex.client.net.storage.DataInfo;
import com.obsadex.client.net.storage.openstack.OpenStackSession;
import com.obsadex.client.net.storage.openstack.general.FunctionAuthenticate;
import com.obsadex.common.conversion.UTF8Converter;
import com.obsadex.common.datadescription.DataDescriptionCollection;
import com.obsadex.common.datadescription.PartialDataDescription;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.storage.openstack.RequestHeadersDownloadObject;
import com.obsadex.common.functionality.storage.openstack.RequestHeadersUploadObject;
import com.obsadex.common.functionality.storage.openstack.ResponseHeadersDownloadObject;
import com.obsadex.common.functionality.storage.openstack.ResponseHeadersUploadObject;
import com.obsadex.common.serialization.JsonSerializer;
import com.obsadex.common.storage.StorageProperties;
import com.obsadex.common.storage.StorageUnixPath;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public final class OpenStackImplementation extends AStorageImplementation {

    /**
     * Read by FunctionAuthenticate on every transfer and supplies the container name for each
     * object request.
     */
    private final OpenStackConfiguration configuration;

    public OpenStackImplementation(StorageProperties storageProperties, Session session) {
        configuration = new OpenStackConfiguration(storageProperties, session);
    }

    ////////////
    // PRIVATE
    ////////////

    private void upload(int subSessionUID, InputStream dataSource, long bytesToWrite, String path, long destinationOffset, int responseTimeout, int partNumber)
            throws ObsadexException, NetException {
        // Check Data (an empty part numbered -1 is still sent)
        if (bytesToWrite < 1 && partNumber != -1)
            return;
        // Authenticate
        OpenStackSession openStackSession = FunctionAuthenticate.execute(subSessionUID, configuration, responseTimeout);
        // Request Upload Object
        RequestHeadersUploadObject requestHeaders = new RequestHeadersUploadObject(openStackSession.getAuthToken(), configuration.getContainerName(), path, partNumber);
        // Sent to the storage URL from this call's authentication, so each transfer costs two
        // round trips.
        ResponseHeadersUploadObject responseHeaders = HttpClient.getOpenStack(openStackSession.getStorageUrl()).sendData(subSessionUID, requestHeaders, dataSource, bytesToWrite, responseTimeout);
        // Success is judged only by the presence of an ETag; without one the response's
        // SystemResult is thrown.
        if (responseHeaders.geteTag() == null)
            throw new ObsadexExecutionException(responseHeaders.getSystemResult());
    }

    private void download(int subSessionUID, OutputStream dataDestination, long bytesToRead, String path, long sourceOffset, int responseTimeout)
            throws ObsadexException, NetException {
        // Check Data
        if (bytesToRead < 1)
            return;
        // Authenticate
        OpenStackSession openStackSession = FunctionAuthenticate.execute(subSessionUID, configuration, responseTimeout);
        // Request Download Object
        RequestHeadersDownloadObject requestHeaders = new RequestHeadersDownloadObject(openStackSession.getAuthToken(), configuration.getContainerName(), path,
                sourceOffset, (sourceOffset + bytesToRead) - 1);
        ResponseHeadersDownloadObject responseHeaders = HttpClient.getOpenStack(openStackSession.getStorageUrl()).getData(subSessionUID, requestHeaders, dataDestination, bytesToRead, responseTimeout);
        // As with uploads, a missing ETag is treated as failure.
        if (responseHeaders.getETag() == null)
            throw new ObsadexExecutionException(responseHeaders.getSystemResult());
    }

    //////////
    // PUBLIC
    //////////

    public OpenStackConfiguration getConfiguration() {
        return this.configuration;
    }

    /////////
    // CLIENT COMMUNICATION
    /////////

    @Override
    public void uploadBlock(int subSessionUID, int dataType, InputStream dataSource, long bytesToWrite, long destinationOffset, DataBlockInfo dataBlockInfo,
            int responseTimeout, AExtraObject extraObject) throws ObsadexException, NetException {
        // The part number comes from extraObject, so this method needs a non-null extra object.
        upload(subSessionUID, dataSource, bytesToWrite, StorageUnixPath.getPath(dataBlockInfo.getUserContainerName(), dataBlockInfo.getDataBlockUID(), dataType, false),
                destinationOffset, responseTimeout, extraObject.getPartNumber());
    }

    @Override
    public void uploadPartialBlockDescription(int subSessionUID, PartialDataDescription partialDataDescription, DataBlockInfo dataBlockInfo, int responseTimeout,
            AExtraObject extraObject) throws ObsadexException, NetException {
        // A null description returns before any authentication or request.
        if (partialDataDescription == null)
            return;
        // Text to Stream
        byte[] text = UTF8Converter.getBytes(JsonSerializer.serialize(partialDataDescription));
        // The length sent is the UTF-8 byte count, which can exceed the JSON character count when
        // it holds non-ASCII characters.
        ByteArrayInputStream dataStream = new ByteArrayInputStream(text);
        // Send to Storage
        upload(subSessionUID, dataStream, text.length, StorageUnixPath.getPath(dataBlockInfo.getUserContainerName(), dataBlockInfo.getDataBlockUID(), 1, true), 0,
                responseTimeout, extraObject.getPartNumber());
    }

    @Override
    public void downloadBlock(int subSessionUID, int dataType, OutputStream dataDestination, long bytesToRead, long sourceOffset, DataBlockInfo dataBlockInfo,
            int responseTimeout) throws ObsadexException, NetException {
        download(subSessionUID, dataDestination, bytesToRead, StorageUnixPath.getPath(dataBlockInfo.getUserContainerName(), dataBlockInfo.getDataBlockUID(), dataType, false),
                sourceOffset, responseTimeout);
    }

    @Override
    public PartialDataDescription downloadPartialBlockDescription(int subSessionUID, DataBlockInfo dataBlockInfo, long partialDescriptionSize, int responseTimeout)
            throws ObsadexException, NetException {
        // Download as Stream
        ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
        // The range ends at partialDescriptionSize - 1, so this size has to cover the whole stored
        // JSON for the deserialization below to read complete text.
        download(subSessionUID, dataStream, partialDescriptionSize, StorageUnixPath.getPath(dataBlockInfo.getUserContainerName(), dataBlockInfo.getDataBlockUID(), 1, true), 0,
                responseTimeout);
        // Stream to Object
        return JsonSerializer.deserialize(dataStream.toByteArray(), PartialDataDescription.class);
    }

    @Override
    public DataInfo getDataInfo(int subSessionUID, int dataType, UUID dataBlockUID, int responseTimeout) {
        // Returned without any request; every block reports size -1 and status 0.
        return new DataInfo(-1, 0);
    }

    @Override
    public FilePartInput[] getPartialDataBlocks(int subSessionUID, AHost host, String projectName, UploadPartialVersionInfo partialVersionInfo, RepositoryCache repositoryCache,
            int responseTimeout) {
        // No request is made; callers get the same null that the data-store implementation returns
        // when there are no parts.
        return null;
    }

    /////////
    // DATA DESCRIPTION COLLECTION
    /////////

    @Override
    public DataDescriptionCollection getDataDescriptionCollection(int subSessionUID, UUID versionInfoUID, int responseTimeout) {
        // Always a new, empty collection, created without a request.
        return new DataDescriptionCollection();
    }

    /////////
    // SYSTEM
    /////////

    @Override
    public boolean isUploadDestinationOffsetSupported() {
        // The offset reaches upload, but the request header built there carries only the path and
        // part number.
        return true;
    }

}
