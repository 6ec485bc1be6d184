/*
 * Checks that a restore under a wrong S3 secret key or Swift API key fails with an
 * ObsadexException whose message names the back-end's error. For each row a fresh account gets the
 * storage with valid settings and one seeded random file is backed up through BackupHelper. The
 * account's storage properties are then replaced with a wrong credential, and a new session tries
 * RestoreHelper.downloadLatestVersion. S3 is reachable because start() points the AWS SDK's region
 * data at the file the server writes and turns certificate checking off before
 * RegionUtils.initialize(); stop() clears those properties and initializes again.
 */
package com.obsadex.client.net.storage;

import com.amazonaws.regions.RegionUtils;
import com.obsadex.client.net.helper.SessionHelper;
import com.obsadex.client.net.http.client.openstack.OpenStackClient;
import com.obsadex.client.net.repository.AHost;
import com.obsadex.client.net.repository.PhysicalHost;
import com.obsadex.client.net.repository.VirtualHost;
import com.obsadex.client.net.repository.helper.RepositoryHelper;
import com.obsadex.client.net.storage.helper.BackupHelper;
import com.obsadex.client.net.storage.helper.RestoreHelper;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.security.Password;
import com.obsadex.common.utils.HardwareId;
import com.obsadex.common.utils.Path;
import com.obsadex.stubs.server.StandInServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A wrong secret or key on the Amazon S3 and OpenStack Swift back-ends, against the stand-in server's S3 (s3proxy over
 * HTTPS, reached through the AWS SDK region override) and Swift stand-ins, through the helpers the backup and restore
 * managers call. The agent's own backup and restore on both: BackupJobsTest.
 */
class RemoteStorageBackendsTest {
    /**
     * One password for every account the tests create, used both to create each account and to
     * sign in to it.
     */
    private static final String PASSWORD = "CHANGE_ME";
    private static final String HOST = "test-pc.example";
    private static final String PROJECT = "Documents";

    /**
     * Static so the BeforeAll method can use it; all rows share it and keep their files apart by
     * storage name.
     */
    @TempDir
    static File dir;
    static StandInServer server;

    @BeforeAll
    static void start() throws Exception {
        System.setProperty("standin.s3.port", "0");
        server = new StandInServer(0, new File(dir, "server")).start();
        server.createAccount("regions", PASSWORD);
        server.setStorage("regions", "S3", null); // starts the S3 stand-in, which writes the regions file for its port
        // The SDK reads these properties when RegionUtils.initialize() runs, so both must be set
        // first; stop() initializes again after clearing them, which gives later tests the SDK's
        // own region data back.
        System.setProperty("com.amazonaws.regions.RegionUtils.fileOverride", server.s3RegionsFile().getPath());
        System.setProperty("com.amazonaws.sdk.disableCertChecking", "true");
        RegionUtils.initialize();
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
        System.clearProperty("standin.s3.port");
        System.clearProperty("com.amazonaws.regions.RegionUtils.fileOverride");
        System.clearProperty("com.amazonaws.sdk.disableCertChecking");
        RegionUtils.initialize();
    }

    /**
     * Signs in, creates the host only when the account lists none, and sets the session's host
     * properties before the upload and download helpers use the session.
     */
    private static SessionHelper open(String user) throws Exception {
        SessionHelper session = new SessionHelper("test", server.repositoryAddress(), "1.0", new VirtualHost(HOST));
        session.open(user, new Password(PASSWORD), true);
        if (RepositoryHelper.getHostsList(0, session) == null || RepositoryHelper.getHostsList(0, session).length == 0) {
            RepositoryHelper.createHost(0, new PhysicalHost(HOST, new HardwareId(HardwareId.getDefaultValue())), session);
        }
        RepositoryHelper.setSessionProperties(0, new VirtualHost(HOST), session);
        return session;
    }

    private static void backup(SessionHelper session, File... files) throws Exception {
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) paths[i] = files[i].getPath();
        BackupHelper.UploadFilesResult r = BackupHelper.uploadFiles(0, session, null, null, new VirtualHost(HOST), PROJECT, null,
                paths, null, null, null, null, -1, 0, 0, 0, true);
        // The helper's error list becomes the failure message, so any per-file error ends the test
        // here.
        assertEquals(0, r.getErrorsCount(), String.valueOf(r.getErrorsList()));
    }

    private static byte[] restore(SessionHelper session, File file) throws Exception {
        // The restored copy goes next to the source with a .restored suffix, so the source file is
        // left as it is.
        File target = new File(file.getPath() + ".restored");
        // The local path is turned into the repository path under this host and project, which is
        // what the download helper is given to find the version.
        RestoreHelper.downloadLatestVersion(0, session, null, null, null, new VirtualHost(HOST), PROJECT,
                Path.convertToObsadexPath(HOST, PROJECT, null, file.getPath()), null, null, target.getPath(), null);
        return Files.readAllBytes(target.toPath());
    }

    private static File write(File file, int size, long seed) throws Exception {
        byte[] b = new byte[size];
        // A fixed seed gives the same bytes on every run, e.g. seed 5 for the 1000-byte file
        // below.
        new Random(seed).nextBytes(b);
        // Creates the per-storage subfolder, such as S3/wrong, on first use.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), b);
        return file;
    }

    /**
     * Three rows: S3, Swift over its default connection, and Swift read through HttpURLConnection;
     * each names the JSON key of the credential to spoil and the text the error message must
     * contain.
     */
    @ParameterizedTest
    @CsvSource({ "S3, SecretAccessKey, SignatureDoesNotMatch, false", "Swift, ApiKey, 10F0000E1000, false", "Swift, ApiKey, 10F0000E1000, true" })
    void refusesAWrongSecretOrKeyWithTheClientsError(String storage, String credential, String error, boolean urlConnection) throws Exception {
        // One account per row, e.g. wrong-S3false, wrong-Swiftfalse and wrong-Swifttrue, so a
        // spoiled credential in one row never reaches another.
        String user = "wrong-" + storage + urlConnection;
        server.createAccount(user, PASSWORD);
        server.setStorage(user, storage, null);
        File small = write(new File(dir, storage + "/wrong/small.txt"), 1000, 5);
        SessionHelper session = open(user);
        // The backup runs under valid settings so that a version exists for the failing restore to
        // ask for.
        backup(session, small);
        session.close();

        // Replaces the storage properties with a single wrong value, e.g.
        // {"SecretAccessKey":"wrong"} for S3; the session opened next signs in after this change.
        server.setStorage(user, storage, "{\"" + credential + "\":\"wrong\"}");
        SessionHelper wrong = open(user);
        // The Swift stand-in answers the wrong key with 401; that reply is read through a URLConnection too.
        OpenStackClient.useHttpUrlConnection(urlConnection);
        try {
            // The restore must throw, and the check is on the message text, so the back-end's
            // error has to reach the caller inside the exception.
            ObsadexException e = assertThrows(ObsadexException.class, () -> restore(wrong, small));
            assertTrue(String.valueOf(e.getMessage()).contains(error), e.toString());
        } finally {
            // Reset in finally so that later rows and tests use the default connection even when
            // an assertion fails.
            OpenStackClient.useHttpUrlConnection(false);
            wrong.close();
        }
    }
}
