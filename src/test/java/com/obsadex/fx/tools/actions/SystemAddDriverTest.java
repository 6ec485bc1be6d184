package com.obsadex.fx.tools.actions;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Add driver offline: Dism adds the driver packages to the Windows image of a volume (Dism stand-in on PATH).
class SystemAddDriverTest {

	@Test
	void folderOfDriversIsAddedWithRecurse( @TempDir Path drivers ) throws Throwable {
		WinStub.machine( "disk 0 1073741824 Online Disk zero" );
		Path volume = WinStub.volume( "add", "[ControlSet001]" );
		Files.createDirectories( drivers.resolve( "net" ) );
		Files.write( drivers.resolve( "net/e1000.inf" ), "[Version]".getBytes( StandardCharsets.UTF_8 ) );

		new SystemAddDriver( volume.toString(), drivers.toString() ).execute();

		assertEquals( "Dism /Image:" + volume + " /Add-Driver /Driver:" + drivers + " /Recurse", WinStub.log().get( 0 ) );
		// The .inf is expected copied into the image as oem0.inf; the backslash name is a single
		// plain file name under the volume on this file system.
		assertEquals( "[Version]", Files.readString( volume.resolve( "\\Windows\\INF\\oem0.inf" ) ) );
	}

	@Test
	void failureCarriesDismExitCodeAndOutput( @TempDir Path notWindows ) throws Throwable {
		WinStub.machine( "disk 0 1073741824 Online Disk zero" );
		Path inf = notWindows.resolve( "a.inf" );
		Files.write( inf, "[Version]".getBytes( StandardCharsets.UTF_8 ) );

		// A temp folder without a hive is given as the image, and a single .inf file instead of a
		// folder as the driver.
		Throwable e = assertThrows( Throwable.class, () -> new SystemAddDriver( notWindows.toString(), inf.toString() ).execute() );
		assertTrue( e.getMessage().startsWith( "Error code: 2: " ), e.getMessage() );
		assertTrue( e.getMessage().contains( "is not a Windows image" ), e.getMessage() );
	}

}
