/*
 * Names the two module codes, 60 and 10, used in SystemResult's two-digit module field; any other
 * value gives null.
 */
package com.obsadex.common.diagnostics;

public final class CModuleType {

	public static final int SERVER	= 60;
	public static final int CLIENT	= 10;
	
	public static String translate(final int type) {
		
		switch (type) {
			
			case SERVER:
				return "Server";
			case CLIENT:
				return "Client";
		}
		return null;
	}
}
