/*
 * Reads a data description collection from JSON. It then checks that a partial description
 * serializes back to the same text, whether it was parsed or built with setters.
 */
package com.obsadex.common.datadescription;

import org.junit.jupiter.api.Test;

import java.util.UUID;

import static org.junit.jupiter.api.Assertions.*;

/**
 * A collection as the data stores send it is read back with its descriptions.
 */
class DataDescriptionCollectionTest {

    @Test
    void storedItemsAreReadAsPartialDescriptions() {
        UUID block = UUID.randomUUID();
        // Items is keyed by the block id; the cast below fails unless the entry is read as a
        // PartialDataDescription.
        DataDescriptionCollection collection = DataDescriptionCollection.parse(
                "{\"Items\":{\"" + block + "\":{\"Header\":[1,255],\"PartSize\":512,\"PartChecksum\":[7]}}}");

        PartialDataDescription description = (PartialDataDescription) collection.getItems().get(block);
        assertEquals(512, description.getPartSize());
        // The JSON value 255 comes back as the byte (byte) 255, that is -1.
        assertArrayEquals(new byte[] { 1, (byte) 255 }, description.getHeader());
    }

    @Test
    void headerAndChecksumAreWrittenAgainAfterAReadAndAfterTheSetters() {
        String json = "{\"Header\":[1,255],\"PartSize\":512,\"PartChecksum\":[7]}";
        PartialDataDescription read = (PartialDataDescription) ADataDescriptionBase.parse(json);
        // The getters are called first, so the test shows that reading them leaves the written
        // JSON unchanged, key order included.
        read.getHeader();
        read.getPartChecksum();
        assertEquals(json, ADataDescriptionBase.getAsString(read));

        // as the repository cache builds the descriptions of a version's parts
        PartialDataDescription set = new PartialDataDescription();
        set.setHeader(new byte[] { 1, (byte) 255 });
        set.setPartSize(512);
        set.setPartChecksum(new byte[] { 7 });
        // Built with setters, the description must give the same key order and values as the
        // parsed one.
        assertEquals(json, ADataDescriptionBase.getAsString(set));
    }
}
