/*
 * Streams a transformed rdiff delta of a source file without a temporary file. The source passes
 * through a progress and checksum stream into an RdiffDeltaStream that also reads the signature
 * file and emits the delta as it goes. The delta then goes through optional Deflate or LZ4
 * compression, encryption and a CRC32 stream that callers read. Everything is opened in the
 * constructor, and close() records the output CRC and the source checksum, which can only be
 * fetched after closing.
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
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.io.BufferedInputStream;
import com.obsadex.common.io.CRC32InputStream;
import com.obsadex.common.io.ChecksumInputStream;
import com.obsadex.common.io.IStreamIsOpened;
import com.obsadex.common.io.ProgressInputStream;
import com.obsadex.common.io.listener.AProgressListener;
import com.obsadex.common.rdiff.SignatureFile;
import com.obsadex.common.rdiff.implementation.RdiffDeltaStream;
import com.obsadex.common.utils.Percentage;
import com.obsadex.common.utils.Stream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DeltaPartialFileReaderWithStream extends InputStream implements IStreamIsOpened
{
	/**
	 * Caller-supplied size of the source, used for the listener and as the denominator of
	 * getProgress.
	 */
	private final long srcSize;
	
	private RdiffDeltaStream dltStream;	
	private long dltBR;
	
	private ChecksumInputStream srcStream;
	private long srcBR;
	private byte[] srcCh;
	
	private CRC32InputStream dStream;
	private long dBR;
	private String dCRC;
	
	private boolean opened;
	
	public DeltaPartialFileReaderWithStream(SignatureFile sFile, String sPath, long sSize, AProgressListener sLis, int cMethod, int cLevel, AEncryptionKey key, byte[] salt) throws IOException, ObsadexExecutionException
	{
		this.srcSize = sSize;
		this.opened = true;
				
		if(sLis != null)
			sLis.setSize(this.srcSize);
		
		this.srcStream = new ChecksumInputStream(new ProgressInputStream(new FileInputStream(sPath), sLis));
		
		File sigFile = new File(sFile.getPath());
		FileInputStream sigIn = null;
		// If the signature file or the delta stream cannot be opened, both files are closed before
		// the error propagates.
		try
		{
			sigIn = new FileInputStream(sigFile);
			this.dltStream = new RdiffDeltaStream(new BufferedInputStream(sigIn), sigFile.length(), new BufferedInputStream(this.srcStream));
		}
		catch (Throwable t)
		{
			Stream.close(this.srcStream);
			if(sigIn != null)
				Stream.close(sigIn);
			throw t;
		}
				
		// Only 0, 2 and 3 build a chain; 1 closes both input files and fails.
		switch(cMethod)
		{
			case 0:
			{
				this.dStream = new CRC32InputStream(new EncryptionStream(this.dltStream, key, salt));
				break;
			}
			case 1:
			{
				Stream.close(this.srcStream);
				Stream.close(sigIn);
				throw new ObsadexExecutionException(new SystemResult(10, 0x0FA2, 0x0D48));
			}
			case 2:
			{							
				this.dStream = new CRC32InputStream(new EncryptionStream(
					new CompressionStream(this.dltStream, new DeflateCompression(), cLevel),
					key,
					salt));		
				break;
			}
			case 3:
			{
				this.dStream = new CRC32InputStream(new EncryptionStream(
					new CompressionStream(this.dltStream, new LZ4Compression(), cLevel),
					key,
					salt));
				break;
			}
		}
	}
	
	@Override
	public int read(byte[] bData, int off, int len) throws IOException
	{
		if(!this.opened)
			throw CIOException.STREAM_IS_CLOSED;
		
		int r = this.dStream.read(bData, off, len);
		this.dBR = this.dStream.getBytesRead();
		this.dltBR = this.dltStream.getBytesRead();
		// Source bytes are counted at the checksum stream, so they advance as the delta stream
		// pulls source data, and getProgress follows them.
		this.srcBR = this.srcStream.getBytesRead();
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
		// Single-byte reads are rejected; callers must use the array forms.
		throw CIOException.READ_ONE_BYTE_NOT_SUPPORTED;
	}
	
	@Override
	public void close() throws IOException
	{
		if(!this.opened)
			throw CIOException.STREAM_IS_CLOSED;
		
		// dStream is closed first; counters, CRC and source checksum are read afterwards, and any
		// failure is gathered so the remaining steps still run.
		ExceptionCollecter ec = new ExceptionCollecter()
			.add(Stream.close(this.dStream));
		
		this.dBR = this.dStream.getBytesRead();
		this.dltBR = this.dltStream.getBytesRead();
		this.srcBR = this.srcStream.getBytesRead();

		try
		{
			this.dCRC = this.dStream.getAsString();
		}
		catch (IOException e)
		{
			ec.add(e);
		}
		
		try
		{
			this.srcCh = this.srcStream.getChecksum();
		}
		catch (IOException e)
		{
			ec.add(e);
		}

		this.dltStream = null;
		this.dStream = null;
		this.srcStream = null;
		// Clearing opened is what getDataCRC and getChecksum check, and further reads or closes
		// now throw.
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
	 * Progress is measured against source bytes consumed rather than delta bytes.
	 */
	public byte getProgress()
	{
		return Percentage.getPercentage(this.srcBR, this.srcSize);
	}
	
	/**
	 * Both result getters throw while the reader is open, since the CRC and checksum are captured
	 * only in close.
	 */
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
