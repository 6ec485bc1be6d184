package com.obsadex.fx.tools.actions;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import com.obsadex.fx.tools.DiskInfo;

// The disk listing parses wmic and diskpart tables (stand-ins on PATH). _execute picks the branch by os.name, which
// cannot change in a running JVM, so the test calls the Windows branch, the private getForWindows, directly.
class SystemListDisksTest {

	private static DiskInfo[] listForWindows() throws Throwable {
		Method m = SystemListDisks.class.getDeclaredMethod( "getForWindows" );
		m.setAccessible( true );
		try {
			return ( DiskInfo[] )m.invoke( new SystemListDisks() );
		} catch ( InvocationTargetException e ) {
			throw e.getCause();
		}
	}

	@Test
	void windowsListingReadsDisksPartitionsMountsAndOnlineState() throws Throwable {
		WinStub.machine(
				"disk 1 8589934592 Online USB disk",
				"part 1 0 8588886016 volumes/usb",
				"disk 0 34359738368 Online System SSD",
				"part 0 0 524288000",
				"part 0 1 33833353216 volumes/sys" );
		Path sys = WinStub.home().resolve( "volumes/sys" );

		DiskInfo[] disks = listForWindows();

		assertEquals( 2, disks.length );
		DiskInfo d0 = disks[ 0 ], d1 = disks[ 1 ];
		assertEquals( 0, d0.index );
		assertEquals( "System SSD", d0.name );
		assertEquals( "\\\\.\\GLOBALROOT\\Device\\Harddisk0\\Partition0", d0.path );
		assertTrue( d0.mounted );
		assertEquals( 2, d0.partitions.length );
		assertFalse( d0.partitions[ 0 ].mounted );
		assertNull( d0.partitions[ 0 ].mountPath );
		assertEquals( "\\\\.\\GLOBALROOT\\Device\\Harddisk0\\Partition2", d0.partitions[ 1 ].path );
		assertEquals( 33833353216L, d0.partitions[ 1 ].size );
		assertTrue( d0.partitions[ 1 ].mounted );
		assertEquals( sys.toString(), d0.partitions[ 1 ].mountPath );
		assertEquals( "USB disk", d1.name );
		assertEquals( 1, d1.partitions.length );
		assertTrue( d1.partitions[ 0 ].mounted );

		// A disk taken offline is listed offline, its volumes unmounted, until it is put online.
		new DiskOffline( d1 ).execute();
		d1 = listForWindows()[ 1 ];
		assertFalse( d1.mounted );
		assertFalse( d1.partitions[ 0 ].mounted );
		assertNull( d1.partitions[ 0 ].mountPath );
		new DiskOnline( d1 ).execute();
		assertTrue( listForWindows()[ 1 ].partitions[ 0 ].mounted );
	}

	@Test
	void noDiskGivesNoListing() throws Throwable {
		WinStub.machine( "# no disk" );

		assertNull( listForWindows() );
	}

}
