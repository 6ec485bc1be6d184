/*
 * Runs diskpart with a list of commands by writing them, one per line in UTF-8, to a helper script
 * in the user's home directory, running 'diskpart /s' on it through ExternalCommand, and deleting
 * the script again. A script left from an earlier run is removed first, and the output lines are
 * returned.
 */
package com.obsadex.fx.tools;

import com.obsadex.common.conversion.UTF8Converter;
import com.obsadex.common.exception.ExceptionCollecter;
import com.obsadex.common.utils.Stream;
import com.obsadex.common.utils.SystemInfo;
import com.obsadex.fx.gui.Language;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DiskPartCommand {
	
	/**
	 * Write and close errors go into one collector, so the stream is closed even after a failed
	 * write; a collected error is rethrown as an IOException carrying only its message.
	 */
	private static void writeToFile( File file, byte[] data ) throws IOException {
		ExceptionCollecter ec = new ExceptionCollecter();
		FileOutputStream writer = null;
		try {
			writer = new FileOutputStream( file );
			writer.write( data );
		} catch ( Throwable e ) {
			ec.add( e );
		} finally {
			ec.add( Stream.close( writer ) );
		}
		if ( ec.hasValue() ) {
			throw new IOException( ec.get().getMessage() );
		}
	}
	
	private static void writeToFile( File file, String[] data ) throws IOException {
		StringBuilder sb = new StringBuilder();
		for ( String d : data ) {
			sb.append( d );
			sb.append( SystemInfo.NEW_LINE_SEPARATOR );
		}
		writeToFile( file, UTF8Converter.getBytes( sb.toString() ) );
	}

	public static String[] execute( String[] command ) throws Throwable {
		//create script for diskpart
		//  check user home directory
		String userDir = SystemInfo.getProperty( "user.home", null );
		if ( userDir == null ) {
			throw new TextException( Language.current().diskpart_CanNotGetUserDir() );
		}
		//  try to delete old one helper file
		String scriptPath = userDir + File.separatorChar + "_diskpart_";
		File scriptFile = new File( scriptPath );
		if ( scriptFile.exists() ) {
			if ( !scriptFile.isFile() ) {
				throw new TextException( Language.current().diskpart_HelperPathExistsButIsNotAFile() );
			}
			if ( !scriptFile.delete() ) {
				throw new TextException( Language.current().diskpart_CanNotDeleteHelperFile() );
			}
		}
		//  create file for disk commands
		writeToFile( scriptFile, command );
		//execute
		String[] result = null;
		Throwable error = null;
		boolean deleted = false;
		// The script is deleted even when diskpart fails; a diskpart error takes precedence over a
		// failed delete, and a failed delete throws even after a successful run, so no output is
		// returned then.
		try {
			//  execute command
			result = ExternalCommand.execute( new String[]{ "diskpart", "/s", scriptPath } );
		} catch ( Throwable e ) {
			error = e;
		} finally {
			//  try to delete temporary file in all cases
			deleted = scriptFile.delete();
		}
		//check exception
		if ( error != null ) {
			throw error;
		}
		if ( !deleted ) {
			throw new TextException( Language.current().diskpart_CanNotDeleteHelperFile() );
		}
		//return result
		return result;
	}
	
}
