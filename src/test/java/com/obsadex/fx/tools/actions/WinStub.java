package com.obsadex.fx.tools.actions;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

/**
 * Test helper: the stand-in machine that the Windows tool stand-ins of stubs/windows answer from (format in
 * stubs/windows/winstub.sh). The pom puts stubs/windows first on the tests' PATH and sets WINSTUB_HOME.
 */
public final class WinStub {

	public static final String HIVE_FILE = "\\Windows\\System32\\config\\SYSTEM";

	public static Path home() {
		String home = System.getenv( "WINSTUB_HOME" );
		assertNotNull( home, "WINSTUB_HOME is not set: run the tests through Maven, whose surefire settings put stubs/windows first on PATH" );
		return Paths.get( home );
	}

	/**
	 * Writes the machine description and forgets the state of earlier calls.
	 */
	public static void machine( String... lines ) throws IOException {
		Path home = home();
		Path state = home.resolve( "state" );
		if ( Files.exists( state ) ) {
			try ( Stream< Path > s = Files.walk( state ) ) {
				s.sorted( Comparator.reverseOrder() ).forEach( p -> p.toFile().delete() );
			}
		}
		Files.createDirectories( home );
		Files.write( home.resolve( "machine" ), List.of( lines ), StandardCharsets.UTF_8 );
	}

	/**
	 * A volume folder holding a Windows system hive with the given lines (.reg form).
	 */
	public static Path volume( String name, String... hive ) throws IOException {
		Path volume = home().resolve( "volumes" ).resolve( name );
		if ( Files.exists( volume ) ) {
			try ( Stream< Path > s = Files.walk( volume ) ) {
				s.sorted( Comparator.reverseOrder() ).forEach( p -> p.toFile().delete() );
			}
		}
		Files.createDirectories( volume );
		Files.write( volume.resolve( HIVE_FILE ), List.of( hive ), StandardCharsets.UTF_8 );
		return volume;
	}

	/**
	 * Each call of a stand-in since machine(): the tool's name and its arguments.
	 */
	public static List< String > log() throws IOException {
		Path log = home().resolve( "state" ).resolve( "log" );
		return Files.exists( log ) ? Files.readAllLines( log ) : List.of();
	}

}
