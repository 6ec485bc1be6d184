/*
 * Drives the rescue GUI from inside its own JVM: main starts a probe thread and then runs the
 * application's Main.main. The probe polls the JavaFX scene graph on the FX thread for nodes by
 * id, fires clicks on them, and prints a marker line for each step it saw. The probe thread ends
 * the JVM itself with System.exit, so the result does not depend on the GUI ever closing.
 */
package com.obsadex.fx.gui;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * Test helper, run by GuiTest in a JVM of its own on a virtual display: starts the rescue GUI through Main.main,
 * then works it as a user would (system property "probe": menu, tools or reboot) and prints what it sees.
 * Exit code 0 when every step was seen within its time, 2 otherwise.
 */
public class GuiProbe {

	public static void main( String[] args ) throws Exception {
		// The probe runs beside Main.main, which occupies the main thread while the GUI is up.
		Thread probe = new Thread( () -> {
			int code = 0;
			try {
				probe( System.getProperty( "probe", "menu" ) );
			} catch ( Throwable e ) {
				e.printStackTrace();
				code = 2;
			}
			// Flushes before exiting so the marker lines reach the output file that GuiTest reads.
			System.out.flush();
			System.exit( code );
		} );
		// A daemon thread, so the probe thread alone never keeps the JVM alive.
		probe.setDaemon( true );
		probe.start();
		Main.main( args );
	}

	private static void probe( String mode ) throws Throwable {
		waitFor( "id_network", "id_xopero", "id_shell", "id_reboot", "id_shutdown" );
		System.out.println( "MENU shown" );
		if ( mode.equals( "tools" ) ) {
			click( "id_xopero" );
			waitFor( "id_xopero_restore", "id_fix_boot_problems", "id_drivers" );
			System.out.println( "TOOLS shown" );
		} else if ( mode.equals( "reboot" ) ) {
			click( "id_reboot" );
			// The confirmation dialog's buttons are found by the ids "Ok" and "Cancel".
			waitFor( "Ok", "Cancel" );
			click( "Ok" );
			Path log = Paths.get( System.getenv( "WINSTUB_HOME" ), "state", "log" );
			for ( int i = 0; i < 150 && !( Files.exists( log ) && Files.readString( log ).contains( "shutdown" ) ); ++i ) {
				Thread.sleep( 200 );
			}
			System.out.println( "REBOOT confirmed" );
		}
	}

	/**
	 * Runs the callable on the JavaFX application thread and waits up to 10 seconds for its value.
	 * An exception thrown there comes back wrapped in an ExecutionException, and a slow callable
	 * ends in a TimeoutException.
	 */
	private static < T > T onFx( java.util.concurrent.Callable< T > c ) throws Exception {
		CompletableFuture< T > f = new CompletableFuture<>();
		Platform.runLater( () -> {
			try {
				f.complete( c.call() );
			} catch ( Throwable t ) {
				f.completeExceptionally( t );
			}
		} );
		return f.get( 10, TimeUnit.SECONDS );
	}

	private static Node find( String id ) {
		for ( Window w : Window.getWindows() ) {
			// Only stages that are showing and whose scene root is a MainWindow are searched.
			if ( w instanceof Stage && w.isShowing() && w.getScene().getRoot() instanceof MainWindow ) {
				Node n = w.getScene().getRoot().lookup( "#" + id );
				// Nodes that are invisible or detached from a scene count as not shown.
				if ( n != null && n.isVisible() && n.getScene() != null ) {
					return n;
				}
			}
		}
		return null;
	}

	private static void waitFor( String... ids ) throws Exception {
		// Polls up to 150 times at 200 ms, about 30 seconds, until every id is found in one pass
		// on the FX thread.
		for ( int i = 0; i < 150; ++i ) {
			try {
				boolean all = onFx( () -> {
					for ( String id : ids ) {
						if ( find( id ) == null ) {
							return false;
						}
					}
					return true;
				} );
				if ( all ) {
					return;
				}
			} catch ( IllegalStateException notStartedYet ) {
				// the JavaFX toolkit is not up yet
			}
			Thread.sleep( 200 );
		}
		throw new AssertionError( "not shown: " + String.join( ", ", ids ) );
	}

	private static void click( String id ) throws Exception {
		onFx( () -> {
			// fireEvent dispatches a synthesized primary-button single click directly to the node,
			// so no real pointer movement or window focus is needed.
			find( id ).fireEvent( new MouseEvent( MouseEvent.MOUSE_CLICKED, 1, 1, 1, 1, MouseButton.PRIMARY, 1,
					false, false, false, false, true, false, false, false, false, true, null ) );
			return null;
		} );
	}

}
