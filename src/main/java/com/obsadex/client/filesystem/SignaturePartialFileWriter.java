package com.obsadex.client.filesystem;

import com.obsadex.common.cryptography.AEncryptionKey;
import com.obsadex.common.cryptography.DecryptionStream;
import com.obsadex.common.exception.CIOException;
import com.obsadex.common.exception.ExceptionCollecter;
import com.obsadex.common.io.IStreamIsOpened;
import com.obsadex.common.rdiff.SignatureFile;
import com.obsadex.common.utils.ExceptionTool;
import com.obsadex.common.utils.Percentage;
import com.obsadex.common.utils.Stream;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream that receives encrypted signature bytes and decrypts them into a signature file
 * opened on the first write. Close checks that exactly the expected number of encrypted bytes
 * arrived.
 */
public final class SignaturePartialFileWriter extends OutputStream implements IStreamIsOpened {
	
	/** file path of signature file */
	private final String sFPath;
	
	/** number of bytes expected to be written to this stream */
	private long eDSize;

	/** encryption key used for decryption */
	private final AEncryptionKey key;
	
	/** salt used for key decryption */
	private final byte[] salt;

	/** written number of data bytes to this stream */
	private long dBW;
	
	/** signature file where data is extracted out */
	private SignatureFile sFile;
	
	/** output file stream to signature file */
	private DecryptionStream out;

	/** written number of data bytes to file extraction stream */
	private long outBW;
		
	/** flag indicating if the partial data can stream more data */
	private boolean opened;
	
	/** initialize the destination of the write for the signature file */
	private void prepareDestitation() throws IOException {
		try {

			// open the file to write signature data to
			sFile = SignatureFile.define(sFPath);
			sFile.openFileWrite();
			
			// create the decryption stream
			out = new DecryptionStream(sFile.getOutputStream(), key, salt);

 		} catch (Throwable e) {
			// A partly opened file is closed and cleared so the next write retries from scratch.
			// If that close throws, its exception replaces the wrapped one.
			if (sFile != null) {
				try {
					sFile.close();
				} finally {
					sFile = null;
				}
			}
			throw new IOException(ExceptionTool.firstToString(e));
		}
	}
	
	public SignaturePartialFileWriter(String signatureFilePath, long expectedDataSize, AEncryptionKey key, byte[] salt) {
		sFPath = signatureFilePath;
		eDSize = expectedDataSize;
		this.key = key;
		this.salt = salt;
		this.opened = true;
	}

	/**
	 * The destination is reopened when out is missing or closed, for example after
	 * getSignatureFile, and reopening redefines sFile. dBW counts the encrypted bytes handed in;
	 * outBW counts the decrypted bytes written.
	 */
	@Override
	public void write(byte[] data, int offset, int count) throws IOException {
		
		// if stream is closed or doesn't exist, error out 
		if (!opened)
			throw CIOException.STREAM_IS_CLOSED;

		// if signature file isn't initialized or stream is closed, initalize it
		if (out == null || !out.isOpened())
			prepareDestitation();
		
		// write the signature data to the file
		out.write(data, offset, count);
		
		// increment bytes written
		dBW += count;

		// increment outgoing bytes written
		this.outBW = out.getBytesWritten();
		
	}
	
	@Override
	public void write(byte[] data) throws IOException {
		write(data, 0, data.length);
	}
	
	@Override
	public void write(int value) throws IOException {
		throw CIOException.WRITE_ONE_BYTE_NOT_SUPPORTED;
	}
	
	@Override
	public void close() throws IOException {
		if (!opened)
			throw CIOException.STREAM_IS_CLOSED;
		
		ExceptionCollecter _ec = new ExceptionCollecter().add(Stream.close(out)).add(Stream.close(sFile));
		if (out != null)
			this.outBW = out.getBytesWritten();
		
		// The size check runs after both closes, and a mismatch is reported even when closing
		// succeeded. The stream is marked closed either way. Zero bytes written against an
		// expected size of 0 passes.
		if (dBW != eDSize)
			_ec.add(CIOException.DATA_VALIDATION_ERROR);

		out = null;
		sFile = null;
		opened = false; 

		if (_ec.hasValue())
			throw (IOException) _ec.get();
		
	}

	/** 
	 * Return the signature file
	 * @return Signature file if creation was successful 
	 */
	public SignatureFile getSignatureFile() throws IOException {
		// Closes the decryption and file streams but leaves this stream open. Close must still be
		// called, and a later write would reopen the destination.
		if (!opened)
			throw CIOException.STREAM_IS_CLOSED;
		
		if (sFile == null)
			throw new IOException("No data written to stream.");
		
		ExceptionCollecter _ec = new ExceptionCollecter().add(Stream.close(out));
		try {
			sFile.closeStreams();
		} catch(IOException _e) {
			_ec.add(_e);
		}
		
		if (_ec.hasValue())
			throw (IOException) _ec.get();
		
		return sFile;
	}
	
	/** get the number of bytes (encrypted) written to this stream */
	public long getBytesWrittenToData() {
		return dBW;
	}
	
	/** get the number of bytes (decrypted) written to the signature file stream */
	public long getBytesWrittenToDestination() {
		return outBW;
	}

	/** get the percentage of the expected data written */
	public byte getProgress() {
		return Percentage.getPercentage(dBW, eDSize);
	}
	
	/** indicates if stream is open for writing data to */
	public boolean isOpened() {
		return opened;
	}
	
}
