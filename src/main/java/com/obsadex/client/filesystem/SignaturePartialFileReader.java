package com.obsadex.client.filesystem;

import com.obsadex.common.cryptography.AEncryptionKey;
import com.obsadex.common.cryptography.EncryptionStream;
import com.obsadex.common.exception.CIOException;
import com.obsadex.common.exception.ExceptionCollecter;
import com.obsadex.common.io.CRC32InputStream;
import com.obsadex.common.io.IStreamIsOpened;
import com.obsadex.common.io.ProgressInputStream;
import com.obsadex.common.io.listener.AProgressListener;
import com.obsadex.common.rdiff.CreateSignatureCommand;
import com.obsadex.common.rdiff.RdiffCommandResult;
import com.obsadex.common.rdiff.SignatureFile;
import com.obsadex.common.utils.ExceptionTool;
import com.obsadex.common.utils.Percentage;
import com.obsadex.common.utils.Stream;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream that, on first read, builds an rdiff signature of the source file and then returns
 * the signature bytes encrypted, keeping a CRC32 of the encrypted output. Single-byte reads are
 * refused, and the CRC can only be fetched after close.
 */
public class SignaturePartialFileReader extends InputStream implements IStreamIsOpened {
	
	/** location of source file */
	private final String srcPath;
	
	/** location of signature file */
	private final String sPath;
	
	/** listener to track progress on signature file */
	private final AProgressListener sLis;
	
	/** key used for encryption */
	private final AEncryptionKey key;
	
	/** salt used for key encryption */
	private final byte[] salt;

	/** the signature file */
	private SignatureFile sFile;
	
	/** signature stream to read from. Track the number of bytes read */
	private ProgressInputStream sStream;
	
	/** size of the signature file */
	private long sSize;
	
	/** number of bytes read from signature file */
	private long sBR;
	
	/** wrapper stream that does the encryption/crc calculation */
	private CRC32InputStream dStream;
	
	/** number of bytes read from the encrypted data stream */
	private long dBR;
	
	/** crc representing encrypted data */
	private String dCRC;
	
	/** flag indicating if the partial data can stream more data */
	private boolean opened;

	/** process source of data. Create signature file and prepare streams */
	private void processSource() throws IOException {

		// Create location of signature file
		sFile = SignatureFile.define(sPath);

		try {
			
			// determine the block size based on the data size
			long _srcSize = new File(srcPath).length();
			int _blockSize = 2048;
			
			// Larger sources get larger blocks. The bounds are strict, so a source of exactly
			// 5,120,000,000 bytes still uses 2048, while 6,000,000,000 bytes uses 4096.
			if (_srcSize > 51200000000L)
				_blockSize = 16384;
			else if (_srcSize > 32768000000L)
				_blockSize = 12288;
			else if (_srcSize > 20480000000L)
				_blockSize = 10240;
			else if (_srcSize > 12288000000L)
				_blockSize = 8192;
			else if (_srcSize > 5120000000L)
				_blockSize = 4096;

			// create the signature file from the source data
			RdiffCommandResult _r = CreateSignatureCommand.execute(srcPath, sFile, _blockSize, 8, true, null);

			// validate the signature was created
			if (!_r.isSuccess())
				throw new IOException("RDIFF command error: " + _r.getCommandError());
			
			// open signature file for reading
			sFile.openFileRead();

			// update signature size
			sSize = new File(sFile.getPath()).length();
			
			// set listener size with the signature size
			if (sLis != null)
				sLis.setSize(sSize);
			
			// assign the other streams
			this.sStream = new ProgressInputStream(sFile.getInputStream(), sLis);
			// The CRC stream wraps the encryption stream, which wraps the progress stream. So the
			// CRC covers encrypted bytes, while progress counts plain signature bytes.
			this.dStream = new CRC32InputStream(new EncryptionStream(sStream, key, salt));

		} catch (Throwable e) {
			// Any failure marks the signature file for deletion and is rethrown with only its
			// first message. sFile stays assigned, so later reads do not run processSource again.
			sFile.setShouldDelete();
			throw new IOException(ExceptionTool.firstToString(e));
		}

	}
	
	/**
	 * No I/O happens here; the signature is built on the first read.
	 */
	public SignaturePartialFileReader(String sourcePath, String signaturePath, AProgressListener signatureListener, AEncryptionKey key, byte[] salt) {
		srcPath = sourcePath;
		sPath = signaturePath;
		sLis = signatureListener;
		this.key = key;
		this.salt = salt;
		this.opened = true;
	}

	@Override
	public int read(byte[] data, int offset, int count) throws IOException {

		// if stream is closed or doesn't exist, error out 
		if (!opened)
			throw CIOException.STREAM_IS_CLOSED;

		// if stream isn't initialized yet, initalize it
		if (sFile == null)
			processSource();
		else if (dStream == null)
			throw new IOException("Signature file could not be created");
		
		// read data from stream
		int _bR = dStream.read(data, offset, count);
		// Counters are copied after every read so the getters still answer once close drops the
		// streams.
		sBR = sStream.getBytesRead();
		dBR = dStream.getBytesRead();
		
		// return the data
		return _bR;
	}
	
	@Override
	public int read(byte[] data) throws IOException {
		return read(data, 0, data.length);
	}
	
	@Override
	public int read() throws IOException {
		throw CIOException.READ_ONE_BYTE_NOT_SUPPORTED;
	}
	
	@Override
	public void close() throws IOException {
		// if stream is closed or doesn't exist, error out 
		if (!opened)
			throw CIOException.STREAM_IS_CLOSED;
		
		// Failures are collected instead of thrown, so both closes, the counter copies and the CRC
		// capture all run before a single exception is raised.
		ExceptionCollecter _ec = new ExceptionCollecter().add(Stream.close(sFile)).add(Stream.close(dStream));
		if (sStream != null)
			sBR = sStream.getBytesRead();
		if (dStream != null) {
			dBR = dStream.getBytesRead();
			
			try {
				dCRC = dStream.getAsString();
			} catch(IOException _e) {
				_ec.add(_e);
			}
		}
		// Once opened is false, a second close throws STREAM_IS_CLOSED.
		dStream = null;
		sStream = null;
		sFile = null;
		opened = false;
		
		if (_ec.hasValue())
			throw (IOException) _ec.get();
		
	}

	/** get the number of bytes read (encrypted) from the original (unencrypted source data) */
	public long getBytesReadFromData() {
		return dBR;
	}

	/** return number of bytes read from signature file */
	public long getBytesReadFromSignature() {
		return sBR;
	}

	/** get the percentage of signature file read */
	public byte getProgressOfSignature() {
		// sSize stays 0 until the first read has built the signature.
		return Percentage.getPercentage(sBR, sSize);
	}
	
	/** @return the crc of the encrypted data */
	public String getDataCRC() throws IOException {
		if (opened)
			throw CIOException.STREAM_IS_OPENED;
		return dCRC;
	}
	
	/** indicates if the buffer is open for data */
	public boolean isOpened() {
		return opened;
	}
	
}
