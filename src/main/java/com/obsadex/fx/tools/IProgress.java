/*
 * Receiver of progress messages, such as DownloadListener's three-line status text.
 */
package com.obsadex.fx.tools;

public interface IProgress {
	
	public void setProgress( String message );
	
}
