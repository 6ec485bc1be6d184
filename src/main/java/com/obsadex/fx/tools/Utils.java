/*
 * Static helpers for a Windows PE check, error code parsing and sizes derived from the primary
 * screen's visible bounds.
 */
package com.obsadex.fx.tools;

import com.obsadex.common.utils.SystemInfo;

import javafx.stage.Screen;

public class Utils {
	
	/**
	 * True only when reg query of the WinPE key exits successfully; any failure gives false, and
	 * non-Windows systems skip the query.
	 */
	public static boolean isWindowsPE() {
		if ( !SystemInfo.IS_WINDOWS ) {
			return false;
		}
		try {
			String[] command = new String[] { "reg", "query", "HKEY_LOCAL_MACHINE\\Software\\Microsoft\\Windows NT\\CurrentVersion\\WinPE" };
			ExternalCommand.executeCheckExitCode( command, true );
			return true;
		} catch ( Throwable e ) {
			return false;
		}
	}
	
	/**
	 * Reads N from 'Error code: N' or 'Error code: N: text' as built by ExternalCommand; e.g.
	 * 'Error code: 5: denied' gives 5, and no prefix or a non-numeric code gives -1.
	 */
	public static int getErrorCode( Throwable e ) {
		if ( e == null ) {
			return -1;
		}
		try {
			String eMessage = e.getMessage();
			if ( eMessage == null || eMessage.length() < 1 ) {
				return -1;
			}
			int idx = eMessage.indexOf( "Error code: " );
			if ( idx < 0 ) {
				return -1;
			}
			//the code starts right after the prefix
			int start = idx + "Error code: ".length();
			int idx2 = eMessage.indexOf( ":", start );
			if ( idx2 < 1 ) {
				idx2 = eMessage.length();
			}
			int result = Integer.parseInt( eMessage.substring( start, idx2 ) );
			return result;
		} catch ( Throwable ex ) {
			return -1;
		}
	}
	
	public static int getScreenWidth() {
		return ( int )Screen.getPrimary().getVisualBounds().getWidth();
	}
	
	public static int getScreenHeight() {
		return ( int )Screen.getPrimary().getVisualBounds().getHeight();
	}
	
	/**
	 * A 1080-pixel visible height gives 27 here and 180 for the vertical height.
	 */
	public static int getBigButtonHorizontalHeight() {
		return getScreenHeight() / 40;
	}
	
	public static int getBigButtonVerticalHeight() {
		return getScreenHeight() / 6;
	}
	
}
