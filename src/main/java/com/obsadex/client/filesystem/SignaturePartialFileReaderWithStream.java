package com.obsadex.client.filesystem;

import com.obsadex.common.cryptography.AEncryptionKey;
import com.obsadex.common.cryptography.EncryptionStream;
import com.obsadex.common.exception.CIOException;
import com.obsadex.common.exception.ExceptionCollecter;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.io.BufferedInputStream;
import com.obsadex.common.io.BufferedOutputStream;
import com.obsadex.common.io.CRC32InputStream;
import com.obsadex.common.io.IStreamIsOpened;
import com.obsadex.common.io.PathOutputStream;
import com.obsadex.common.io.ProgressInputStream;
import com.obsadex.common.io.listener.AProgressListener;
import com.obsadex.common.rdiff.implementation.RdiffSignatureStream;
import com.obsadex.common.utils.Percentage;
import com.obsadex.common.utils.Stream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Input stream that reads the source once and computes its rdiff signature on the fly. Each
 * signature byte is written to the signature file and also returned encrypted, with a CRC32 kept
 * over the encrypted output. Progress is measured on the source, not on the signature.
 */
public class SignaturePartialFileReaderWithStream extends InputStream implements IStreamIsOpened {

	/** size of the source stream */
	private final long srcSize;

	/** output file stream where signature file will eventually be written to */
	private OutputStream sigFileStream;
	
	/** stream producing the signature bytes, which are also written to the signature file */
	private RdiffSignatureStream sigStream;
	
	/** number of bytes read from signature stream */
	private long sigBR;

	/** source input stream where bytes will be read from */
	private ProgressInputStream srcStream;

	/** number of bytes read from source stream */
	private long srcBR;

	/** wrapper stream that does the encryption/crc calculation */
	private CRC32InputStream dStream;
	
	/** number of bytes read from the encrypted data stream */
	private long dBR;
	
	/** crc representing encrypted data */
	private String dCRC;
	
	/** flag indicating if the partial data can stream more data */
	private boolean opened;

	/**
	 * The source and the signature file are opened here, not on first read. sourceSize is taken as
	 * given, not measured; it picks the block size and is the progress denominator.
	 */
	public SignaturePartialFileReaderWithStream(String sourcePath, long sourceSize, AProgressListener sourceListener, String signaturePath, AEncryptionKey key, byte[] salt) throws IOException, ObsadexExecutionException {
		this.srcSize = sourceSize;
		this.opened = true;
		
		// set listener size with the source size
		if (sourceListener != null)
			sourceListener.setSize(srcSize);

		// assign the other streams
		this.srcStream = new ProgressInputStream(new FileInputStream(sourcePath), sourceListener);
		
		// determine the block size based on the data size
		int _blockSize = 2048;
		// These are the same strict thresholds as the file-based reader: 12,288,000,001 bytes gets
		// 8192, while exactly 12,288,000,000 gets 4096.
		if (srcSize > 51200000000L)
			_blockSize = 16384;
		else if (srcSize > 32768000000L)
			_blockSize = 12288;
		else if (srcSize > 20480000000L)
			_blockSize = 10240;
		else if (srcSize > 12288000000L)
			_blockSize = 8192;
		else if (srcSize > 5120000000L)
			_blockSize = 4096;

		boolean _built = false;
		try {
			// create signature file for writing
			this.sigFileStream = new BufferedOutputStream(new PathOutputStream(signaturePath));
			
			// create signature stream
			this.sigStream = new RdiffSignatureStream(new BufferedInputStream(srcStream), sigFileStream, _blockSize, 8);
			
			// create the CRC and encryption wrapper
			this.dStream = new CRC32InputStream(new EncryptionStream(sigStream, key, salt));
			_built = true;
		} finally {
			if (!_built) {
				try {
					srcStream.close();
				} catch (IOException _e) {
				}
				if (sigFileStream != null) {
					try {
						sigFileStream.close();
					} catch (IOException _e) {
					}
				}
			}
		}
		
	}

	@Override
	public int read(byte[] data, int offset, int count) throws IOException {

		// if stream is closed or doesn't exist, error out 
		if (!opened)
			throw CIOException.STREAM_IS_CLOSED;

		// read data from stream
		int _bR = dStream.read(data, offset, count);

		// set the number of bytes read from the stream
		dBR = dStream.getBytesRead();
		// The counts from all three layers are copied after each read so they survive close
		// nulling the streams.
		sigBR = sigStream.getBytesRead();
		srcBR = srcStream.getBytesRead();
		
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
		
		// The outer stream and the signature file stream are closed separately. Errors are
		// collected, so the counter copies and the CRC capture still run before a single exception
		// is raised.
		ExceptionCollecter _ec = new ExceptionCollecter().add(Stream.close(dStream)).add(Stream.close(sigFileStream));
		dBR = dStream.getBytesRead();
		sigBR = sigStream.getBytesRead();
		srcBR = srcStream.getBytesRead();
		
		try {
			dCRC = dStream.getAsString();
		} catch(IOException _e) {
			_ec.add(_e);
		}
		sigStream = null;
		dStream = null;
		srcStream = null;
		sigFileStream = null;
		opened = false;
		
		if (_ec.hasValue())
			throw (IOException) _ec.get();
		
	}

	/** get the number of bytes read (encrypted) from the original (unencrypted source data) */
	public long getBytesReadFromData() {
		return dBR;
	}
	
	/** get the number of bytes that have been read from the signature stream */
	public long getBytesReadFromSignature() {
		return sigBR;
	}
	
	/** get the number of bytes that have been read from the source file */
	public long getBytesReadFromSource() {
		return srcBR;
	}

	/** get the percentage of the source data read */
	public byte getProgress() {
		// This uses the caller-supplied srcSize, so a wrong size gives a wrong percentage.
		return Percentage.getPercentage(srcBR, srcSize);
	}

	/** @return the crc of the encrypted data */
	public String getDataCRC() throws IOException {
		// The CRC is only complete after close, so it is refused while the stream is open.
		if (opened)
			throw CIOException.STREAM_IS_OPENED;
		return dCRC;
	}
	
	/** indicates if the buffer is open for data */
	public boolean isOpened() {
		return opened;
	}
	
}
