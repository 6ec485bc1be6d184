/*
 * Declares the operations a storage backend provides. They upload or download a data block, or its
 * partial description, located by DataBlockInfo. They also report a block's size and status, and
 * list description collections and partial blocks. RemoteStorage picks a subclass from the
 * concrete storage properties class. It builds that subclass by reflection through a public
 * (StorageProperties, Session) constructor, so every subclass needs one. RemoteStorage then calls
 * these methods, passing its shared response timeout as responseTimeout.
 */
package com.obsadex.client.net.storage;

import com.obsadex.client.filesystem.FilePartInput;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.client.net.repository.AHost;
import com.obsadex.client.net.repository.DataBlockInfo;
import com.obsadex.client.net.repository.UploadPartialVersionInfo;
import com.obsadex.client.net.repository.cache.RepositoryCache;
import com.obsadex.common.datadescription.DataDescriptionCollection;
import com.obsadex.common.datadescription.PartialDataDescription;
import com.obsadex.common.exception.ObsadexException;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public abstract class AStorageImplementation
{
    /**
     * Writes bytesToRead bytes from reader into the block chosen by dataType and dataBlockInfo.
     * RemoteStorage rejects a nonzero destinationOffset before this call when
     * isUploadDestinationOffsetSupported is false. extraObject carries backend state from part to
     * part, such as the Amazon upload ID and part number.
     */
    public abstract void uploadBlock(
            final int processKey,
            final int dataType,
            final InputStream reader, // can be null
            final long bytesToRead, // can be negative
            final long destinationOffset,
            final DataBlockInfo dataBlockInfo,
            final int responseTimeout,
            final AExtraObject extraObject) throws ObsadexException, NetException;

    /**
     * Stores a block's partial description. The Amazon backend serializes it to JSON and does
     * nothing when it is null.
     */
    public abstract void uploadPartialBlockDescription(
            final int processKey,
            final PartialDataDescription dataDescription, // can be null
            final DataBlockInfo dataBlockInfo,
            final int responseTimeout,
            final AExtraObject extraObject) throws ObsadexException, NetException;

    /**
     * Copies bytesToWrite bytes of the block, starting at sourceOffset, into writer. The Amazon
     * backend sends no request when the count is below one.
     */
    public abstract void downloadBlock(
            final int processKey,
            final int dataType,
            final OutputStream writer, // can be null
            final long bytesToWrite, // can be negative
            final long sourceOffset,
            final DataBlockInfo dataBlockInfo,
            final int responseTimeout) throws ObsadexException, NetException;

    /**
     * Reads descriptionSize bytes of a stored description and turns them back into a
     * PartialDataDescription.
     */
    public abstract PartialDataDescription downloadPartialBlockDescription(
            final int processKey,
            final DataBlockInfo dataBlockInfo,
            final long descriptionSize,
            final int responseTimeout) throws ObsadexException, NetException;

    /**
     * Reports size and status for one block UID. The Amazon backend answers -1 and 0 without any
     * request.
     */
    public abstract DataInfo getDataInfo(
            final int processKey,
            final int dataType,
            final UUID dataBlockUID,
            final int responseTimeout) throws ObsadexException, NetException;

    /**
     * The Amazon backend returns null here, so callers must allow a null array.
     */
    public abstract FilePartInput[] getPartialDataBlocks(
            final int processKey,
            final AHost host,
            final String projectName,
            final UploadPartialVersionInfo uploadVersionInfo,
            final RepositoryCache cache,
            final int responseTimeout) throws ObsadexException, NetException;

    public abstract DataDescriptionCollection getDataDescriptionCollection(
            final int processKey,
            final UUID versionUID,
            final int responseTimeout) throws ObsadexException, NetException;

    /**
     * When this is false, RemoteStorage.uploadBlock only accepts a destination offset of zero.
     */
    public abstract boolean isUploadDestinationOffsetSupported();
}
