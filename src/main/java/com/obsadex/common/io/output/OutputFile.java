/*
 * Adapts an ExFile to IOutput by delegating each call to it, and opens writes as a
 * PathOutputStream over its file.
 */
package com.obsadex.common.io.output;

import com.obsadex.common.io.PathOutputStream;
import com.obsadex.common.io.listener.AProgressListener;
import com.obsadex.common.utils.ExFile;
import com.obsadex.common.utils.ExceptionTool;
import com.obsadex.common.utils.Path;

import java.io.IOException;
import java.io.OutputStream;

public class OutputFile implements IOutput
{
	private final ExFile file;
	
	public OutputFile(ExFile file)
	{
		this.file = file;
	}
	
	@Override
	public OutputStream getStream() throws IOException
	{
		return new PathOutputStream(file.getFile());
	}

	@Override
	public String getPath()
	{
		return file.getPath();
	}

	@Override
	public long getSize()
	{
		return file.getSize();
	}

	@Override
	public long getModificationDate()
	{
		return file.getModificationDate();
	}

	@Override
	public boolean setModificationDate(long date)
	{
		// Files flagged isOther are never touched and report false; otherwise the ExFile result is
		// returned.
		return (!file.isOther() && file.setModificationDae(date));
	}

	@Override
	public boolean setObsadexMetadata(String metadata)
	{
		// Metadata is not stored for plain files, so this always reports false.
		return false;
	}

	@Override
	public String getChecksum(AProgressListener listener) throws IOException
	{
		try
		{
			return file.getChecksum(listener);
		}
		catch(Throwable e)
		{
			if (e instanceof IOException)
			{
				throw (IOException)e;
			}
			else
			{
				throw new IOException(ExceptionTool.firstToString(e));
			}
		}
	}

	@Override
	public boolean createParentStructure()
	{
		return Path.createDirectories(file.getFile());
	}
}
