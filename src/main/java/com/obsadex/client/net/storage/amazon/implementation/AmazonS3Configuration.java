/*
 * Reads S3 connection settings from AmazonS3Properties for AmazonS3Implementation: region, access
 * key, secret key, session token and bucket. The protocol is fixed at HTTPS and the storage class
 * at Standard, so no property changes them. The session argument is ignored. Each getter reads the
 * properties object on every call, so later changes to that object show through.
 */
package com.obsadex.client.net.storage.amazon.implementation;

import com.amazonaws.Protocol;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.RegionUtils;
import com.amazonaws.services.s3.model.StorageClass;
import com.obsadex.client.net.Session;
import com.obsadex.client.net.storage.AStorageConfiguration;
import com.obsadex.common.storage.AmazonS3Properties;
import com.obsadex.common.storage.StorageProperties;

public final class AmazonS3Configuration extends AStorageConfiguration
{
    private final AmazonS3Properties properties;

    public AmazonS3Configuration(
            final StorageProperties storageProperties,
            @SuppressWarnings("unused") final Session session)
    {
        // Fails with ClassCastException for any other properties type; RemoteStorage only routes
        // AmazonS3Properties here.
        this.properties = (AmazonS3Properties) storageProperties;
    }


    public Region getRegionEndPoint()
    {
        // Resolved from the region name on every call rather than cached.
        return RegionUtils.getRegion(properties.getRegionName());
    }

    public String getAccessKey()
    {
        return this.properties.getAccessKey();
    }

    public String getSecretAccessKey()
    {
        return this.properties.getSecretAccessKey();
    }

    public String getSessionToken()
    {
        return this.properties.getSessionToken();
    }

    public String getBucketName()
    {
        return this.properties.getBucketName();
    }

    /**
     * Gets the protocol used for communication with the Amazon storage.
     * It is always HTTPS.
     *
     * @return the protocol used for communication with the Amazon storage
     */
    public Protocol getCommunicationProtocol()
    {
        return Protocol.HTTPS;
    }


    public StorageClass getStorageClass()
    {
        // Fixed value; no properties field can change it.
        return StorageClass.Standard;
    }
}
