/*
 * Builds each request that finishes a version upload and serializes it with JsonSerializer. The
 * result is parsed with Gson to check field names and values, the address getUri forms from a
 * base, and the function type. The json helper also checks the session and version ids that every
 * request here carries, so each test checks only its own fields.
 */
package com.obsadex.common.functionality.repository.upload;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obsadex.common.functionality.ARequestObsadex;
import com.obsadex.common.functionality.RequestExecute;
import com.obsadex.common.functionality.repository.upload.partial.RequestGetSignatureInfo;
import com.obsadex.common.functionality.repository.upload.partial.RequestUpdatePartialRdiffVersion;
import com.obsadex.common.functionality.repository.upload.partial.RequestUpdatePartialVersion;
import com.obsadex.common.functionality.repository.upload.regular.RequestUpdateRegularVersion;
import com.obsadex.common.serialization.JsonSerializer;
import org.junit.jupiter.api.Test;

import java.util.UUID;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The JSON bodies and addresses of the requests that close a version upload.
 */
class UploadRequestsJsonTest {

    /**
     * The ids are random on each run; the tests compare by value, so the exact ids do not matter.
     */
    private static final UUID SESSION = UUID.randomUUID(), BLOCK = UUID.randomUUID(), VERSION = UUID.randomUUID(), TASK = UUID.randomUUID();

    private static JsonObject json(ARequestObsadex request) {
        JsonObject o = new JsonParser().parse(JsonSerializer.serialize(request)).getAsJsonObject();
        assertEquals(SESSION.toString(), o.get("SessionUID").getAsString());
        assertEquals(VERSION.toString(), o.get("VersionUID").getAsString());
        return o;
    }

    @Test
    void regularVersionUpdate() {
        // The arguments map to Size, Checksum, DataBlockUID, VersionUID and TaskUID, as the
        // assertions below show.
        RequestUpdateRegularVersion request = new RequestUpdateRegularVersion(SESSION, 1234L, "ab12", BLOCK, VERSION, TASK);
        JsonObject o = json(request);
        assertEquals(1234L, o.get("Size").getAsLong());
        assertEquals("ab12", o.get("Checksum").getAsString());
        assertEquals(BLOCK.toString(), o.get("DataBlockUID").getAsString());
        assertEquals(TASK.toString(), o.get("TaskUID").getAsString());
        assertEquals("http://h/JsonRepositoryService.svc/upload/regular/updateRegularVersion", request.getUri("http://h/JsonRepositoryService.svc"));
        assertEquals(133, request.getFunctionType());

        // batched, the list names the server's array type
        JsonObject batch = new JsonParser().parse(JsonSerializer.serialize(new RequestExecute(SESSION, new ARequestObsadex[] { request }))).getAsJsonObject();
        // Once wrapped in RequestExecute, the list is checked as text, because its element type
        // name is what must appear.
        assertTrue(batch.get("RequestsList").toString().contains("Upload.Regular.RequestUpdateRegularVersion[]"));
    }

    @Test
    void partialVersionUpdates() {
        UUID other = UUID.randomUUID();
        // Two block ids are passed in order, so index 1 of DataBlocksUIDs must be the second one.
        // Of the two sizes, only the 4 is checked, as UpdatedSize.
        RequestUpdatePartialVersion partial = new RequestUpdatePartialVersion(SESSION, 10L, 4L, "c1", new UUID[] { BLOCK, other }, VERSION, TASK);
        JsonObject o = json(partial);
        assertEquals(4L, o.get("UpdatedSize").getAsLong());
        assertEquals(other.toString(), o.getAsJsonArray("DataBlocksUIDs").get(1).getAsString());
        // A one-letter base shows that getUri appends only the path.
        assertTrue(partial.getUri("b").endsWith("/upload/partial/updatePartialVersion"));
        assertEquals(134, partial.getFunctionType());

        // BLOCK becomes NewDataBlockUID, and other becomes SignatureVersionUID.
        RequestUpdatePartialRdiffVersion rdiff = new RequestUpdatePartialRdiffVersion(SESSION, 10L, 4L, "c1", BLOCK, other, VERSION, TASK);
        o = json(rdiff);
        assertEquals(BLOCK.toString(), o.get("NewDataBlockUID").getAsString());
        assertEquals(other.toString(), o.get("SignatureVersionUID").getAsString());
        assertTrue(rdiff.getUri("b").endsWith("/upload/partial/updatePartialRdiffVersion"));
        assertEquals(137, rdiff.getFunctionType());

        RequestGetSignatureInfo signature = new RequestGetSignatureInfo(SESSION, VERSION);
        // This call serves only the shared session and version checks.
        json(signature);
        assertTrue(signature.getUri("b").endsWith("/upload/partial/getSignatureInfo"));
        assertEquals(136, signature.getFunctionType());
    }
}
