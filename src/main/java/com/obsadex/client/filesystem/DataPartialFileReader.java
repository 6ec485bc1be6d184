/*
 * Reads a source file and hands out a transformed copy of its bytes. The file passes through a
 * progress reporter and a checksum stream, then optionally a Deflate or LZ4 compressor, then an
 * encryption stream, and finally a CRC32 stream that callers read from. Counters for bytes read at
 * the source and at the output are refreshed after every read. close() tears down the chain and
 * captures the source checksum and the output CRC, which can only be fetched once the reader is
 * closed.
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
import com.obsadex.common.io.CRC32InputStream;
import com.obsadex.common.io.ChecksumInputStream;
import com.obsadex.common.io.IStreamIsOpened;
import com.obsadex.common.io.ProgressInputStream;
import com.obsadex.common.io.listener.AProgressListener;
import com.obsadex.common.utils.Percentage;
import com.obsadex.common.utils.Stream;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * <p>This class read the partial file data 
 */
public class DataPartialFileReader extends InputStream implements IStreamIsOpened
{
	
	private final String srcPath;
	/**
	 * Size supplied by the caller; it sizes the progress listener and is the denominator of
	 * getProgressOfSource.
	 */
	private final long srcSize;

	private ProgressInputStream srcStream;
	private long srcBR;
	private byte[] srcCh;
		
	/**
	 * Outermost stream of the chain and the one every read goes through; a null value means the
	 * reader is closed.
	 */
	private CRC32InputStream dStream;
	private long dBR;
	private String dCRC;
	
	private ChecksumInputStream chStream;
	private CompressionStream cStream;
	private EncryptionStream eStream;
	
	public DataPartialFileReader(String sPath, long sSize, AProgressListener sLis, int cMethod, int cLevel, AEncryptionKey key, byte[] salt) throws ObsadexExecutionException, FileNotFoundException
	{
		this.srcPath = sPath;
		this.srcSize = sSize;
		
		if(sLis != null)
			sLis.setSize(this.srcSize);
		
		this.srcStream = new ProgressInputStream(new FileInputStream(this.srcPath), sLis);
		this.chStream = new ChecksumInputStream(this.srcStream);
		
		// 0 means no compression, 2 Deflate and 3 LZ4; method 1 is rejected after closing the
		// already opened file. Any other value builds no chain, leaving dStream null so the reader
		// reports itself closed.
		switch(cMethod)
		{
			case 0:
			{
				this.eStream = new EncryptionStream(this.chStream, key, salt);
				this.dStream = new CRC32InputStream(this.eStream);
				break;
			}
			case 1:
			{
				Stream.close(this.srcStream);
				throw new ObsadexExecutionException(new SystemResult(10, 0x0FA2, 0x0D48));
			}
			case 2:
			{
				this.cStream = new CompressionStream(
					this.chStream,
					new DeflateCompression(),
					cLevel);
		
				this.eStream = new EncryptionStream(this.cStream, key, salt);
				this.dStream = new CRC32InputStream(this.eStream);
				break;
			}
			case 3:
			{
				this.cStream = new CompressionStream(
					this.chStream,
					new LZ4Compression(),
					cLevel);
		
				this.eStream = new EncryptionStream(this.cStream, key, salt);
				this.dStream = new CRC32InputStream(this.eStream);
				break;
			}
		}
	}
	
	@Override
	public int read(byte[] bData, int off, int len) throws IOException
	{
		if(this.dStream == null)
			throw CIOException.STREAM_IS_CLOSED;
		
		int r = this.dStream.read(bData, off, len);
		// Counters are copied after each read so the getters report progress without touching the
		// streams.
		this.dBR = this.dStream.getBytesRead();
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
		throw CIOException.READ_ONE_BYTE_NOT_SUPPORTED;
	}
	
	@Override
	public void close() throws IOException
	{
		if(this.dStream == null)
			throw CIOException.STREAM_IS_CLOSED;
		
		// Failures are gathered rather than thrown so every later step still runs; the gathered
		// exception is thrown at the end.
		ExceptionCollecter ec = new ExceptionCollecter()
			.add(Stream.close(this.dStream));
		
		try
		{
			this.dCRC = this.dStream.getAsString();
		}
		catch (IOException e)
		{
			ec.add(e);
		}
		
		this.dBR = this.dStream.getBytesRead();
		this.srcBR = this.srcStream.getBytesRead();
		
		try
		{
			this.srcCh = this.chStream.getChecksum();
		}
		catch (IOException e)
		{
			ec.add(e);
		}

		// Clearing dStream marks the reader closed, which unlocks getDataCRC and getChecksum and
		// makes further reads or closes throw.
		this.srcStream = null;
		this.chStream = null;
		this.cStream = null;
		this.eStream = null;
		this.dStream = null;
		
		if(ec.hasValue())
			throw (IOException)ec.get();
	}
	
	public long getBytesReadFromData()
	{
		return this.dBR;
	}
	
	public long getBytesReadFromSource()
	{
		return this.srcBR;
	}
	
	public byte getProgressOfSource()
	{
		return Percentage.getPercentage(this.srcBR, this.srcSize);
	}
	
	public String getDataCRC() throws IOException
	{
		if(this.dStream != null)
			throw CIOException.STREAM_IS_OPENED;
		
		return this.dCRC;
	}
	
	public String getChecksum() throws IOException
	{		
		if(this.dStream != null)
			throw CIOException.STREAM_IS_OPENED;
		
		return HexConverter.getHexString(this.srcCh);
	}
	
	public boolean isOpened()
	{
		return this.dStream != null;
	}
}
