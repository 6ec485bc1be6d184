package com.obsadex.fx.tools.actions;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Fix boot problems: the entries of Drivers.met set to 0 in the SYSTEM hive of an offline Windows volume
// (reg.exe stand-in on PATH).
class SystemResetDriversTest {

	@Test
	void shippedDriversMetSetsEveryControlSetHoldingTheKey() throws Throwable {
		WinStub.machine( "disk 0 1073741824 Online Disk zero" );
		// atapi appears in two control sets, and the second one also has a Type value that must
		// survive unchanged.
		Path volume = WinStub.volume( "reset",
				"[ControlSet001\\Services\\atapi]", "\"Start\"=dword:00000003",
				"[ControlSet002\\Services\\atapi]", "\"Start\"=dword:00000003", "\"Type\"=dword:00000001",
				"[ControlSet001\\Services\\storahci]", "\"Start\"=dword:00000003" );

		// src/main/xit is the folder holding the shipped Drivers.met; the last argument is passed
		// as null.
		new SystemResetDrivers( "src/main/xit", volume.toString(), null ).execute();

		List< String > hive = Files.readAllLines( volume.resolve( WinStub.HIVE_FILE ), StandardCharsets.UTF_8 );
		assertEquals( List.of(
				"[ControlSet001\\Services\\atapi]", "\"Start\"=dword:00000000",
				"[ControlSet002\\Services\\atapi]", "\"Start\"=dword:00000000", "\"Type\"=dword:00000001",
				"[ControlSet001\\Services\\storahci]", "\"Start\"=dword:00000000" ), hive );
		List< String > log = WinStub.log();
		// The hive is loaded under a fixed temporary key first and unloaded last; the calls in
		// between are not checked here.
		assertEquals( "reg.exe LOAD HKLM\\xopero_reg_cleaner " + volume + "/" + WinStub.HIVE_FILE, log.get( 0 ) );
		assertEquals( "reg.exe UNLOAD HKLM\\xopero_reg_cleaner", log.get( log.size() - 1 ) );
	}

	@Test
	void emptyEntryListIsRefusedBeforeTheHiveIsLoaded( @TempDir Path xit ) throws Throwable {
		WinStub.machine( "disk 0 1073741824 Online Disk zero" );
		Path volume = WinStub.volume( "empty", "[ControlSet001\\Services\\atapi]", "\"Start\"=dword:00000003" );
		// A well-formed JSON object whose P2VRegistryEntries array is empty.
		Files.write( xit.resolve( "Drivers.met" ), "{\"P2VRegistryEntries\":[]}".getBytes( StandardCharsets.UTF_8 ) );

		Throwable e = assertThrows( Throwable.class, () -> new SystemResetDrivers( xit.toString(), volume.toString(), null ).execute() );
		// An empty log shows that no reg.exe call, not even LOAD, was made.
		assertEquals( "Invalid registry reset file", e.getMessage() );
		assertEquals( List.of(), WinStub.log() );
	}

}
