package com.obsadex.fx.gui;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.obsadex.fx.tools.actions.WinStub;

// The rescue GUI started as the README starts it (JavaFX on the module path) on a virtual display: Xvfb started
// here when installed, else the DISPLAY there is; skipped when there is neither. GuiProbe works the GUI.
class GuiTest {

	/**
	 * Non-null only when this class launched Xvfb itself; it is then stopped after all tests.
	 */
	private static Process xvfb;
	private static String display;

	@BeforeAll
	static void startDisplay() throws IOException {
		// Searches PATH for an executable Xvfb; the first one found is used.
		for ( String dir : System.getenv( "PATH" ).split( File.pathSeparator ) ) {
			if ( new File( dir, "Xvfb" ).canExecute() ) {
				// -displayfd 1 makes Xvfb pick a free display number and write it to its standard
				// output, which the next line reads.
				xvfb = new ProcessBuilder( "Xvfb", "-displayfd", "1", "-screen", "0", "1280x800x24", "-nolisten", "tcp" )
						.redirectError( ProcessBuilder.Redirect.DISCARD ).start();
				// The number written by Xvfb, for example 1, becomes ":1"; readLine blocks until
				// Xvfb has written it.
				display = ":" + new BufferedReader( new InputStreamReader( xvfb.getInputStream() ) ).readLine().trim();
				return;
			}
		}
		display = System.getenv( "DISPLAY" );
		// With neither Xvfb nor DISPLAY, the assumption makes the class's tests skipped instead of
		// failed.
		Assumptions.assumeTrue( display != null, "neither Xvfb nor a DISPLAY" );
	}

	@AfterAll
	static void stopDisplay() {
		if ( xvfb != null ) {
			xvfb.destroy();
		}
	}

	/**
	 * Runs GuiProbe in its own JVM and returns its output; fails unless it ends with 0 within a minute.
	 */
	private static String run( String probe ) throws Exception {
		List< String > modules = new ArrayList<>(), classes = new ArrayList<>();
		// Under Maven's surefire plugin the test class path is in surefire.test.class.path;
		// otherwise java.class.path is used.
		String classPath = System.getProperty( "surefire.test.class.path", System.getProperty( "java.class.path" ) );
		// Entries under an org/openjfx repository path go on the module path so JavaFX loads as
		// modules; all other entries go on the class path.
		for ( String entry : classPath.split( File.pathSeparator ) ) {
			( entry.contains( "/org/openjfx/" ) ? modules : classes ).add( entry );
		}
		Path out = Files.createTempFile( "gui-probe", ".txt" );
		// src/main/xit is passed as the GUI's argument, resolved against the working directory
		// that the child shares with this test.
		ProcessBuilder pb = new ProcessBuilder( Paths.get( System.getProperty( "java.home" ), "bin", "java" ).toString(),
				"--module-path", String.join( File.pathSeparator, modules ), "--add-modules", "javafx.controls,javafx.fxml",
				"-Dprobe=" + probe, "-cp", String.join( File.pathSeparator, classes ), GuiProbe.class.getName(), "src/main/xit" );
		pb.environment().put( "DISPLAY", display );
		// Standard error is merged into the output file, so stack traces from the probe end up in
		// a failure message.
		Process p = pb.redirectErrorStream( true ).redirectOutput( out.toFile() ).start();
		boolean ended = p.waitFor( 60, TimeUnit.SECONDS );
		if ( !ended ) {
			// A probe still running after 60 s is killed; ended stays false and the assertion
			// below fails with what was written so far.
			p.destroyForcibly();
		}
		String output = Files.readString( out, StandardCharsets.UTF_8 );
		Files.delete( out );
		// The probe's whole output becomes the failure message.
		assertTrue( ended && p.exitValue() == 0, output );
		return output;
	}

	@Test
	void startsWithTheMainMenu() throws Exception {
		assertTrue( run( "menu" ).contains( "MENU shown" ) );
	}

	@Test
	void serverToolsOpen() throws Exception {
		assertTrue( run( "tools" ).contains( "TOOLS shown" ) );
	}

	@Test
	void rebootAsksThenRunsShutdown() throws Exception {
		WinStub.machine( "disk 0 1073741824 Online Disk zero" );
		assertTrue( run( "reboot" ).contains( "REBOOT confirmed" ) );
		assertEquals( List.of( "shutdown -r 0" ), WinStub.log() );
	}

}
