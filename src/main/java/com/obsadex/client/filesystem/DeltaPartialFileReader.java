/*
 * Produces a transformed rdiff delta of a source file against a signature. On the first read the
 * delta is written to a temporary file registered with the files library, then read back through
 * optional Deflate or LZ4 compression, encryption and a CRC32 stream. The source file is read
 * separately through a progress and checksum stream, kept in step with how far the delta has been
 * consumed so the listener tracks progress. close() drains the rest of the source, removes the
 * delta file and captures the output CRC and source checksum, which are only available after
 * closing.
 */
package com.obsadex.client.filesystem;

import com.obsadex.common.compression.CompressionStream;
import com.obsadex.common.compression.DeflateCompression;
import com.obsadex.common.compression.LZ4Compression;
import com.obsadex.common.conversion.HexConverter;
import com.obsadex.common.cryptography.AEncryptionKey;
import com.obsadex.common.cryptography.EncryptionStream;
import com.obsadex.common.diagnostics.SystemResult;
import com.obsadex.common.exception.CIOException;
import com.obsadex.common.exception.ExceptionCollecter;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.io.CRC32InputStream;
import com.obsadex.common.io.ChecksumInputStream;
import com.obsadex.common.io.IStreamIsOpened;
import com.obsadex.common.io.ProgressInputStream;
import com.obsadex.common.io.TransparentInputStream;
import com.obsadex.common.io.listener.AProgressListener;
import com.obsadex.common.rdiff.CreateDeltaCommand;
import com.obsadex.common.rdiff.DeltaFile;
import com.obsadex.common.rdiff.RdiffCommandResult;
import com.obsadex.common.rdiff.SignatureFile;
import com.obsadex.common.utils.ExceptionTool;
import com.obsadex.common.utils.Percentage;
import com.obsadex.common.utils.Stream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * <p>This class read the partial file data.
 */
public class DeltaPartialFileReader extends InputStream implements IStreamIsOpened
{
	
	private final SignatureFile sFile;
	private final String srcPath;
	private final long srcSize;
	private final AProgressListener srcLis;
	private final int cMethod;
	private final int cLevel;
	private final AEncryptionKey key;
	private final byte[] salt;
	private final String dirPath;
	
	private ChecksumInputStream srcStream;
	private long srcBR;
	private byte[] srcCh;
	
	private DeltaFile dltFile;
	private TransparentInputStream dltStream;
	private long dltSize;
	private long dltBR;
		
	private CRC32InputStream dStream;
	private long dBR;
	private String dCRC;
	
	private CompressionStream cStream;
	private EncryptionStream eStream;
	
	/**
	 * Set by the constructor and cleared only by close; unlike dltFile it does not depend on the
	 * delta having been built.
	 */
	private boolean opened;
	
	/**
	 * Fill up to the byte pos of the delta file into the source stream.
	 * @throws IOException
	 */
	private void readSourceStream() throws IOException
	{
		// Skips when the delta size is not yet known or is zero, which also avoids dividing by
		// zero, and when the source is already fully read.
		if(this.dltSize < 1 || this.srcBR == this.srcSize)
			return;

		byte[] b = new byte[Constants.MAX_HEADER_SIZE];
		long read = 0;
		
		// The target is the source position proportional to delta progress, minus what was already
		// read. Example: srcSize 10,000, dltSize 2,000 and dltBR 500 give a target of 2,500; with
		// srcBR 1,000 the loop needs 1,500 bytes and, asking for up to 1,024 each pass, may take
		// two passes and end slightly past the target.
		for(long x = Math.round(this.srcSize * ((double)this.dltBR / (double)this.dltSize)) - this.srcBR; x > 0; x -= read)
		{
			read = this.srcStream.read(b);
			
			if(read < 1)
				break;
			
			this.srcBR = this.srcStream.getBytesRead();
		}
	}
	
	private void processSource() throws IOException
	{
		try
		{
			// The delta file is registered before the command runs so the failure path below can
			// unregister it.
			this.dltFile = DeltaFile.define(this.dirPath, "dlt" , true);
			FilesLibrary.current().add(this.dltFile);
			RdiffCommandResult rckResult = CreateDeltaCommand.execute(this.sFile, this.srcPath, this.dltFile, true, null);
					
			if(!rckResult.isSuccess())
				throw new IOException("RDIFF command error: " + rckResult.getCommandError());
			
			this.dltFile.openFileRead();
			// The delta's length on disk is the denominator for getProgress and for source pacing.
			this.dltSize = new File(this.dltFile.getPath()).length();
			this.dltStream = new TransparentInputStream(this.dltFile.getInputStream(), false);
			
			switch(this.cMethod)
			{
				case 0:
				{
					this.cStream = null;
					this.eStream = new EncryptionStream(this.dltStream, this.key, this.salt);
					this.dStream = new CRC32InputStream(this.eStream);
					break;
				}
				case 1:
				{
					// Caught below and rethrown as an IOException after the delta file is cleaned
					// up.
					throw new ObsadexExecutionException(new SystemResult(10, 0x0FA2, 0x0D48));
				}
				case 2:
				{
					this.cStream = new CompressionStream(
						this.dltStream,
						new DeflateCompression(),
						this.cLevel);
			
					this.eStream = new EncryptionStream(this.cStream, this.key, this.salt);
					this.dStream = new CRC32InputStream(this.eStream);
					break;
				}
				case 3:
				{
					this.cStream = new CompressionStream(
						this.dltStream,
						new LZ4Compression(),
						this.cLevel);
			
					this.eStream = new EncryptionStream(this.cStream, this.key, this.salt);
					this.dStream = new CRC32InputStream(this.eStream);
					break;
				}
			}
			
			if(this.srcLis != null)
				this.srcLis.setSize(this.srcSize);
			
			this.srcStream = new ChecksumInputStream(new ProgressInputStream(new FileInputStream(this.srcPath), this.srcLis));
		}
		catch(Throwable t)
		{
			// Closes and unregisters the delta file, then resets dltFile to null, so a later read
			// calls processSource again.
			if(this.dltFile != null)
			{
				try
				{
					this.dltFile.close();
				}
				finally
				{
					try
					{
						FilesLibrary.current().remove(this.dltFile);
					}
					catch(ObsadexException e)
					{
						t.addSuppressed(e);
					}
					finally
					{
						this.dltFile = null;
					}
				}
			}
			
			if(t instanceof IOException)
				throw (IOException)t;
			else
				throw new IOException(ExceptionTool.firstToString(t));
		}
	}
	
	public DeltaPartialFileReader(SignatureFile sFile, String sPath, AProgressListener sLis, String dPath, int cMethod, int cLevel, AEncryptionKey key, byte[] salt)
	{
		this.sFile = sFile;
		this.srcPath = sPath;
		// The size comes from the file on disk when the reader is created; File.length gives 0 for
		// a missing file.
		this.srcSize = new File(this.srcPath).length();
		this.srcLis = sLis;
		this.dirPath = dPath;
		this.cMethod = cMethod;
		this.cLevel = cLevel;
		this.key = key;
		this.salt = salt;
		this.opened = true;
	}
	
	@Override
	public int read(byte[] bData, int off, int len) throws IOException
	{
		if(!this.opened)
			throw CIOException.STREAM_IS_CLOSED;
			
		// Building the delta is deferred to the first read, so construction does no rdiff work.
		if(this.dltFile == null)
			this.processSource();
		
		int r = this.dStream.read(bData, off, len);
		this.dBR = this.dStream.getBytesRead();
		this.dltBR = this.dltStream.getBytesRead();
		// Source reading follows the delta so source progress and checksum advance together with
		// the output.
		this.readSourceStream();
		return r;
	}
	
	@Override
	public int read(byte[] bData) throws IOException
	{
		return this.read(bData, 0, bData.length);
	}
	
	@Override
	public int read() throws IOException
	{
		throw CIOException.READ_ONE_BYTE_NOT_SUPPORTED;
	}
	
	@Override
	public void close() throws IOException
	{
		if(!this.opened)
			throw CIOException.STREAM_IS_CLOSED;
			
		ExceptionCollecter ec = new ExceptionCollecter()
			.add(Stream.close(this.dltFile))
			.add(Stream.close(this.dStream));
		
		if(this.dltFile != null)
		{
			try
			{
				FilesLibrary.current().remove(dltFile);
			}
			catch(Throwable t)
			{
				ec.add(new IOException(ExceptionTool.firstToString(t)));
			}
		}

		// If read was never called, no delta or source stream exists, so the counters keep their
		// defaults and srcCh and dCRC stay null.
		if(this.dStream != null)
			this.dBR = this.dStream.getBytesRead();
		if(this.dltStream != null)
			this.dltBR = this.dltStream.getBytesRead();

		try
		{
			if(this.dStream != null)
				this.dCRC = this.dStream.getAsString();
		}
		catch (IOException e)
		{
			ec.add(e);
		}
		
		try
		{
			// The rest of the source is drained before closing so its checksum covers the whole
			// file, not just the part reached by pacing.
			byte[] b = new byte[1 * 0x400];
		
			while(this.srcStream != null && this.srcStream.read(b) > 0);
		}
		catch (IOException e)
		{
			ec.add(e);
		}
		
		ec.add(Stream.close(this.srcStream));
		
		if(this.srcStream != null)
			this.srcBR = this.srcStream.getBytesRead();
		
		try
		{
			if(this.srcStream != null)
				this.srcCh = this.srcStream.getChecksum();
		}
		catch (IOException e)
		{
			ec.add(e);
		}

		this.dltFile = null;
		this.dltStream = null;
		this.cStream = null;
		this.eStream = null;
		this.dStream = null;
		this.srcStream = null;
		this.opened = false;
		
		if(ec.hasValue())
			throw (IOException)ec.get();
	}
	
	public long getBytesReadFromData()
	{
		return this.dBR;
	}
	
	public long getBytesReadFromDelta()
	{
		return this.dltBR;
	}
	
	public long getBytesReadFromSource()
	{
		return this.srcBR;
	}
	
	/**
	 * Progress is measured on the delta consumed, not on the source.
	 */
	public byte getProgress()
	{
		return Percentage.getPercentage(this.dltBR, this.dltSize);
	}
	
	public String getDataCRC() throws IOException
	{
		if(this.opened)
			throw CIOException.STREAM_IS_OPENED;
		
		return this.dCRC;
	}
	
	public String getChecksum() throws IOException
	{		
		if(this.opened)
			throw CIOException.STREAM_IS_OPENED;
		
		return HexConverter.getHexString(this.srcCh);
	}
	
	public boolean isOpened()
	{
		return this.opened;
	}
}
