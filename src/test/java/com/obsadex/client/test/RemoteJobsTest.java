package com.obsadex.client.test;

import com.obsadex.client.remote.XmlDateConverter;
import com.obsadex.common.security.Password;
import com.obsadex.common.websockets.MessageText;
import com.obsadex.stubs.server.StandInServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeoutException;
import java.util.function.Supplier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The agent console (client.test.Test: DefaultCMRemote, ClientService) against the stand-in started in-process, driven
 * from the operator side: settings sync, the served web-socket commands, V1 and V2 remote commands.
 * The refresh is triggered as the operator does, by the UpdateSettings web-socket command.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class RemoteJobsTest {
    /**
     * The account name is used both to create the account and to address the agent's host on the
     * server; its password is set in startServerAndAgent and used again by the Authorization
     * commands.
     */
    private static final String USER = "test1234";
    private static final String HOST = "test-pc.example";

    /**
     * Static because the per-class lifecycle shares it; the server, data and agent folders are
     * separate children of it.
     */
    @TempDir
    static Path dir;

    private StandInServer server;
    private final AgentConsole agent = new AgentConsole();
    private Path folder;

    /**
     * PER_CLASS lets this instance method run once before all tests. The server must be up and the
     * account created before the agent starts, since start is given the server and that user name.
     */
    @BeforeAll
    void startServerAndAgent() throws Exception {
        server = new StandInServer(0, dir.resolve("server").toFile()).start();
        server.createAccount(USER, "CHANGE_ME");
        // Every backup set in these tests points at this folder; files one test writes into it
        // stay there for the others.
        folder = Files.createDirectories(dir.resolve("data"));
        // The agent's repository cache lives in the files library's folder: one of its own.
        agent.start(server, USER, HOST, dir.resolve("agent"));
    }

    /**
     * Checks that the agent stopped without a recorded failure. The finally block still closes the
     * agent and stops the server when those assertions fail.
     */
    @AfterAll
    void stopAgentAndServer() throws Exception {
        try {
            assertTrue(agent.stop(), "agent did not stop on Enter");
            assertNull(agent.failure.get());
        } finally {
            agent.close();
            server.stop();
        }
    }

    /**
     * Polls every 100 ms until the condition holds or the time runs out, and returns either way
     * without saying which, so each caller asserts the condition itself afterwards. Exceptions
     * thrown by the condition propagate.
     */
    private static void until(Supplier<Boolean> condition, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.get() && System.currentTimeMillis() < end) Thread.sleep(100);
    }

    /**
     * Sends a web-socket command to the agent through the server and returns its reply. keyValues
     * are read in pairs, so an odd count fails with an index error on the last key, and a repeated
     * key keeps its last value; ws("RemoveBackupSet", "id", x) sends the one parameter id=x.
     */
    private MessageText ws(String function, String... keyValues) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) params.put(keyValues[i], keyValues[i + 1]);
        return server.sendCommand(USER, HOST, function, params, 60);
    }

    /**
     * Reads the server's stored state for this host afresh on each call. The keys used here are
     * Settings, Logs, Remotecommand, the two timestamps, ScheduledTasks and QueuedV2.
     */
    private Map<String, Object> host() {
        return server.hostState(USER, HOST);
    }

    /**
     * Builds one active file backup set as XML, with folder as both root and path. Name and folder
     * are concatenated without escaping, so they must hold no XML markup. Created lies 57 seconds
     * in the past, and a non-null schedule adds a repeat with CyclicMin 1.
     */
    private static String set(UUID id, String name, String folder, String schedule) {
        return "<?xml version=\"1.0\" encoding=\"utf-16\"?><BackupSet xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
            + "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><Id>" + id + "</Id><Created>"
            + XmlDateConverter.getAsString(System.currentTimeMillis() - 57_000) + "</Created><Name>" + name + "</Name><Active>true</Active>"
            + "<PathItem><PathItem><RootPath>" + folder + "</RootPath><Path>" + folder + "</Path><IsSecured>true</IsSecured></PathItem></PathItem>"
            + (schedule == null ? "" : "<Schedule><TaskRepeat>" + schedule + "</TaskRepeat><CyclicMin>1</CyclicMin></Schedule>")
            + "<BackupSetBackupType>File</BackupSetBackupType></BackupSet>";
    }

    /**
     * Wraps backup sets into one ArrayOfBackupSet document. Each set loses everything up to its
     * first ?>, and its namespaced opening tag becomes a bare <BackupSet>, so the namespaces are
     * declared once on the array root. With no sets the result is an empty array element.
     */
    private static String array(String... sets) {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-16\"?><ArrayOfBackupSet xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
            + "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">");
        for (String s : sets) b.append(s.substring(s.indexOf("?>") + 2).replaceFirst("<BackupSet [^>]*>", "<BackupSet>"));
        return b.append("</ArrayOfBackupSet>").toString();
    }

    /**
     * True when a host log entry reads digits, a space, the action number, a space and the rest,
     * and names the project anywhere in it. A project name that is contained in another name would
     * also match.
     */
    private boolean logged(int action, String project) {
        return ((java.util.List<?>) host().get("Logs")).stream().anyMatch(l -> l.toString().matches("\\d+ " + action + " .*") && l.toString().contains(project));
    }

    @Test
    void settingsFromTheAdminAreImportedScheduledAndWrittenBackOnRefresh() throws Exception {
        UUID id = UUID.randomUUID();
        // The second argument is the V1 remote command. The assertions below expect it to be
        // cleared by the refresh and applied as a core limit of 3.
        server.setHostSettings(USER, HOST, array(set(id, "Scheduled", folder.toString(), "cyclic")), "CORELIMIT,3");

        MessageText r = ws("UpdateSettings");

        assertEquals("OK", r.functionReturn, r.exceptionMessage);
        Map<String, Object> h = host();
        assertNull(h.get("Remotecommand"), "V1 command not cleared");
        // The agent writes its settings back after reading the admin's, so its timestamp must end
        // up later than the admin one.
        assertTrue((Long) h.get("UserTimestamp") > (Long) h.get("AdminTimestamp"), "settings not written back");
        assertTrue(h.get("Settings").toString().contains(id.toString()));
        // The scheduled tasks text starts with the backup set's name followed by =.
        assertTrue(String.valueOf(h.get("ScheduledTasks")).startsWith("Scheduled="), String.valueOf(h.get("ScheduledTasks")));
        assertTrue(ws("GetPerformanceValues").functionReturn.contains("CORELIMIT:3"));
        // Created a minute minus three seconds ago, every minute: the schedule starts the backup set.
        until(() -> logged(106, "Scheduled"), 70);
        assertTrue(logged(106, "Scheduled"), "schedule did not start the backup set: " + host().get("Logs"));
        until(() -> logged(107, "Scheduled"), 30); // that run ends before another test starts one
    }

    @Test
    void servedWebSocketCommandsAnswerFromTheAgentsState() throws Exception {
        // The tests that confirm the key both set this same value, so their order on the shared
        // server does not matter.
        server.setEncryptionKey(USER, "my own key");
        // a.txt stays in the shared folder, and the GetFileFolder listing below must contain it.
        Files.write(folder.resolve("a.txt"), new byte[] { 1 });
        UUID id = UUID.randomUUID();

        assertEquals("OK", ws("Handshake").functionReturn);
        assertEquals("OK", ws("CheckClientService").functionReturn);
        assertEquals("Success", ws("Authorization", "userName", USER, "passwordHash", new Password("CHANGE_ME").getHashAsString()).functionReturn);
        assertTrue(ws("GetFileFolder", "root", folder.toString()).functionReturn.contains("a.txt"));
        // Even an empty folder gets a reply whose text names the folder; if it does not, the
        // exception message becomes the failure text.
        MessageText empty = ws("GetFileFolder", "root", Files.createDirectories(dir.resolve("empty")).toString());
        assertTrue(String.valueOf(empty.functionReturn).contains("empty"), empty.exceptionMessage);
        assertEquals("true", ws("ConfirmEncryptionKey", "password", "my own key").functionReturn);
        assertEquals("OK", ws("SetPerformanceValues", "coreLimit", "2", "uploadLimit", "0", "downloadLimit", "0", "lowPriority", "1", "diskUsageLimit", "false").functionReturn);
        String performance = ws("GetDevicePerformance").functionReturn;
        assertTrue(performance.contains("\"CoreUsageLimit\":2"), performance);
        assertTrue(ws("GetPerformanceValues").functionReturn.contains("CORELIMIT:"));
        String details = ws("GetDetailsOfLoggedAccount").functionReturn;
        assertTrue(details.contains(HOST) && details.contains(USER), details);
        MessageText version = ws("GetClientVersion");
        assertTrue(String.valueOf(version.functionReturn).contains("2.12"), version.functionReturn + " " + version.exceptionMessage);
        // An unimplemented command is answered through exceptionMessage, not through
        // functionReturn.
        assertEquals("Function not implemented", ws("HostSetup").exceptionMessage);

        // A backup set added, then edited remotely: the agent starts it under its new name; then removed.
        assertEquals("OK", ws("UpdateBackupSet", "backupset", set(id, "Added", folder.toString(), null)).functionReturn);
        // This uses the same id as the line before, so the set is replaced rather than added, and
        // the stored Settings then carry the new name.
        assertEquals("OK", ws("UpdateBackupSet", "backupset", set(id, "Edited", folder.toString(), null)).functionReturn);
        assertTrue(host().get("Settings").toString().contains("<Name>Edited</Name>"), host().get("Settings").toString());
        assertEquals("OK", ws("BackupStart", "backupSetId", id.toString()).functionReturn);
        until(() -> logged(106, "Edited"), 20);
        assertTrue(logged(106, "Edited"), String.valueOf(host().get("Logs")));
        // Waiting for the end entry as well means the set is no longer running when it is removed
        // and when the next test starts.
        until(() -> logged(107, "Edited"), 30);
        assertEquals("OK", ws("RemoveBackupSet", "id", id.toString()).functionReturn);
        assertFalse(host().get("Settings").toString().contains(id.toString()));
    }

    @Test
    void badBackupSetIdsWrongKeyAndPasswordAreRefusedWithTheCodesOwnAnswers() throws Exception {
        server.setEncryptionKey(USER, "my own key");

        // A wrong key is answered with false in functionReturn, not with an exception.
        assertEquals("false", ws("ConfirmEncryptionKey", "password", "not my key").functionReturn);
        // The message is the one UUID.fromString throws for malformed text, passed back as
        // exceptionMessage.
        assertEquals("Invalid UUID string: not-an-id", ws("RemoveBackupSet", "id", "not-an-id").exceptionMessage);
        // The set is otherwise well formed; only its Id element is replaced.
        assertEquals("Invalid UUID string: not-an-id", ws("UpdateBackupSet", "backupset", set(UUID.randomUUID(), "BadId", folder.toString(), null).replaceFirst("<Id>[^<]*</Id>", "<Id>not-an-id</Id>")).exceptionMessage);
        assertEquals("InvalidUserNameOrPassword", ws("Authorization", "userName", USER, "passwordHash", new Password("wrong").getHashAsString()).functionReturn);
        // The right password still succeeds after the wrong one, so a failed attempt does not
        // block the account.
        assertEquals("Success", ws("Authorization", "userName", USER, "passwordHash", new Password("CHANGE_ME").getHashAsString()).functionReturn);
    }

    @Test
    void remoteCommandsRunAndAreClearedOnTheServer() throws Exception {
        UUID id = UUID.randomUUID();
        // The V1 command text names CONNECT and STOPPROJECT. The refresh below is sent with a wait
        // of 5 instead of 60 because its reply is expected never to arrive.
        server.setHostSettings(USER, HOST, array(set(id, "Commanded", folder.toString(), null)), "CONNECT;STOPPROJECT");

        // CONNECT replaces the web socket the UpdateSettings command came on, so its reply is lost with the old socket.
        assertThrows(TimeoutException.class, () -> server.sendCommand(USER, HOST, "UpdateSettings", new HashMap<>(), 5));
        Map<String, Object> h = host();
        assertNull(h.get("Remotecommand"), "V1 command not cleared");
        // set() writes IsSecured true, so false in the stored settings shows that the agent
        // changed the set and wrote it back during the refresh.
        assertTrue(h.get("Settings").toString().contains("<IsSecured>false</IsSecured>"), h.get("Settings").toString());
        assertTrue(server.isConnected(USER, HOST), "CONNECT did not connect again");

        // Three V2 commands are queued before the refresh, which makes the agent run them;
        // QueuedV2 dropping to 0 shows the server saw them cleared. The first payload carries the
        // core limit of 3 that is checked at the end.
        server.queueRemoteCommandV2(USER, HOST, 1, "{\"CoreUsageLimit\":3,\"MaxCore\":1}");
        server.queueRemoteCommandV2(USER, HOST, 3, null);
        server.queueRemoteCommandV2(USER, HOST, 6, id.toString());
        assertEquals("OK", ws("UpdateSettings").functionReturn);
        until(() -> (Integer) host().get("QueuedV2") == 0 && logged(106, "Commanded"), 30);
        assertEquals(0, host().get("QueuedV2"), "V2 commands not cleared");
        assertTrue(logged(106, "Commanded"), "START_PROJECT did not start the backup set");
        // The performance query waits until the run has ended and the agent is connected again,
        // since its reply needs a live web socket.
        until(() -> logged(107, "Commanded"), 30);
        until(() -> server.isConnected(USER, HOST), 30);
        assertTrue(ws("GetDevicePerformance").functionReturn.contains("\"CoreUsageLimit\":3"));
    }
}
