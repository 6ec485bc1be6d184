package com.obsadex.fx.tools;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.obsadex.client.net.helper.SessionHelper;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.repository.AHost;
import com.obsadex.client.net.repository.IVersionInfo;
import com.obsadex.client.net.storage.helper.RestoreHelper;
import com.obsadex.common.io.output.OutputFile;
import com.obsadex.common.utils.ExFile;
import com.obsadex.fx.tools.actions.XoperoConfigure;
import com.obsadex.fx.tools.actions.XoperoGetHostsWithDisks;
import com.obsadex.fx.tools.actions.XoperoGetVersions;
import com.obsadex.stubs.server.Operator;
import com.obsadex.stubs.server.StandInServer;

// Restore of a disk image as the rescue GUI runs it (sign in, hosts with disk images, versions, then the download
// onto the target with the GUI's DownloadListener and Cancel through the group request manager), against the
// stand-in server; the target is a file instead of a disk.
class RestoreDiskImageTest {

	@TempDir
	Path dir;
	private StandInServer server;
	private SessionHelper session;
	private byte[] image;
	private IVersionInfo version;

	@BeforeEach
	void putImageOnServer() throws Throwable {
		// The server keeps its data under the test's own temp directory, so each test starts from
		// an empty repository.
		server = new StandInServer( 0, dir.resolve( "server" ).toFile() ).start();
		server.createAccount( "rescue", "secret" );
		// 6 × 1024 × 1024 + 123 = 6291579 bytes; the fixed seed 6 makes the content the same on
		// every run.
		image = new byte[ 6 * 1024 * 1024 + 123 ];
		new Random( 6 ).nextBytes( image );
		Path file = Files.write( dir.resolve( "system.img" ), image );
		Operator.putImage( server.repositoryAddress(), "rescue", "secret", "office-pc", file.toFile() );

		// The session serves every later lookup and the download, and is closed after each test.
		session = new XoperoConfigure( server.repositoryAddress(), "rescue", "secret".toCharArray(), "" ).execute();
		Map< AHost, IVersionInfo[] > hosts = new XoperoGetHostsWithDisks( session ).execute();
		assertEquals( 1, hosts.size() );
		Map.Entry< AHost, IVersionInfo[] > host = hosts.entrySet().iterator().next();
		assertEquals( "office-pc", host.getKey().getHostName() );
		// The first version listed for the host is taken as the latest.
		IVersionInfo latest = host.getValue()[ 0 ];
		IVersionInfo[] versions = new XoperoGetVersions( session, host.getKey(), latest.getProjectName(), latest.getPath() ).execute();
		// Falls back to the host's first entry when the version lookup yields null or an empty
		// array.
		version = versions == null || versions.length < 1 ? latest : versions[ 0 ];
		// Confirms that the chosen version is the uploaded image before any restore runs.
		assertEquals( image.length, version.getSize() );
	}

	@AfterEach
	void stopServer() throws Throwable {
		if ( session != null ) {
			session.close();
		}
		// The server is stopped only after the session using it has been closed.
		server.stop();
	}

	@Test
	void cancelAbortsTheRestore() throws Throwable {
		// Each restore runs under a fresh group request whose id the listener can abort.
		int restoreId = HttpClient.getGroupRequestManager().create().getId();
		AtomicBoolean cancelled = new AtomicBoolean();
		DownloadListener listener = new DownloadListener( "system.img", progress -> {
			// compareAndSet makes only the first progress callback abort the group; later
			// callbacks do nothing.
			if ( cancelled.compareAndSet( false, true ) ) {
				HttpClient.getGroupRequestManager().abort( restoreId );
			}
		} );

		// The download is expected to fail once its group request is aborted; the exception type
		// is left open and only the message is checked.
		Throwable e = assertThrows( Throwable.class, () -> RestoreHelper.downloadVersion( restoreId, session, null, null, null, version,
				null, null, dir.resolve( "disk" ).toString(), listener ) );
		assertTrue( cancelled.get() );
		// String.valueOf(e) serves as the failure message, showing the exception's type as well as
		// its text.
		assertTrue( e.getMessage() != null && e.getMessage().contains( "Group request aborted" ), String.valueOf( e ) );
	}

	@Test
	void imageIsRestoredByteForByte() throws Throwable {
		Path target = dir.resolve( "disk" );
		AtomicInteger updates = new AtomicInteger();
		int restoreId = HttpClient.getGroupRequestManager().create().getId();

		RestoreHelper.downloadVersion( restoreId, session, null, null, null, version, null, null, target.toString(),
				new DownloadListener( "system.img", progress -> updates.incrementAndGet() ) );

		// The target file must equal the uploaded bytes, and at least one progress update must
		// have reached the listener.
		assertArrayEquals( image, Files.readAllBytes( target ) );
		assertTrue( updates.get() > 0 );
	}

	@Test
	void imageIsRestoredThroughAnOutput() throws Throwable {
		Path target = dir.resolve( "disk" );
		// This overload takes an OutputFile to write through instead of a target path and a
		// listener.
		RestoreHelper.downloadVersion( HttpClient.getGroupRequestManager().create().getId(), session, null, null, null, version,
				new OutputFile( new ExFile( target.toFile() ) ), null );

		assertArrayEquals( image, Files.readAllBytes( target ) );
	}

}
