/*
 * Unchecked exception carrying a ready message, used here for localized validation and diskpart
 * errors.
 */
package com.obsadex.fx.tools;

public class TextException extends RuntimeException {
	
	public TextException( String error ) {
		super( error );
	}
	
}
