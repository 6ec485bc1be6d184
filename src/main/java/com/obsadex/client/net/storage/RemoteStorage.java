/*
 * Static entry point that routes each storage operation to a backend chosen by the concrete class
 * of a StorageProperties object. Every public operation first calls getImplementation. That call
 * looks the properties class up in a fixed map and constructs a fresh implementation by
 * reflection. The operation then forwards its arguments to that implementation together with the
 * shared RESPONSE_TIMEOUT. Properties left null are taken from the Session. No implementation
 * instance is kept between calls, so the only shared state is the timeout and the map, which is
 * only read after class loading.
 */
package com.obsadex.client.net.storage;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.client.net.repository.DataBlockInfo;
import com.obsadex.client.net.storage.amazon.implementation.AmazonS3Implementation;
import com.obsadex.client.net.storage.openstack.implementation.OpenStackImplementation;
import com.obsadex.client.net.storage.obsadex.implementation.ObsadexDataStoresImplementation;
import com.obsadex.common.datadescription.DataDescriptionCollection;
import com.obsadex.common.datadescription.PartialDataDescription;
import com.obsadex.common.exception.CObsadexExecutionException;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.storage.AmazonS3Properties;
import com.obsadex.common.storage.OpenStackProperties;
import com.obsadex.common.storage.ObsadexDataStoresProperties;
import com.obsadex.common.storage.StorageProperties;
import com.obsadex.common.utils.ExceptionTool;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.UUID;

public final class RemoteStorage
{
    /**
     * Returns 30 * 1000, the starting value of RESPONSE_TIMEOUT.
     */
    public static int getDefaultResponseTimeout()
    {
        return (30 * 1000);
    }

    /**
     * Process-wide timeout handed to every backend call. A value set through setResponseTimeout
     * applies to all later calls from any caller, and nothing here resets it to the default.
     */
    private static int RESPONSE_TIMEOUT = getDefaultResponseTimeout();
    public static int getResponseTimeout()
    {
        return RESPONSE_TIMEOUT;
    }
    public static void setResponseTimeout(final int responseTimeout)
    {
        RESPONSE_TIMEOUT = responseTimeout;
    }

    /**
     * Maps each properties class to the implementation class built for it. The key must be the
     * exact runtime class, because getImplementation looks up getClass() and never a supertype.
     */
    private final static HashMap<Type, Type> IMPLEMENTATIONS = initializeImplementations();
    private static HashMap<Type, Type> initializeImplementations()
    {
        final HashMap<Type, Type> _implementations = new HashMap<Type, Type>(3);
        _implementations.put(ObsadexDataStoresProperties.class, ObsadexDataStoresImplementation.class);
        _implementations.put(OpenStackProperties.class, OpenStackImplementation.class);
        _implementations.put(AmazonS3Properties.class, AmazonS3Implementation.class);

        return _implementations;
    }

    /**
     * Returns a new instance on each call. The mapped class needs a public constructor taking
     * (StorageProperties, Session), because getConstructor finds only public constructors with
     * exactly these parameter types.
     */
    public static AStorageImplementation getImplementation(
            final StorageProperties storageProperties,
            final Session session) throws ObsadexExecutionException
    {
        // A null storageProperties means the session's own properties, so session must then be
        // non-null. A NullPointerException raised here happens outside the try below and is not
        // converted.
        final StorageProperties _storageProperties = (storageProperties == null) ? session.getStorageProperties()
                : storageProperties;

        try
        {
            // The map holds values as Type, so each is cast back to Class before reflection.
            return (AStorageImplementation) ((Class<?>) IMPLEMENTATIONS.get(_storageProperties.getClass()))
                    .getConstructor(StorageProperties.class, Session.class)
                    .newInstance(_storageProperties, session);
        }
        catch (final InvocationTargetException e)
        {
            // An exception thrown inside the constructor is passed on when its type allows it.
            ExceptionTool.throwCause(e);
            // Reached only if throwCause returns instead of throwing, which is the case when the
            // cause's type cannot be passed on.
            throw CObsadexExecutionException.FUNCTION_NOT_IMPLEMENTED;
        }
        catch (final Error e)
        {
            // Errors are rethrown unchanged; without this clause the Throwable handler below would
            // turn them into FUNCTION_NOT_IMPLEMENTED.
            throw e;
        }
        catch (final Throwable e)
        {
            // Other failures become FUNCTION_NOT_IMPLEMENTED. That covers an unmapped properties
            // class (a null lookup) or a missing constructor.
            throw CObsadexExecutionException.FUNCTION_NOT_IMPLEMENTED;
        }
    }

    /**
     * Uses the session's storage properties, as in the null case above.
     */
    public static AStorageImplementation getImplementation(
            final Session session) throws ObsadexException
    {
        return RemoteStorage.getImplementation(null, session);
    }

    /**
     * When the backend reports no offset support, a nonzero destinationOffset is rejected with an
     * ObsadexException before any transfer. A zero offset always passes. Otherwise every argument
     * goes to the backend along with RESPONSE_TIMEOUT.
     */
    public static void uploadBlock(
            final int processKey,
            final int dataType,
            final InputStream reader,
            final long bytesToRead,
            final long destinationOffset,
            final DataBlockInfo dataBlockInfo,
            final Session session,
            final StorageProperties storageProperties,
            final AExtraObject extraObject) throws ObsadexException, NetException
    {
        final AStorageImplementation _storage = RemoteStorage.getImplementation(storageProperties, session);

        if (_storage.isUploadDestinationOffsetSupported() == false)
        {
            if (destinationOffset != 0)
            {
                throw new ObsadexException("Destination offset not supported.");
            }
        }

        _storage.uploadBlock(
                processKey,
                dataType,
                reader,
                bytesToRead,
                destinationOffset,
                dataBlockInfo,
                RESPONSE_TIMEOUT,
                extraObject);
    }

    /**
     * The backend is rebuilt for this call, so a changed session or properties object takes effect
     * at once.
     */
    public static void uploadPartialBlockDescription(
            final int processKey,
            final PartialDataDescription dataDescription,
            final DataBlockInfo dataBlockInfo,
            final Session session,
            final StorageProperties storageProperties,
            final AExtraObject extraObject) throws ObsadexException, NetException
    {
        RemoteStorage.getImplementation(storageProperties, session).uploadPartialBlockDescription(
                processKey,
                dataDescription,
                dataBlockInfo,
                RESPONSE_TIMEOUT,
                extraObject);
    }

    /**
     * bytesToWrite and sourceOffset pass through unchecked; range handling belongs to the backend.
     */
    public static void downloadBlock(
            final int processKey,
            final int dataType,
            final OutputStream writer,
            final long bytesToWrite,
            final long sourceOffset,
            final DataBlockInfo dataBlockInfo,
            final Session session,
            final StorageProperties storageProperties) throws ObsadexException, NetException
    {
        RemoteStorage.getImplementation(storageProperties, session).downloadBlock(
                processKey,
                dataType,
                writer,
                bytesToWrite,
                sourceOffset,
                dataBlockInfo,
                RESPONSE_TIMEOUT);
    }

    /**
     * The Amazon backend reads exactly descriptionSize bytes from offset 0 of the description
     * object.
     */
    public static PartialDataDescription downloadPartialBlockDescription(
            final int processKey,
            final DataBlockInfo dataBlockInfo,
            final long descriptionSize,
            final Session session,
            final StorageProperties storageProperties) throws ObsadexException, NetException
    {
        return RemoteStorage.getImplementation(storageProperties, session)
                .downloadPartialBlockDescription(processKey, dataBlockInfo, descriptionSize, RESPONSE_TIMEOUT);
    }

    /**
     * The Amazon backend returns DataInfo(-1, 0) without contacting storage.
     */
    public static DataInfo getDataInfo(
            final int processKey,
            final int dataType,
            final UUID dataBlockUID,
            final Session session,
            final StorageProperties storageProperties) throws ObsadexException, NetException
    {
        return RemoteStorage.getImplementation(storageProperties, session)
                .getDataInfo(processKey, dataType, dataBlockUID, RESPONSE_TIMEOUT);
    }

    /**
     * The Amazon backend returns an empty collection without contacting storage.
     */
    public static DataDescriptionCollection getDataDescriptionCollection(
            final int processKey,
            final UUID versionUID,
            final Session session,
            final StorageProperties storageProperties) throws ObsadexException, NetException
    {
        return RemoteStorage.getImplementation(storageProperties, session)
                .getDataDescriptionCollection(processKey, versionUID, RESPONSE_TIMEOUT);
    }
}
