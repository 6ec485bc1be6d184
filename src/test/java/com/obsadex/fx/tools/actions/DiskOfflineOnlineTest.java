package com.obsadex.fx.tools.actions;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.obsadex.fx.tools.DiskInfo;

// Taking a disk offline for a restore and back online, through diskpart scripts (stand-in on PATH).
class DiskOfflineOnlineTest {

	private static DiskInfo disk( int index, boolean mounted ) {
		DiskInfo disk = new DiskInfo();
		disk.index = index;
		disk.mounted = mounted;
		return disk;
	}

	@Test
	void offlineThenOnlineFlipsTheDiskAndItsFlag() throws Throwable {
		// Two disks are described, so index 1 selects the second one.
		WinStub.machine( "disk 0 1073741824 Online Disk zero", "disk 1 1073741824 Online Disk one" );
		DiskInfo disk = disk( 1, true );

		new DiskOffline( disk ).execute();
		assertFalse( disk.mounted );
		// The script is written to a file whose name starts with _diskpart_ in the user's home,
		// and passed to diskpart with /s.
		assertTrue( WinStub.log().contains( "diskpart /s " + System.getProperty( "user.home" ) + "/_diskpart_" ) );

		new DiskOnline( disk ).execute();
		assertTrue( disk.mounted );
	}

	@Test
	void failingDiskpartLeavesTheFlag() throws Throwable {
		// The only disk is already offline; the assertion below expects the offline attempt to
		// fail with exit code 4.
		WinStub.machine( "disk 0 1073741824 Offline Disk zero" );
		DiskInfo disk = disk( 0, true );

		Throwable e = assertThrows( Throwable.class, () -> new DiskOffline( disk ).execute() );
		assertTrue( e.getMessage().startsWith( "Error code: 4" ), e.getMessage() );
		assertTrue( disk.mounted );
	}

}
