package com.obsadex.client.net.helper;

import com.obsadex.client.net.repository.AHost;
import com.obsadex.client.net.repository.PhysicalHost;
import com.obsadex.client.net.repository.VirtualHost;
import com.obsadex.client.net.repository.helper.RepositoryHelper;
import com.obsadex.common.security.Password;
import com.obsadex.common.utils.HardwareId;
import com.obsadex.stubs.server.StandInServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;

class HelperTest {
    @TempDir
    Path dir;

    /** A server that no longer knows the session answers 1001; the call signs in again with the stored credentials and goes through. */
    @Test
    void signsInAgainWhenTheServerNoLongerKnowsTheSession() throws Exception {
        StandInServer server = new StandInServer(0, dir.toFile()).start();
        int port = server.port();
        server.createAccount("user", "secret");
        SessionHelper session = new SessionHelper("test", server.repositoryAddress(), "1.0", new VirtualHost("pc"));
        session.open("user", new Password("secret"), true);
        RepositoryHelper.createHost(0, new PhysicalHost("pc", new HardwareId(HardwareId.getDefaultValue())), session);
        // The stand-in keeps its records across a restart, but not its sessions.
        server.stop();
        server = new StandInServer(port, dir.toFile()).start();
        try {
            AHost[] hosts = RepositoryHelper.getHostsList(0, session);

            assertEquals(1, hosts.length);
            assertEquals("pc", hosts[0].getHostName());
        } finally {
            server.stop();
        }
    }
}
