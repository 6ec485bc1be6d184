/*
 * Receives encrypted and possibly compressed file data through write, and decrypts and
 * decompresses it into the file at the destination path while a checksum stream counts and hashes
 * the plain output. The destination chain is built lazily on the first write. writeDelta then
 * applies one rdiff delta per call. It stops accepting data, patches the current file into a
 * sibling .tmp file, and swaps that file in. Only the call whose deltaIdx equals deltaCount - 1
 * records the output size and checksum. close checks either those values or the directly written
 * data against the expected ones, and getChecksum is only valid after that.
 */
package com.obsadex.client.filesystem;

import com.obsadex.common.compression.DecompressionStream;
import com.obsadex.common.compression.Deflate64Compression;
import com.obsadex.common.compression.DeflateCompression;
import com.obsadex.common.compression.LZ4Compression;
import com.obsadex.common.conversion.HexConverter;
import com.obsadex.common.cryptography.AEncryptionKey;
import com.obsadex.common.cryptography.DecryptionStream;
import com.obsadex.common.exception.CIOException;
import com.obsadex.common.exception.ExceptionCollecter;
import com.obsadex.common.io.BufferedInputStream;
import com.obsadex.common.io.BufferedOutputStream;
import com.obsadex.common.io.ChecksumOutputStream;
import com.obsadex.common.io.IProcessible;
import com.obsadex.common.io.IStreamIsOpened;
import com.obsadex.common.io.PathOutputStream;
import com.obsadex.common.io.ProgressInputStream;
import com.obsadex.common.io.ProgressOutputStream;
import com.obsadex.common.io.RAFileInputStream;
import com.obsadex.common.io.listener.AProgressListener;
import com.obsadex.common.rdiff.DeltaFile;
import com.obsadex.common.rdiff.implementation.RdiffPatch;
import com.obsadex.common.utils.ByteTool;
import com.obsadex.common.utils.ExceptionTool;
import com.obsadex.common.utils.Logger;
import com.obsadex.common.utils.LoggerFactory;
import com.obsadex.common.utils.Percentage;
import com.obsadex.common.utils.Stream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class PatchPartialFileWriter extends OutputStream implements IStreamIsOpened {

	private final static Logger LOGGER = LoggerFactory.getLogger(PatchPartialFileWriter.class.getName());

	private final String dstPath;
	private final long expectedSize;
	/**
	 * Decoded from hex once in the constructor and compared byte-wise with destChecksum in close.
	 */
	private final byte[] expectedChecksum;
	private final int compressionMethod;
	private final AEncryptionKey key;
	private final byte[] salt;
	/**
	 * Counts incoming bytes before decryption, so it differs from destBytesWritten whenever
	 * compression changes the length.
	 */
	private long dataBytesWritten;
	/**
	 * Holds the patched output until it replaces the destination file.
	 */
	private final String tempPath;
	private ChecksumOutputStream out;
	/**
	 * Plain bytes on disk; overwritten with the last delta's output count when that delta is
	 * applied.
	 */
	private long destBytesWritten;
	/**
	 * Stays null until close reads it from out, or until the last delta records its own checksum.
	 */
	private byte[] destChecksum;
	private DecompressionStream decompressionStream;
	private DecryptionStream decryptionStream;
	/**
	 * Selects which set of size and checksum values close validates.
	 */
	private boolean deltaApplied;
	private boolean opened;

	/**
	 * Builds the write chain decryption, then optional decompression, then checksum counting, then
	 * the file. Method 0 skips decompression, and 1 to 3 pick Deflate64, Deflate or LZ4. If any
	 * step throws, the parts already opened are closed and the first error is rethrown as an
	 * IOException.
	 */
	private void prepareDestination() throws IOException {
		PathOutputStream fileOut = null;
		try {
			fileOut = new PathOutputStream(this.dstPath);
			this.out = new ChecksumOutputStream(fileOut);
			switch (this.compressionMethod) {
				case 0:
					this.decryptionStream = new DecryptionStream(this.out, this.key, this.salt);
					break;
				case 1:
					this.decompressionStream = new DecompressionStream(this.out, new Deflate64Compression());
					this.decryptionStream = new DecryptionStream(this.decompressionStream, this.key, this.salt);
					break;
				case 2:
					this.decompressionStream = new DecompressionStream(this.out, new DeflateCompression());
					this.decryptionStream = new DecryptionStream(this.decompressionStream, this.key, this.salt);
					break;
				case 3:
					this.decompressionStream = new DecompressionStream(this.out, new LZ4Compression());
					this.decryptionStream = new DecryptionStream(this.decompressionStream, this.key, this.salt);
					break;
			}
		} catch (Throwable e) {
			if (fileOut != null)
				fileOut.close();
			if (this.out != null)
				this.out.close();
			throw new IOException(ExceptionTool.firstToString(e));
		}
	}

	/**
	 * Opens nothing; the destination is created on the first write. Example: "x/a.bin" gives the
	 * temp path "x/a.bin.tmp".
	 */
	public PatchPartialFileWriter(String destinationPath, long expectedSize, String expectedChecksum, int compressionMethod, AEncryptionKey key, byte[] salt) {
		this.dstPath = destinationPath;
		this.tempPath = destinationPath + ".tmp";
		this.expectedSize = expectedSize;
		this.expectedChecksum = HexConverter.getBytes(expectedChecksum);
		this.compressionMethod = compressionMethod;
		this.key = key;
		this.salt = salt;
		this.opened = true;
	}

	public void write(byte[] data, int offset, int count) throws IOException {
		if (this.opened == false)
			throw CIOException.STREAM_IS_CLOSED;
		// Opened lazily. Once writeDelta has closed the decryption stream, no more data is accepted.
		if (this.decryptionStream == null)
			this.prepareDestination();
		else if (this.decryptionStream.isOpened() == false)
			throw CIOException.STREAM_IS_CLOSED;
		// Decompression changes the length, so the destination count is read back from the
		// checksum stream instead of being derived from count.
		this.decryptionStream.write(data, offset, count);
		this.dataBytesWritten += count;
		this.destBytesWritten = this.out.getBytesWritten();
	}

	public void write(byte[] data) throws IOException {
		this.write(data, 0, data.length);
	}

	/**
	 * Single-byte writes are rejected; callers must use the array forms.
	 */
	public void write(int value) throws IOException {
		throw CIOException.WRITE_ONE_BYTE_NOT_SUPPORTED;
	}

	/**
	 * Closing the decryption stream first flushes every pending byte into the destination file
	 * before it is read as the patch source. After that, write throws because the stream reports
	 * it is closed.
	 */
	public void writeDelta(final DeltaFile deltaFile, final AProgressListener listener, final int deltaIdx, final int deltaCount) throws IOException {
		if (this.opened == false)
			throw CIOException.STREAM_IS_CLOSED;
		if (this.decryptionStream.isOpened() == true)
			this.decryptionStream.close();
		final boolean lastDelta = (deltaIdx == (deltaCount - 1));
		final File destFile = new File(this.dstPath);
		final File deltaFileOnDisk = new File(deltaFile.getPath());
		// Maps this delta's progress onto one equal share of expectedSize. Example: expectedSize
		// 1000, deltaCount 4, deltaIdx 1 and a listener size of 200 give offset 250 and scale
		// 1.25, so current 200 reports 500. The offset uses integer division, so for 1001 the
		// share is still 250.
		final AProgressListener progressListener = (listener == null) ? null : new AProgressListener(lastDelta ? this.expectedSize : deltaFileOnDisk.length()) {

			private final float scale = ((float) PatchPartialFileWriter.this.expectedSize / getSize()) / deltaCount;
			private final long offset = (PatchPartialFileWriter.this.expectedSize / deltaCount) * deltaIdx;

			@Override
			public void updated(long current, long size, byte percentage, boolean isCancelled) {
				listener.transferred(this.offset + (long) (current * this.scale));
			}
		};
		ExceptionCollecter errors = new ExceptionCollecter();
		{
			RAFileInputStream patchSource = null;
			InputStream deltaStream = null;
			OutputStream patchOut = null;
			try {
				patchSource = new RAFileInputStream(destFile);
				// Progress for earlier deltas follows bytes read from the delta file, and for the
				// last delta it follows bytes written. This is why the listener size above is
				// either the delta file length or expectedSize.
				deltaStream = lastDelta ? new BufferedInputStream(new FileInputStream(deltaFileOnDisk)) : new ProgressInputStream(new BufferedInputStream(new FileInputStream(deltaFileOnDisk)), progressListener);
				patchOut = lastDelta ? (new ChecksumOutputStream(new ProgressOutputStream(new BufferedOutputStream(new PathOutputStream(this.tempPath)), progressListener))) : (new BufferedOutputStream(new PathOutputStream(this.tempPath)));
				// The processing callback always answers true, so patching is never asked to stop
				// early.
				RdiffPatch.applyPatch(patchSource, deltaStream, patchOut, new IProcessible() {
					public boolean shouldProcess() {
						return true;
					}
				});
			} catch (Throwable e) {
				errors.add(e);
			} finally {
				// Closes the output first, then the delta, then the source, gathering each close
				// error so every stream is closed before anything is thrown.
				errors.add(Stream.close(patchOut)).add(Stream.close(deltaStream)).add(Stream.close(patchSource));
			}
			if (errors.hasValue())
				throw new IOException(ExceptionTool.firstToString(errors.get()));
			// Only the last delta's output is wrapped in a checksum stream, so only that pass can
			// supply the final size and checksum.
			if ((lastDelta == true) && (patchOut != null)) {
				this.destBytesWritten = ((ChecksumOutputStream) patchOut).getBytesWritten();
				this.destChecksum = ((ChecksumOutputStream) patchOut).getChecksum();
			}
			// The patched temp file replaces the source file: the old file is deleted, then the
			// temp file is renamed onto the freed path.
			if (destFile.delete() == false)
				throw new IOException("Can not delete old output file: " + this.dstPath);
			if ((new File(this.tempPath)).renameTo(destFile) == false)
				throw new IOException("Can not rename patch file: " + this.tempPath + " to output file: " + this.dstPath);
			this.deltaApplied = true;
		}
	}

	/**
	 * A second call throws, because opened is cleared below even when validation fails.
	 */
	public void close() throws IOException {
		if (this.opened == false)
			throw CIOException.STREAM_IS_CLOSED;
		ExceptionCollecter errors = new ExceptionCollecter().add(Stream.close(this.decryptionStream));
		if (this.deltaApplied == true) {
			if ((this.destBytesWritten != this.expectedSize) || (ByteTool.compareArrays(this.destChecksum, this.expectedChecksum) == false)) {
				errors.add(CIOException.DATA_VALIDATION_ERROR);
				LOGGER.error("ES: {}, WS: {}, ECH: {}, WCH: {}", this.expectedSize, this.destBytesWritten, (this.expectedChecksum == null) ? null : HexConverter.getHexString(this.expectedChecksum), (this.destChecksum == null) ? null : HexConverter.getHexString(this.destChecksum));
			}
		} else {
			// out is still null if nothing was ever written; then the size stays 0 and the
			// checksum stays null.
			if (this.out != null) {
				this.destBytesWritten = this.out.getBytesWritten();
				try {
					this.destChecksum = this.out.getChecksum();
				} catch (IOException e) {
					errors.add(e);
				}
			}
			if ((this.destBytesWritten != this.expectedSize) || (ByteTool.compareArrays(this.destChecksum, this.expectedChecksum) == false)) {
				errors.add(CIOException.DATA_VALIDATION_ERROR);
				LOGGER.error("ES: {}, WS: {}, ECH: {}, WCH: {}", this.expectedSize, this.destBytesWritten, (this.expectedChecksum == null) ? null : HexConverter.getHexString(this.expectedChecksum), (this.destChecksum == null) ? null : HexConverter.getHexString(this.destChecksum));
			}
		}
		// Dropping the chain and clearing opened makes every later write, writeDelta or close
		// throw STREAM_IS_CLOSED.
		this.decryptionStream = null;
		this.decompressionStream = null;
		this.out = null;
		this.opened = false;
		if (errors.hasValue())
			throw (IOException) errors.get();
	}

	public long getBytesWrittenToData() {
		return this.dataBytesWritten;
	}

	public long getBytesWrittenToDestination() {
		return this.destBytesWritten;
	}

	public byte getProgress() {
		return Percentage.getPercentage(this.destBytesWritten, this.expectedSize);
	}

	/**
	 * Throws while open, because destChecksum is only final after close.
	 */
	public String getChecksum() throws IOException {
		if (this.opened == true)
			throw CIOException.STREAM_IS_OPENED;
		return HexConverter.getHexString(this.destChecksum);
	}

	public boolean isOpened() {
		return this.opened;
	}

}
