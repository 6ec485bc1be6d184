/*
 * Empty base type for backend-specific storage settings, extended by AmazonS3Configuration.
 */
package com.obsadex.client.net.storage;

public abstract class AStorageConfiguration
{
}
