/*
 * Carries out the storage operations against the data-store servers: upload and download of block
 * bytes, upload and download of partial block descriptions, data size queries and data description
 * collections. Each network call builds a request header object from the session's user name and
 * session UID plus the block UID, sends it through the HTTP client to the address from the
 * configuration, then checks the returned SystemResult. Partial block listings come from the
 * repository cache when it covers the host, otherwise from the server, and are turned into
 * FilePartInput entries that share one encryption key salt.
 */
package com.obsadex.client.net.storage.obsadex.implementation;

import com.obsadex.client.filesystem.FilePartInput;
import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.client.net.repository.AHost;
import com.obsadex.client.net.repository.DataBlockInfo;
import com.obsadex.client.net.repository.UploadPartialVersionInfo;
import com.obsadex.client.net.repository.cache.RepositoryCache;
import com.obsadex.client.net.repository.cache.RepositoryCacheException;
import com.obsadex.client.net.storage.AExtraObject;
import com.obsadex.client.net.storage.AStorageImplementation;
import com.obsadex.client.net.storage.DataInfo;
import com.obsadex.common.datadescription.ADataDescriptionBase;
import com.obsadex.common.datadescription.BlankDataDescription;
import com.obsadex.common.datadescription.DataDescriptionCollection;
import com.obsadex.common.datadescription.PartialDataDescription;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.storage.RequestGetDataDescriptionCollection;
import com.obsadex.common.functionality.storage.RequestHeadersDownloadData;
import com.obsadex.common.functionality.storage.RequestHeadersGetDataSize;
import com.obsadex.common.functionality.storage.RequestHeadersUploadData;
import com.obsadex.common.functionality.storage.ResponseGetDataDescriptionCollection;
import com.obsadex.common.functionality.storage.ResponseHeadersDownloadData;
import com.obsadex.common.functionality.storage.ResponseHeadersGetDataSize;
import com.obsadex.common.functionality.storage.ResponseHeadersUploadData;
import com.obsadex.common.storage.StorageProperties;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.UUID;

/**
 * Talks to Obsadex data stores over HTTP. Every call takes the next server in turn, records the
 * response's SystemResult as the session's last result, and throws when its error type is nonzero.
 */
public final class ObsadexDataStoresImplementation extends AStorageImplementation {

    /**
     * Owns the round-robin server index, so each call below that reaches the network moves on to
     * the next server; calls that return early leave the index untouched.
     */
    private final ObsadexDataStoresConfiguration configuration;

    public ObsadexDataStoresImplementation(StorageProperties storageProperties, Session session) {
        configuration = new ObsadexDataStoresConfiguration(storageProperties, session);
    }

    ////////////////
    // Private
    ////////////////

    private DataDescriptionCollection getDataDescriptionCollection(int subSessionUID, UUID versionUID, int result, Session session, int responseTimeout)
            throws ObsadexException, NetException {
        // Builds the request from the session passed in, but the result is recorded on the
        // configuration's session; every caller shown passes configuration.getSession(), so both
        // are the same object.
        RequestGetDataDescriptionCollection request = new RequestGetDataDescriptionCollection(session.getSessionUID(), session.getUserName(), versionUID, result);
        ResponseGetDataDescriptionCollection response = HttpClient.getObsadex(configuration.getDataStoresServerAddress()).sendRequest(subSessionUID, request, responseTimeout);
        // Recorded before the error check, so the session also keeps the result of a failed call.
        configuration.getSession().setLastResult(response.getSystemResult());
        if (response.getSystemResult().getErrorType() != 0)
            throw new ObsadexExecutionException(response.getSystemResult());
        // May return null or a collection with null items; getPartialDataBlocks checks for both.
        return response.getValue();
    }

    //////////
    // CLIENT COMMUNICATION
    //////////

    @Override
    public void uploadBlock(int subSessionUID, int dataType, InputStream dataSource, long bytesToWrite, long destinationOffset, DataBlockInfo dataBlockInfo,
            int responseTimeout, AExtraObject extraObject) throws ObsadexException, NetException {
        // Zero or negative byte counts return before any request, so neither the server index nor
        // the session's last result changes.
        if (bytesToWrite < 1)
            return;
        // Data type 0 is sent without a description; any other type carries a new
        // BlankDataDescription. The destination offset is passed through, which matches
        // isUploadDestinationOffsetSupported returning true.
        RequestHeadersUploadData request = new RequestHeadersUploadData(configuration.getSession().getUserName(), configuration.getSession().getSessionUID(),
                dataBlockInfo.getDataBlockUID(), dataType, dataType == 0 ? null : new BlankDataDescription(), destinationOffset);
        // Streams exactly bytesToWrite bytes from dataSource as the request body.
        ResponseHeadersUploadData response = HttpClient.getObsadex(configuration.getDataStoresServerAddress()).sendData(subSessionUID, request, dataSource, bytesToWrite,
                responseTimeout);
        configuration.getSession().setLastResult(response.getSystemResult());
        if (response.getSystemResult().getErrorType() != 0)
            throw new ObsadexExecutionException(response.getSystemResult());
    }

    @Override
    public void uploadPartialBlockDescription(int subSessionUID, PartialDataDescription dataDescription, DataBlockInfo dataBlockInfo, int responseTimeout,
            AExtraObject extraObject) throws ObsadexException, NetException {
        // Always uses data type 1 with offset -1, and the description travels in the request
        // itself, so sendRequest is used rather than sendData and no body stream is involved.
        RequestHeadersUploadData request = new RequestHeadersUploadData(configuration.getSession().getUserName(), configuration.getSession().getSessionUID(),
                dataBlockInfo.getDataBlockUID(), 1, dataDescription, -1);
        ResponseHeadersUploadData response = HttpClient.getObsadex(configuration.getDataStoresServerAddress()).sendRequest(subSessionUID, request, responseTimeout);
        configuration.getSession().setLastResult(response.getSystemResult());
        if (response.getSystemResult().getErrorType() != 0)
            throw new ObsadexExecutionException(response.getSystemResult());
    }

    @Override
    public void downloadBlock(int subSessionUID, int dataType, OutputStream dataDestination, long bytesToRead, long sourceOffset, DataBlockInfo dataBlockInfo,
            int responseTimeout) throws ObsadexException, NetException {
        if (bytesToRead < 1)
            return;
        // Unlike the upload requests, download requests also carry the token UID from the storage
        // properties; the range starts at sourceOffset and covers bytesToRead bytes.
        RequestHeadersDownloadData request = new RequestHeadersDownloadData(configuration.getSession().getUserName(), configuration.getTokenUID(),
                configuration.getSession().getSessionUID(), dataBlockInfo.getDataBlockUID(), dataType, sourceOffset, bytesToRead);
        // Writes the received bytes into dataDestination, which the caller owns and must close.
        ResponseHeadersDownloadData response = HttpClient.getObsadex(configuration.getDataStoresServerAddress()).getData(subSessionUID, request, dataDestination, bytesToRead,
                responseTimeout);
        configuration.getSession().setLastResult(response.getSystemResult());
        if (response.getSystemResult().getErrorType() != 0)
            throw new ObsadexExecutionException(response.getSystemResult());
    }

    @Override
    public PartialDataDescription downloadPartialBlockDescription(int subSessionUID, DataBlockInfo dataBlockInfo, long partialDescriptionSize, int responseTimeout)
            throws ObsadexException, NetException {
        // Type 1 with offset and length both -1; the description comes back in the response rather
        // than through an output stream.
        RequestHeadersDownloadData request = new RequestHeadersDownloadData(configuration.getSession().getUserName(), configuration.getTokenUID(),
                configuration.getSession().getSessionUID(), dataBlockInfo.getDataBlockUID(), 1, -1, -1);
        ResponseHeadersDownloadData response = HttpClient.getObsadex(configuration.getDataStoresServerAddress()).sendRequest(subSessionUID, request, responseTimeout);
        configuration.getSession().setLastResult(response.getSystemResult());
        if (response.getSystemResult().getErrorType() != 0)
            throw new ObsadexExecutionException(response.getSystemResult());
        // A response description of any other subclass fails here with a ClassCastException.
        return (PartialDataDescription) response.getDataDescription();
    }

    @Override
    public DataInfo getDataInfo(int subSessionUID, int dataType, UUID dataBlockUID, int responseTimeout) throws ObsadexException, NetException {
        RequestHeadersGetDataSize request = new RequestHeadersGetDataSize(configuration.getSession().getUserName(), configuration.getSession().getSessionUID(), dataBlockUID,
                dataType);
        ResponseHeadersGetDataSize response = HttpClient.getObsadex(configuration.getDataStoresServerAddress()).sendRequest(subSessionUID, request, responseTimeout);
        configuration.getSession().setLastResult(response.getSystemResult());
        if (response.getSystemResult().getErrorType() != 0)
            throw new ObsadexExecutionException(response.getSystemResult());
        // Pairs the reported size and status into one DataInfo.
        return new DataInfo(response.getDataSize(), response.getDataStatus());
    }

    @Override
    public FilePartInput[] getPartialDataBlocks(int subSessionUID, AHost host, String projectName, UploadPartialVersionInfo partialVersionInfo, RepositoryCache repositoryCache,
            int responseTimeout) throws ObsadexException, NetException {
        try {
            DataDescriptionCollection collection;
            // The cache is consulted only when it exists and includes this host; otherwise the
            // collection is requested from the next server with the value 1.
            if (repositoryCache != null && repositoryCache.isHostIncluded(host))
                collection = repositoryCache.getDataDescriptionCollection(subSessionUID, projectName, partialVersionInfo, configuration.getSession());
            else
                collection = getDataDescriptionCollection(subSessionUID, partialVersionInfo.getVersionUID(), 1, configuration.getSession(), responseTimeout);
            // Null or empty results give null rather than an empty array, so callers must check
            // for null.
            if (collection == null || collection.getItems() == null)
                return null;
            int count = collection.getItems().size();
            if (count == 0)
                return null;
            // The salt is derived once from the version's encryption key and shared by every part
            // built below.
            byte[] encryptionKeySalt = configuration.getSession().getEncryptionKeySalt(partialVersionInfo.getEncryptionKey());
            FilePartInput[] filePartInfo = new FilePartInput[count];
            int i = 0;
            // Array order follows the map's iteration order; with three entries the array gets
            // indices 0, 1 and 2, each value cast to PartialDataDescription.
            for (Map.Entry<UUID, ADataDescriptionBase> dataDescriptionItem : collection.getItems().entrySet()) {
                filePartInfo[i] = new FilePartInput(dataDescriptionItem.getKey(), (PartialDataDescription) dataDescriptionItem.getValue(), partialVersionInfo.getCompressionMethod(),
                        partialVersionInfo.getEncryptionKey(), encryptionKeySalt);
                i++;
            }
            return filePartInfo;
        } catch (RepositoryCacheException ex) {
            // Cache failures are rethrown as ObsadexException; NetException passes through
            // unchanged.
            throw ObsadexException.newInstance(ex);
        }
    }

    //////////
    // DATA DESCRIPTION COLLECTION
    //////////

    @Override
    public DataDescriptionCollection getDataDescriptionCollection(int subSessionUID, UUID versionInfoUID, int responseTimeout) throws ObsadexException, NetException {
        // Same path as the cache miss in getPartialDataBlocks: the value 1 and the configuration's
        // session.
        return getDataDescriptionCollection(subSessionUID, versionInfoUID, 1, configuration.getSession(), responseTimeout);
    }

    //////////
    // SYSTEM
    //////////

    @Override
    public boolean isUploadDestinationOffsetSupported() {
        // uploadBlock forwards destinationOffset in its request header, so writes at an offset
        // reach the server.
        return true;
    }

}
