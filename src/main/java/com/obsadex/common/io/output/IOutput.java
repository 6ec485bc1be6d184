/*
 * Describes a writable destination: its stream, path, size and dates, Obsadex metadata, a checksum
 * with progress reporting, and creation of its parent directories.
 */
package com.obsadex.common.io.output;

import com.obsadex.common.io.listener.AProgressListener;

import java.io.IOException;
import java.io.OutputStream;

public interface IOutput
{
	OutputStream getStream() throws IOException;

	String getPath();
	
	long getSize();
	
	long getModificationDate();
	
	boolean setModificationDate(long date);
	
	boolean setObsadexMetadata(String metadata);
	
	String getChecksum(AProgressListener listener) throws IOException;
	
	boolean createParentStructure();
}
