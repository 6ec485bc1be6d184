/*
 * Drives the agent console from the operator side with web-socket commands sent through the
 * StandInServer, and checks the results on the server, in the restored files and in the agent's
 * SQLite repository cache. Each test starts a fresh server and agent in its own temporary folder
 * and stores a backup set with UpdateBackupSet. Runs are started with BackupStart or by a
 * schedule, and the tests poll GetBackupState or GetRestoreState until the job ends or two minutes
 * pass. The versions handed to RestoreStart come from the server's restore choices, filtered by
 * file name. The remote storage test restarts the agent on S3 or Swift.
 */
package com.obsadex.client.test;

import com.amazonaws.regions.RegionUtils;
import com.obsadex.client.net.helper.SessionHelper;
import com.obsadex.client.net.repository.VirtualHost;
import com.obsadex.client.net.storage.helper.BackupHelper;
import com.obsadex.client.remote.JsonBackupJob;
import com.obsadex.client.remote.JsonRestoreJob;
import com.obsadex.client.remote.JsonVersionInfoCM;
import com.obsadex.client.remote.XmlDateConverter;
import com.obsadex.common.security.Password;
import com.obsadex.common.websockets.MessageText;
import com.obsadex.stubs.server.StandInServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;
import java.util.UUID;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Backup, restore and the repository cache of the agent console (client.test.Test: its
 * DefaultCMRemote and ClientService) against the stand-in server in-process, driven from the operator side.
 */
class BackupJobsTest {
    static final String USER = "test1234", HOST = "test-pc.example";

    @TempDir
    Path dir;
    /**
     * The folder the backup sets cover; it is created fresh under dir for each test.
     */
    Path folder;
    StandInServer server;
    /**
     * JUnit makes a new instance for each test method, so every test gets its own AgentConsole.
     */
    final AgentConsole agent = new AgentConsole();

    @BeforeEach
    void startServerAndAgent() throws Exception {
        folder = Files.createDirectories(dir.resolve("docs"));
        server = new StandInServer(0, dir.resolve("server").toFile()).start();
        server.createAccount(USER, "CHANGE_ME");
        // The agent keeps its repository cache in the files library's folder: one per test.
        agent.start(server, USER, HOST, dir.resolve("agent"));
    }

    @AfterEach
    void stopAgentAndServer() throws Exception {
        // The agent is stopped while the server still answers; close and the server stop run in
        // finally, so System.in, the server property and the files folder are given back even if
        // stopping fails.
        try {
            agent.stop();
        } finally {
            agent.close();
            server.stop();
        }
    }

    MessageText ws(String function, String... keyValues) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        // Arguments come in key, value pairs; an odd count throws on the missing value.
        for (int i = 0; i < keyValues.length; i += 2) params.put(keyValues[i], keyValues[i + 1]);
        // The 60 is the wait passed to sendCommand for the agent's reply.
        return server.sendCommand(USER, HOST, function, params, 60);
    }

    /** A backup set of the test folder as the operator writes it; a schedule runs it once, a few seconds from now. */
    String backupSet(UUID id, boolean scheduled) {
        // The paths are nested PathItem elements holding the test folder; with scheduled, a
        // once-only schedule is written through XmlDateConverter for 3000 ms from now, so the run
        // starts shortly after the set is stored.
        return "<?xml version=\"1.0\" encoding=\"utf-16\"?><BackupSet><Id>" + id + "</Id><Name>Documents</Name><Active>true</Active>"
            + "<PathItem><PathItem><Path>" + folder + "</Path></PathItem></PathItem>"
            + (scheduled ? "<Schedule><TaskRepeat>once</TaskRepeat><OnceDateTime>" + XmlDateConverter.getAsString(System.currentTimeMillis() + 3000)
                + "</OnceDateTime></Schedule>" : "") + "</BackupSet>";
    }

    static String plain(String set) {
        // Inserts both flags just before Active, turning compression and encryption off for the
        // set.
        return set.replace("<Active>", "<NonCompress>true</NonCompress><NonEncrypted>true</NonEncrypted><Active>");
    }

    JsonBackupJob backupState() throws Exception {
        return (JsonBackupJob) com.obsadex.common.serialization.JsonSerializer.deserialize(ws("GetBackupState").functionReturn, JsonBackupJob.class);
    }

    /** Waits while a run goes on; with named, also until a run has started (a scheduled one). */
    JsonBackupJob backupEnded(boolean named) throws Exception {
        JsonBackupJob job;
        long end = System.currentTimeMillis() + 120_000;
        // Polls every 200 ms for up to 120 s. With named it keeps waiting while the state has no
        // backup name, which covers the time before a scheduled run starts; in both cases it keeps
        // waiting while the state is 1, 2, 3, 4, 7 or 8. On timeout it returns the last state, and
        // the caller's assertion on that state reports the failure.
        do {
            Thread.sleep(200);
            job = backupState();
        } while (System.currentTimeMillis() < end && ((named && job.getBackupName() == null) || Arrays.asList(1, 2, 3, 4, 7, 8).contains(job.getState())));
        return job;
    }

    JsonBackupJob backup(UUID id) throws Exception {
        // The start must be accepted with OK before the wait; backupEnded(false) then returns once
        // the state leaves the waiting set.
        assertEquals("OK", ws("BackupStart", "backupSetId", id.toString()).functionReturn);
        return backupEnded(false);
    }

    JsonVersionInfoCM[] versions(String name) throws Exception {
        // Versions are matched on a backslash followed by the name, since the restore choices list
        // paths with backslashes; the server's order is kept, and the tests take index 0 as the
        // first version.
        return Stream.of(JsonVersionInfoCM.JsonVersionInfoCMArray.deserialize(server.restoreChoices(USER, HOST)).getVersions())
            .filter(v -> v.getPath().endsWith("\\" + name)).toArray(JsonVersionInfoCM[]::new);
    }

    static String choices(JsonVersionInfoCM... versions) {
        JsonVersionInfoCM.JsonVersionInfoCMArray a = new JsonVersionInfoCM.JsonVersionInfoCMArray();
        // Wraps the chosen versions into the array form that RestoreStart and RestoreStartPart
        // take as versionsinfo.
        a.setVersions(versions);
        return a.serialize();
    }

    String restoreState(String job, String versionsinfo) throws Exception {
        // After the accepted start, the loop polls GetRestoreState every 200 ms until isFinished
        // or 120 s pass, and returns the raw state so that callers can search its text.
        assertEquals("OK", ws("RestoreStart", "restoreJob", job, "versionsinfo", versionsinfo).functionReturn);
        String state;
        long end = System.currentTimeMillis() + 120_000;
        do {
            Thread.sleep(200);
            state = ws("GetRestoreState").functionReturn;
        } while (System.currentTimeMillis() < end && !JsonRestoreJob.deserialize(state).isFinished());
        return state;
    }

    JsonRestoreJob restore(String job, String versionsinfo) throws Exception {
        return JsonRestoreJob.deserialize(restoreState(job, versionsinfo));
    }

    static Path under(Path root, Path file) {
        // A restore to a DestinationPath keeps the full source path below it; dropping the first
        // character removes the leading slash, e.g. /tmp/x/docs/a.txt under chosen becomes
        // chosen/tmp/x/docs/a.txt.
        return root.resolve(file.toAbsolutePath().toString().substring(1));
    }

    @Test
    void backsUpOnScheduleThenOnDemandWithADeltaAndRestoresBothVersions() throws Exception {
        // An empty folder and an empty file sit beside a text file and a random file of 6 << 20 =
        // 6291456 bytes, so one run covers all these cases.
        Files.createDirectory(folder.resolve("empty"));
        Files.write(folder.resolve("a.txt"), "first text".getBytes());
        Files.write(folder.resolve("zero.txt"), new byte[0]);
        byte[] big1 = new byte[6 << 20];
        new Random(1).nextBytes(big1);
        Files.write(folder.resolve("big.bin"), big1);
        UUID id = UUID.randomUUID();
        assertEquals("OK", ws("UpdateBackupSet", "backupset", backupSet(id, true)).functionReturn);
        // backupEnded(true) waits for the scheduled run to start and then to end.
        assertEquals(JsonBackupJob.CBackupState.NOT_RUNNING.value, backupEnded(true).getState());

        byte[] big2 = big1.clone();
        // Flips one bit at byte 100 and one at byte 5 << 20 = 5242880, so two separate regions of
        // the big file change while the rest stays the same.
        big2[100] ^= 1;
        big2[5 << 20] ^= 1;
        Files.write(folder.resolve("big.bin"), big2);
        Files.write(folder.resolve("a.txt"), "second text".getBytes());
        // The second run is started on demand with the same set.
        assertEquals(JsonBackupJob.CBackupState.NOT_RUNNING.value, backup(id).getState());

        JsonVersionInfoCM[] a = versions("a.txt"), big = versions("big.bin"), zero = versions("zero.txt");
        assertEquals(2, a.length);
        assertEquals(2, big.length);
        // zero.txt did not change, so the second run must add no version of it.
        assertEquals(1, zero.length, "unchanged empty file sent again");
        // The second a.txt version must be whole and the second big.bin version partial; the
        // method values checked are the ones this set's defaults give.
        assertFalse(a[1].isPartial());
        assertEquals(2, a[1].getCompressionMethod());
        assertEquals(0, a[1].getEncryptionMethod());
        assertTrue(big[1].isPartial());
        assertEquals(2, big[1].getBackupMethod());
        try (Stream<Path> blocks = Files.list(dir.resolve("server/blocks"))) {
            // Among the server's block files there must be one ending in .4 that is under 64 << 10
            // = 65536 bytes, far below the 6 MiB file, as a delta of the changed regions would be.
            assertTrue(blocks.anyMatch(p -> p.toString().endsWith(".4") && p.toFile().length() < 64 << 10), "no delta stored");
        }

        for (String name : new String[] { "a.txt", "zero.txt", "big.bin" }) Files.delete(folder.resolve(name));
        // big[0] is queued as a part; the RestoreStart below adds a[0] and zero[0], and the count
        // of 3 shows the queued part was restored in the same job.
        assertEquals("OK", ws("RestoreStartPart", "versionsinfo", choices(big[0])).functionReturn);
        JsonRestoreJob back = restore("{\"FileOverriding\":0}", choices(a[0], zero[0]));
        assertEquals(JsonRestoreJob.CRestoreState.NOT_RUNNING.value, back.getState(), Arrays.toString(back.getFilesErrors()));
        assertEquals(3, back.getRestoredFilesCount());
        assertEquals("first text", new String(Files.readAllBytes(folder.resolve("a.txt"))));
        assertEquals(0, Files.size(folder.resolve("zero.txt")));
        assertArrayEquals(big1, Files.readAllBytes(folder.resolve("big.bin")));

        Path to = dir.resolve("chosen");
        // %d takes the FileOverriding value of each restore below.
        String job = "{\"DestinationPath\":\"" + to + "\",\"FileOverriding\":%d}";
        // A refused start (no job, or one that does not read) leaves none of its versions, nor the parts before it, to the next one.
        assertNotNull(ws("RestoreStart", "versionsinfo", choices(zero[0])).exceptionMessage);
        assertEquals("OK", ws("RestoreStartPart", "versionsinfo", choices(zero[0])).functionReturn);
        assertNotNull(ws("RestoreStart", "restoreJob", "{", "versionsinfo", choices(a[0])).exceptionMessage);
        // The count of 2 and the missing zero.txt show that zero[0], queued between the two
        // refused starts, was dropped.
        assertEquals(2, restore(String.format(job, JsonRestoreJob.CFileOverriding.ALWAYS_OVERRIDE.value), choices(a[1], big[1])).getRestoredFilesCount());
        assertFalse(Files.exists(under(to, folder.resolve("zero.txt"))));
        assertArrayEquals(big2, Files.readAllBytes(under(to, folder.resolve("big.bin"))));
        assertEquals("second text", new String(Files.readAllBytes(under(to, folder.resolve("a.txt")))));
        // With NO_OVERRIDE, the first a.txt version must not replace the second one already at the
        // destination.
        restore(String.format(job, JsonRestoreJob.CFileOverriding.NO_OVERRIDE.value), choices(a[0]));
        assertEquals("second text", new String(Files.readAllBytes(under(to, folder.resolve("a.txt")))));
    }

    @Test
    void aOneByteFileOfAPlainSetComesBackWhole() throws Exception {
        // A single byte, 42, in a set without compression or encryption checks that the smallest
        // non-empty file is stored and restored whole.
        Files.write(folder.resolve("one.txt"), new byte[] { 42 });
        UUID id = UUID.randomUUID();
        assertEquals("OK", ws("UpdateBackupSet", "backupset", plain(backupSet(id, false))).functionReturn);
        assertEquals(JsonBackupJob.CBackupState.NOT_RUNNING.value, backup(id).getState());
        Files.delete(folder.resolve("one.txt"));
        JsonRestoreJob back = restore("{\"FileOverriding\":0}", choices(versions("one.txt")));
        assertEquals(JsonRestoreJob.CRestoreState.NOT_RUNNING.value, back.getState(), Arrays.toString(back.getFilesErrors()));
        assertArrayEquals(new byte[] { 42 }, Files.readAllBytes(folder.resolve("one.txt")));
    }

    @Test
    void aRunOfASetWithoutPathsEndsWithAnEndLog() throws Exception {
        UUID id = UUID.randomUUID();
        // The greedy replaceFirst removes everything from the first <PathItem> to the last
        // </PathItem>, which leaves a set with no paths.
        assertEquals("OK", ws("UpdateBackupSet", "backupset", backupSet(id, false).replaceFirst("<PathItem>.*</PathItem>", "")).functionReturn);
        assertEquals(JsonBackupJob.CBackupState.NOT_RUNNING.value, backup(id).getState());
        // The host state's Logs must hold an entry with 107 and 0 followed by JSON that starts
        // with the project Documents.
        Object logs = server.hostState(USER, HOST).get("Logs");
        assertTrue(logs.toString().matches(".* 107 0 \\{\"Project\":\"Documents\".*"), logs.toString());
    }

    /** What the agent's repository cache holds as the newest version of a file. */
    String cached(Path db, String name) throws Exception {
        // Reads the agent's cache file directly over JDBC. In this LIKE pattern the backslash is a
        // plain character, so it matches paths ending in \name; ordering newest first makes the
        // first row the latest version, or null when there is none.
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db);
             ResultSet r = c.createStatement().executeQuery("SELECT VERSION_UID FROM VERSIONS WHERE PATH LIKE '%\\" + name
                 + "' ORDER BY VERSION_CREATION_DATE_UTC DESC")) {
            return r.next() ? r.getString(1) : null;
        }
    }

    @Test
    void repositoryCacheTakesTheNewVersionsOfEachRunWithoutRebuilding() throws Exception {
        Files.write(folder.resolve("a.txt"), "first text".getBytes());
        UUID id = UUID.randomUUID();
        assertEquals("OK", ws("UpdateBackupSet", "backupset", backupSet(id, false)).functionReturn);
        backup(id);
        // The cache file is named after host and user in the agent's folder; its inode (unix:ino,
        // which needs a Unix file system) identifies the file, so a rebuilt database would show a
        // new value.
        Path db = dir.resolve("agent").resolve(HOST + "_" + USER + ".db");
        Object file = Files.getAttribute(db, "unix:ino");

        Files.write(folder.resolve("a.txt"), "second text".getBytes());
        backup(id);
        // Nothing changed: the run's comparison brings the cache up to the server's versions timestamp.
        backup(id);
        // The server's second a.txt version, taken from its restore choices, is the one the cache
        // must reach.
        String latest = versions("a.txt")[1].getVersionUID().toString();
        // The cache may take this version after the run has ended, so its content is polled for up
        // to 30 s.
        long end = System.currentTimeMillis() + 30_000;
        while (!latest.equals(cached(db, "a.txt")) && System.currentTimeMillis() < end) Thread.sleep(200);
        assertEquals(latest, cached(db, "a.txt"));
        // The same inode means the database was updated in place, and two versions show that the
        // unchanged third run added none.
        assertEquals(file, Files.getAttribute(db, "unix:ino"), "cache database rebuilt");
        assertEquals(2, versions("a.txt").length);
    }

    @Test
    void aBackupSetTheAgentDoesNotHaveAndAVersionUnderAnotherKeyAreRefused() throws Exception {
        Path secret = Files.write(folder.resolve("secret.txt"), "under a custom key".getBytes());
        // The set is stored under one random id and the run is started under another, which the
        // agent does not have, so the run ends in ERROR.
        assertEquals("OK", ws("UpdateBackupSet", "backupset", backupSet(UUID.randomUUID(), false)).functionReturn);
        assertEquals(JsonBackupJob.CBackupState.ERROR.value, backup(UUID.randomUUID()).getState());

        // Another client of the account stores the file under its own key.
        SessionHelper other = new SessionHelper("test", server.repositoryAddress(), "1.0", new VirtualHost(HOST));
        other.open(USER, new Password("CHANGE_ME"), true);
        try {
            // Uploads under the custom key "my own key" into project Secret for the same host, so
            // the version the agent is asked to restore was stored under a key the agent is not
            // given.
            BackupHelper.uploadFiles(0, other, null, "my own key", new VirtualHost(HOST), "Secret", null, new String[] { secret.toString() },
                null, null, null, null, 0, 2, 0, 0, true);
        } finally {
            other.close();
        }
        Files.delete(secret);
        // The restore must end in ERROR with the key message, and the deleted file must not come
        // back.
        String state = restoreState("{}", choices(versions("secret.txt")));
        assertEquals(JsonRestoreJob.CRestoreState.ERROR.value, JsonRestoreJob.deserialize(state).getState());
        assertTrue(state.contains("Custom key is required."), state);
        assertFalse(Files.exists(secret));
    }

    /**
     * The same run on the S3 and Swift stand-ins (S3 reached through the AWS SDK's region override); then a run under a
     * wrong secret or key fails and leaves no block reader behind to keep the agent's JVM alive.
     */
    @ParameterizedTest
    @CsvSource({ "S3, SecretAccessKey", "Swift, ApiKey" })
    void backsUpTwiceToRemoteStorageRestoresAndEndsAWrongKeyRunWithoutLeftovers(String storage, String credential) throws Exception {
        // The S3 port property is set for this test only; the finally block clears it with the SDK
        // properties.
        System.setProperty("standin.s3.port", "0");
        try {
            // Restarts the agent on the storage with valid settings before any file is written.
            restartOn(storage, null);
            // The region override is set only when the server reports a regions file, and
            // RegionUtils.initialize() makes the SDK read it.
            if (server.s3RegionsFile() != null) {
                System.setProperty("com.amazonaws.regions.RegionUtils.fileOverride", server.s3RegionsFile().getPath());
                System.setProperty("com.amazonaws.sdk.disableCertChecking", "true");
                RegionUtils.initialize();
            }
            Files.write(folder.resolve("a.txt"), "first text".getBytes());
            // A 6 MiB random file from seed 2; flipping one bit at 3 << 20 = 3145728 later gives
            // it a second, partial version.
            byte[] big = new byte[6 << 20];
            new Random(2).nextBytes(big);
            Files.write(folder.resolve("big.bin"), big);
            UUID id = UUID.randomUUID();
            assertEquals("OK", ws("UpdateBackupSet", "backupset", backupSet(id, false)).functionReturn);
            assertEquals(JsonBackupJob.CBackupState.NOT_RUNNING.value, backup(id).getState());
            big[3 << 20] ^= 1;
            Files.write(folder.resolve("big.bin"), big);
            // a later run: a later modification time (within a second it counts as unchanged)
            folder.resolve("big.bin").toFile().setLastModified(System.currentTimeMillis() + 10_000);
            assertEquals(JsonBackupJob.CBackupState.NOT_RUNNING.value, backup(id).getState());

            JsonVersionInfoCM[] a = versions("a.txt"), bigs = versions("big.bin");
            // Two big.bin versions are expected, and the newer one must be partial.
            assertEquals(2, bigs.length);
            assertTrue(bigs[1].isPartial());
            for (String name : new String[] { "a.txt", "big.bin" }) Files.delete(folder.resolve(name));
            // a[0] and the newer big.bin version are restored, so the big file must come back
            // equal to the modified bytes.
            JsonRestoreJob back = restore("{\"FileOverriding\":0}", choices(a[0], bigs[1]));
            assertEquals(JsonRestoreJob.CRestoreState.NOT_RUNNING.value, back.getState(), Arrays.toString(back.getFilesErrors()));
            assertEquals("first text", new String(Files.readAllBytes(folder.resolve("a.txt"))));
            assertArrayEquals(big, Files.readAllBytes(folder.resolve("big.bin")));

            // Restarts the agent with a wrong credential, e.g. {"ApiKey":"wrong"} for Swift.
            restartOn(storage, "{\"" + credential + "\":\"wrong\"}");
            // A new file of three parts, read as fast as a plain set reads, so that the reader waits with the second part.
            Files.write(folder.resolve("new.bin"), big);
            // The same id with the plain flags replaces the stored set.
            assertEquals("OK", ws("UpdateBackupSet", "backupset", plain(backupSet(id, false))).functionReturn);
            assertEquals(JsonBackupJob.CBackupState.ERROR.value, backup(id).getState());
            // Upload threads may end shortly after the run reports ERROR, so their count is polled
            // for up to 10 s before it must be 0.
            long end = System.currentTimeMillis() + 10_000;
            while (uploaders() > 0 && System.currentTimeMillis() < end) Thread.sleep(100);
            assertEquals(0, uploaders(), "a block reader still waits");
        } finally {
            // Cleared in finally, and the SDK initialized again, so later tests use its default
            // regions and certificate checks.
            System.clearProperty("standin.s3.port");
            System.clearProperty("com.amazonaws.regions.RegionUtils.fileOverride");
            System.clearProperty("com.amazonaws.sdk.disableCertChecking");
            RegionUtils.initialize();
        }
    }

    /** The agent takes its account's storage when it signs in, at its start. */
    void restartOn(String storage, String properties) throws Exception {
        // stop() types Enter and waits up to 60 s; the agent must have ended before the storage
        // changes.
        assertTrue(agent.stop());
        server.setStorage(USER, storage, properties);
        while (server.isConnected(USER, HOST)) Thread.sleep(100);
        // With null, the files folder stays the one the first start set, so the repository cache
        // stays where it was.
        agent.start(server, USER, HOST, null);
    }

    static long uploaders() {
        // Counts the live threads whose names start with Uploader-.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Uploader-")).count();
    }
}
