/*
 * Wraps the common ExternalCommand helper so callers see only IOExceptions: execute captures
 * output in memory and returns its non-empty lines trimmed, while executeCheckExitCode returns the
 * helper's output as one string and can record the exit code. Both check the helper's result in
 * the same order: exception, then error text, then exit success.
 */
package com.obsadex.fx.tools;

import com.obsadex.common.conversion.CollectionConverter;
import com.obsadex.common.conversion.UTF8Converter;
import com.obsadex.common.exception.ExceptionCollecter;
import com.obsadex.common.io.ByteArrayInOutStream;
import com.obsadex.common.referencedatatypes.R_int;
import com.obsadex.common.utils.ExceptionTool;
import com.obsadex.common.utils.Stream;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

public class ExternalCommand {
	
	public static String[] execute( String[] command ) throws IOException {
		List< String > result = new LinkedList<>();
		ExceptionCollecter ec = new ExceptionCollecter();
		ByteArrayInOutStream baios = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		try {
			baios = new ByteArrayInOutStream();
			com.obsadex.common.utils.ExternalCommand.Result commandResult = com.obsadex.common.utils.ExternalCommand.execute( command, null, baios, null, false );
			// Failures throw inside the try, so they reach the same collector as read and close
			// errors; output is added to an exit failure as 'Error code: N: output', the form
			// Utils.getErrorCode parses.
			if ( commandResult.getException() != null ) {
				throw commandResult.getException();
			} else if ( commandResult.getError() != null ) {
				throw new IOException( commandResult.getError() );
			} else if ( !commandResult.isSuccess() ) {
				String out = UTF8Converter.getString( baios.getBuffer() );
				if ( out == null ) {
					throw new IOException( "Error code: " + commandResult.getResult() );
				} else {
					throw new IOException( "Error code: " + commandResult.getResult() + ": " + out );
				}
			}
			isr = new InputStreamReader( baios.getInputStream() );
			br = new BufferedReader( isr );
			String line;
			// Empty lines are dropped by the length test before trimming, so a line of only spaces
			// is kept as an empty string.
			while( ( line = br.readLine() ) != null ) {
				if ( line.length() > 0 ) {
					result.add( line.trim() );
				}
			}
		} catch ( Throwable e ) {
			ec.add( e );
		} finally {
			ec.add( Stream.close( br ) ).add( Stream.close( isr ) ).add( Stream.close( baios ) );
		}
		// An IOException is rethrown as is; any other Throwable becomes an IOException carrying
		// only its message.
		if ( ec.hasValue() ) {
			Throwable t = ec.get();
			if ( t instanceof IOException ) {
				throw ( IOException )t;
			} else {
				throw new IOException( t.getMessage() );
			}
		}
		return CollectionConverter.toArray( result );
	}
	
	public static String executeCheckExitCode( String[] command, boolean printOutput, R_int exitCode ) throws IOException {
		com.obsadex.common.utils.ExternalCommand.Result result = com.obsadex.common.utils.ExternalCommand.execute( command, null, null, null, false );
		// The exit code is stored before any check, so the caller sees it even when an exception
		// follows.
		if ( exitCode != null ) {
			exitCode.set( result.getResult() );
		}
		{
			Throwable exception = result.getException();
			if ( exception != null ) {
				if ( exception instanceof IOException ) {
					throw ( IOException )exception;
				} else {
					throw new IOException( ExceptionTool.firstToString( exception ) );
				}
			}
		}
		{
			String error = result.getError();
			if ( error != null ) {
				throw new IOException( error );
			}
		}
		if ( !result.isSuccess() ) {
			// Without printOutput the message carries only the code, e.g. 'Error code: 2'.
			if ( printOutput == false ) {
				throw new IOException( "Error code: " + result.getResult() );
			}
			String out = result.getOutput();
			if ( out == null ) {
				throw new IOException( "Error code: " + result.getResult() );
			} else {
				throw new IOException( "Error code: " + result.getResult() + ": " + out );
			}
		}
		return result.getOutput();
	}
	
	public static String executeCheckExitCode( String[] command, boolean printOutput ) throws IOException {
		return executeCheckExitCode( command, printOutput, null );
	}
	
}
