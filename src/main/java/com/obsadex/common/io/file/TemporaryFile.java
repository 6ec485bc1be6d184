/*
 * Names a file inside a directory with a random UUID and the given extension, or adopts a given
 * path, and can hold one input and one output stream on it. Subclasses call defineFile first,
 * since the constructor sets no path; close then closes both streams and deletes the file if
 * deletion was requested.
 */
package com.obsadex.common.io.file;

import com.obsadex.common.exception.ExceptionCollecter;
import com.obsadex.common.io.PathOutputStream;
import com.obsadex.common.utils.Stream;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class TemporaryFile implements Closeable{

	private static final String TEMPORARY_FILE_NAMR_FORMAT="%s.%s";
	private boolean shouldDelete;
	private boolean disposed=false;
	private String path;

	/**
	 * Yields the UUID, a dot and the extension, so extension tmp gives a name ending in .tmp.
	 */
	private static String getFileName(final String extension){
		return String.format(TEMPORARY_FILE_NAMR_FORMAT, UUID.randomUUID().toString(), extension);
	}

	private static String getPath(final String directory, final String extension){
		return directory+File.separator+getFileName(extension);
	}

	private InputStream in;
	private OutputStream out;

	protected TemporaryFile(){
		super();
	}

	protected final void defineFile(final String directory, final String extension, final boolean shouldDelete){
		this.shouldDelete=shouldDelete;
		path=getPath(directory, extension);
		in=null;
		out=null;
	}

	/**
	 * An adopted path is kept on close unless setShouldDelete is called afterwards.
	 */
	protected final void defineFile(final String path){
		shouldDelete=false;
		this.path=path;
		in=null;
		out=null;
	}

	public final void openFileRead() throws IOException{
		in=new FileInputStream(path);
	}

	public final void openFileWrite() throws IOException{
		out=new PathOutputStream(path);
	}

	public final void closeStreams() throws IOException{
		// Both close results are gathered before any is thrown, and a gathered one is rethrown as
		// an IOException.
		final ExceptionCollecter _ec=new ExceptionCollecter().add(Stream.close(in)).add(Stream.close(out));
		if(_ec.hasValue()){
			throw (IOException)_ec.get();
		}
	}

	@Override
	public final void close() throws IOException{
		if(disposed){
			return;
		}
		try{
			closeStreams();
			if(shouldDelete){
				new File(path).delete();
			}
		} finally{
			// Set even when closing throws, so later calls return at once without deleting.
			disposed=true;
		}
	}

	public final String getPath(){
		return path;
	}

	public final InputStream getInputStream(){
		return in;
	}

	public final OutputStream getOutputStream(){
		return out;
	}

	public final void setShouldDelete(){
		shouldDelete=true;
	}

}
