/*
 * Tests RepositoryCache on SQLite by building a cache in a temporary folder, then opening its
 * database file through a separate IDatabase handle to check what was written. One test checks the
 * settings row and a version insert, then checks that recreate() after updateRemoteTimestamps
 * stores the new hosts timestamp and drops the cached version. The other checks that
 * insertVersionMultiple still stores a version whose metadata alone is
 * ObsadexDatabaseJDBC.MAX_COMMAND_LENGTH characters long. Both rely on the static SQLite setup
 * that newCache applies before the cache is built.
 */
package com.obsadex.client.net.repository.cache;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.repository.PhysicalHost;
import com.obsadex.client.net.repository.cache.db.IDatabase;
import com.obsadex.client.net.repository.cache.db.SettingsEntity;
import com.obsadex.client.net.repository.cache.db.VersionEntity;
import com.obsadex.client.net.repository.cache.db.jdbc.CQuery;
import com.obsadex.client.net.repository.cache.db.jdbc.CQuerySQLite;
import com.obsadex.client.net.repository.cache.db.jdbc.Database;
import com.obsadex.common.db.AObsadexDatabase;
import com.obsadex.common.db.jdbc.ObsadexDatabaseJDBC;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The local repository cache on SQLite, registered as client.test.Test does.
 */
class RepositoryCacheTest {

    @TempDir
    Path folder;

    /**
     * Opens a separate Database handle on the given file, so the assertions read what was stored
     * in the file.
     */
    private static IDatabase open(String file) throws Exception {
        return new Database(AObsadexDatabase.create(file, false, ObsadexDatabaseJDBC.class));
    }

    /** A cache on SQLite in the test's folder, with hosts timestamp 111. */
    private RepositoryCache newCache() throws Exception {
        // Both settings are static and global, so they are applied before the RepositoryCache
        // constructor, which already leaves a file whose settings row the first test reads.
        AObsadexDatabase.setScrollable(false);
        CQuery.register(new CQuerySQLite());
        Session session = new Session("http://127.0.0.1:1", "user", null, null, UUID.randomUUID());
        // The three longs after the host are timestamps; the first is the hosts timestamp 111 that
        // selectSettings reports, and updateRemoteTimestamps takes them in the same order.
        return new RepositoryCache(folder.toString(), new PhysicalHost("host", null), false, 111L, 0L, 0L, session);
    }

    @Test
    void cacheTakesVersionsAndIsRebuiltWithTheNewTimestamp() throws Exception {
        RepositoryCache cache = newCache();
        String file = cache.getDBFilePath();

        IDatabase db = open(file);
        SettingsEntity settings = db.selectSettings();
        assertEquals("1.0.0", settings.getDatabaseVersion());
        assertEquals(111L, settings.getLocalHostsTimestampUTC());
        // The apostrophe in the path checks that the value survives SQL quoting both on insert and
        // on the lookup by path further down.
        db.insertVersion(new VersionEntity(-1, UUID.randomUUID().toString(), "/p/a'b.txt", 1L, 0, 10L, 2L, 3L, 0, 0, null, 0, "c", "p", 1, 0, 0));
        assertEquals("/p/a'b.txt", db.selectVersions()[0].getPath());
        db.close(false);

        // the hosts changed on the server: the cache is built anew with the new timestamp
        cache.updateRemoteTimestamps(222L, 0L, 0L);
        // After the timestamp change, recreate must leave a file whose settings carry 222 and
        // which no longer holds the version inserted above.
        cache.recreate();
        cache.close(false);

        db = open(file);
        assertEquals(222L, db.selectSettings().getLocalHostsTimestampUTC());
        assertNull(db.selectVersionByPath("/p/a'b.txt"));
        db.close(false);
    }

    @Test
    void versionLongerThanOneCommandIsStillCached() throws Exception {
        RepositoryCache cache = newCache();
        String file = cache.getDBFilePath();
        // The cache is closed first, so only the direct handle writes to the file in this test.
        cache.close(false);

        // metadata alone as long as the longest command
        String metadata = "m".repeat(ObsadexDatabaseJDBC.MAX_COMMAND_LENGTH);
        IDatabase db = open(file);
        // insertVersionMultiple returns the number of versions it stored, so 1 shows the single
        // oversized entry was not dropped; the lookup below reads it back.
        assertEquals(1, db.insertVersionMultiple(new VersionEntity[] {
            new VersionEntity(-1, UUID.randomUUID().toString(), "/p/big.txt", 1L, 0, 10L, 2L, 3L, 0, 0, metadata, 0, "c", "p", 1, 0, 0)}));
        assertNotNull(db.selectVersionByPath("/p/big.txt"));
        db.close(false);
    }
}
