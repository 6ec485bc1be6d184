/*
 * Deserializes authenticate replies and checks which storage properties getStorageProperties
 * returns. They come from the StoragePropertiesCollection object when it is present, or from the
 * StorageProperties JSON string when it is absent. StorageProperties.parse is also checked on
 * empty and malformed text.
 */
package com.obsadex.common.storage;

import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.functionality.repository.general.ResponseAuthenticate;
import com.obsadex.common.serialization.JsonSerializer;
import org.junit.jupiter.api.Test;

import java.util.UUID;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The storage an authenticate reply assigns, in both forms the reply may carry it.
 */
class StoragePropertiesTest {

    private static final String TOKEN = "0f8fad5b-d9cb-469f-a165-70867728950e";

    @Test
    void authenticateReplyCollectionGivesDataStoresServers() throws ObsadexException {
        // StorageProperties is null, and the collection's other two entries are null, so the data
        // stores entry is the only one to pick.
        ResponseAuthenticate reply = JsonSerializer.deserialize("{\"SystemResult\":{\"ErrorType\":0},"
                + "\"SessionUID\":\"7c9e6679-7425-40de-944b-e07fc1f90ae7\",\"StorageProperties\":null,"
                + "\"StoragePropertiesCollection\":{\"ObsadexDataStoresProperties\":{\"Servers\":[\"DataStoresService.svc\",\"DS2.svc\"],"
                + "\"TokenUID\":\"" + TOKEN + "\"},\"OpenStackProperties\":null,\"AmazonS3Properties\":null}}", ResponseAuthenticate.class);

        StorageProperties properties = reply.getStorageProperties();
        // assertSame on the class requires exactly ObsadexDataStoresProperties, not a subclass.
        assertSame(ObsadexDataStoresProperties.class, properties.getClass());
        ObsadexDataStoresProperties dataStores = (ObsadexDataStoresProperties) properties;
        assertArrayEquals(new String[] { "DataStoresService.svc", "DS2.svc" }, dataStores.getServers());
        assertEquals(UUID.fromString(TOKEN), dataStores.getTokenUID());
        // getServerUri joins scheme, host, port and server name: https, localhost, 8443 and
        // DataStoresService.svc give the address below.
        assertEquals("https://localhost:8443/DataStoresService.svc",
                ObsadexDataStoresProperties.getServerUri(dataStores.getServers()[0], "https", "localhost", 8443));
    }

    @Test
    void authenticateReplyStringIsParsedWhenNoCollection() throws ObsadexException {
        // Here StorageProperties is a string holding escaped JSON of a collection with only an S3
        // entry, and no collection field is sent.
        ResponseAuthenticate reply = JsonSerializer.deserialize("{\"SystemResult\":{\"ErrorType\":0},"
                + "\"StorageProperties\":\"{\\\"AmazonS3Properties\\\":{\\\"RegionName\\\":\\\"eu-west-1\\\",\\\"BucketName\\\":\\\"b1\\\"}}\"}",
                ResponseAuthenticate.class);

        StorageProperties properties = reply.getStorageProperties();
        assertSame(AmazonS3Properties.class, properties.getClass());
        assertEquals("eu-west-1", ((AmazonS3Properties) properties).getRegionName());
        assertEquals("b1", ((AmazonS3Properties) properties).getBucketName());
    }

    @Test
    void parseRejectsTextThatIsNoCollection() throws ObsadexException {
        // Empty text gives null, while unterminated JSON raises ObsadexException.
        assertNull(StorageProperties.parse(""));
        assertThrows(ObsadexException.class, () -> StorageProperties.parse("[1,2"));
    }
}
