/*
 * Reconstructs file content by reading from a patch stream built from the given delta and
 * signature streams, and optionally hashes what passes through. With a non-blank expected
 * checksum, reads go through a checksum stream, and close compares both the hash and the byte
 * count. Otherwise only the count is checked, and an expected size of -1 skips that as well. The
 * field stream always points at the outermost layer, and a null there marks the reader closed.
 */
package com.obsadex.client.filesystem;

import com.obsadex.common.conversion.HexConverter;
import com.obsadex.common.exception.CIOException;
import com.obsadex.common.exception.ExceptionCollecter;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.io.ChecksumInputStream;
import com.obsadex.common.io.IStreamIsOpened;
import com.obsadex.common.raw.RawPatchInputStream;
import com.obsadex.common.utils.ByteTool;
import com.obsadex.common.utils.Percentage;
import com.obsadex.common.utils.Stream;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class supports patching of delta streams.
 */
public class RawPatchFileReader extends InputStream implements IStreamIsOpened {

  private final long         expectedSize;
  private final byte[]       expectedChecksum;
  private long               dataBytesRead;
  private ChecksumInputStream checksumStream;
  private RawPatchInputStream rawStream;
  private InputStream        stream;
  private byte[]             readChecksum;

  public RawPatchFileReader(InputStream[] deltas, InputStream[] signatures, long expectedSize, String expectedChecksum) throws ObsadexExecutionException {
    this.expectedSize = expectedSize;
    // A null, empty or all-space checksum disables hashing entirely, so no checksum stream is
    // created.
    this.expectedChecksum = isChecksumEmpty(expectedChecksum) == true ? null : HexConverter.getBytes(expectedChecksum);
    this.rawStream = new RawPatchInputStream(null, deltas, signatures, 1024 * 1024);
    this.checksumStream = (this.expectedChecksum == null) ? null : new ChecksumInputStream(this.rawStream);
    // Reads and close go through the outermost layer so the hash sees every byte.
    this.stream = this.expectedChecksum == null ? this.rawStream : this.checksumStream;
  }
  
  /**
   * Returns true for null, "" or only spaces. Example: "  " gives true, while " 3f" stops at '3'
   * and gives false.
   */
  private boolean isChecksumEmpty(String checksum) {
    
    boolean result = true;
    
    if(checksum != null && checksum.length() > 0) {
      int checksumLength = checksum.length();
      
      for(int i = 0 ; i < checksumLength ; i += 1) {
        char c = checksum.charAt(i);
        
        if(c != ' ') {
          result = false;
          break;
        }
      }
    }
    
    return(result);
  }

  public int read(byte[] data, int offset, int count) throws IOException {
    if (this.stream == null)
      throw CIOException.STREAM_IS_CLOSED;
    int bytesRead = this.stream.read(data, offset, count);
    // The -1 end-of-stream result is not added to the running count.
    if (bytesRead > 0)
      this.dataBytesRead += bytesRead;
    return bytesRead;
  }

  public int read(byte[] data) throws IOException {
    return this.read(data, 0, data.length);
  }

  public int read() throws IOException {
    throw CIOException.READ_ONE_BYTE_NOT_SUPPORTED;
  }

  public void close() throws IOException {
    if (this.stream == null)
      throw CIOException.STREAM_IS_CLOSED;
    ExceptionCollecter errors = new ExceptionCollecter().add(Stream.close(this.stream));
    // After close, the raw stream's own count replaces the running total, so bytes consumed inside
    // the patch stream are what get validated.
    this.dataBytesRead = this.rawStream.getBytesRead();
    if (this.checksumStream != null)
      try {
        this.readChecksum = this.checksumStream.getChecksum();
        // Example: expected size 500 with 499 bytes read fails even when the checksums match, and
        // expected size -1 leaves only the checksum comparison.
        if (((this.expectedSize != -1) && (this.dataBytesRead != this.expectedSize)) || (ByteTool.compareArrays(this.readChecksum, this.expectedChecksum) == false))
          errors.add(CIOException.DATA_VALIDATION_ERROR);
      } catch (IOException e) {
        errors.add(e);
      }
    else if ((this.expectedSize != -1) && (this.dataBytesRead != this.expectedSize))
      errors.add(CIOException.DATA_VALIDATION_ERROR);
    // Nulling the references marks the reader closed for read, close and isOpened.
    this.stream = null;
    this.rawStream = null;
    this.checksumStream = null;
    if (errors.hasValue())
      throw (IOException) errors.get();
  }

  public long getBytesReadFromData() {
    return this.dataBytesRead;
  }

  public byte getProgress() {
    return Percentage.getPercentage(this.dataBytesRead, this.expectedSize);
  }

  /**
   * Throws while open. After a close without a checksum stream, readChecksum is still null.
   */
  public String getChecksum() throws IOException {
    if (this.stream != null)
      throw CIOException.STREAM_IS_OPENED;
    return HexConverter.getHexString(this.readChecksum);
  }

  public boolean isOpened() {
    return this.stream != null;
  }

}
