/*
 * Writes blocks to a destination. createBlock writes each block's header as its own part through
 * FilePartWriter, and write then streams that block's data part through another FilePartWriter
 * opened on first use. All parts go into one checksum stream layered over a byte-counting stream
 * on the destination. close finishes the last part and fails unless the reported total equals
 * expectedSize and the checksum equals expectedChecksum. createBlock must come first, since write
 * rejects data while no description is set.
 */
package com.obsadex.client.filesystem;

import com.obsadex.common.conversion.HexConverter;
import com.obsadex.common.cryptography.AEncryptionKey;
import com.obsadex.common.datadescription.PartialDataDescription;
import com.obsadex.common.exception.CIOException;
import com.obsadex.common.exception.ExceptionCollecter;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.io.ChecksumOutputStream;
import com.obsadex.common.io.IStreamIsOpened;
import com.obsadex.common.io.TransparentOutputStream;
import com.obsadex.common.utils.ByteTool;
import com.obsadex.common.utils.ExceptionTool;
import com.obsadex.common.utils.Percentage;
import com.obsadex.common.utils.Stream;

import java.io.IOException;
import java.io.OutputStream;

public class PartialFileWriter
    extends OutputStream
    implements IStreamIsOpened {

  private final long expectedSize;
  private byte[] expectedChecksum;
  private ChecksumOutputStream stream;
  /**
   * Bytes reported by finished parts. The open part's own count is added on top of it to form
   * bytesWrittenToDestination.
   */
  private long bytesWrittenToDestination_;
  private long bytesWrittenToDestination;
  private byte[] checksum;
  private final int compressionMethod;
  private final AEncryptionKey key;
  private final byte[] salt;
  private FilePartWriter filePartWriter;
  private PartialDataDescription dataDescription;
  private TransparentOutputStream transparentStream;
  /**
   * Byte count seen by the counting stream beneath the checksum layer.
   */
  private long bytesWrittenToData;

  public PartialFileWriter(
      final OutputStream destination,
      final long expectedSize,
      final String expectedChecksum,
      final int compressionMethod,
      final AEncryptionKey key,
      final byte[] salt) throws ObsadexExecutionException {

    super();

    this.expectedSize = expectedSize;
    // The expected checksum arrives as hex and is compared as bytes in close.
    this.expectedChecksum = HexConverter.getBytes(expectedChecksum);
    this.compressionMethod = compressionMethod;
    this.key = key;
    this.salt = salt;
    this.transparentStream = new TransparentOutputStream(
        destination,
        true);
    this.stream = new ChecksumOutputStream(this.transparentStream);
  }

  @Override
  public void write(final byte[] data, final int offset, final int count) throws IOException {

    if (this.stream == null) {
      throw CIOException.STREAM_IS_CLOSED;
    }
    if (this.dataDescription == null) {
      throw new IOException("Data description not found");
    }

    if (this.filePartWriter == null) {
      try {
        this.filePartWriter =
            new FilePartWriter(this.stream, this.compressionMethod, this.key, this.salt, true);
      }
      catch (final ObsadexExecutionException e) {
        throw new IOException(ExceptionTool.firstToString(e));
      }
    }

    this.filePartWriter.write(data, offset, count);
    // Both totals are refreshed after every write, so getProgress stays current.
    this.bytesWrittenToData = this.transparentStream.getBytesWritten();
    this.bytesWrittenToDestination =
        this.bytesWrittenToDestination_ + this.filePartWriter.getBytesWrittenToDestination();
  }

  @Override
  public void write(final byte[] data) throws IOException {
    write(data, 0, data.length);
  }

  @Override
  public void write(final int data) throws IOException {
    throw CIOException.WRITE_ONE_BYTE_NOT_SUPPORTED;
  }

  @Override
  public void close() throws IOException {

    if (this.stream == null) {
      throw CIOException.STREAM_IS_CLOSED;
    }

    // Failures are collected instead of thrown, so the checksum stream still gets closed and
    // checked, and a collected exception is thrown at the end.
    final ExceptionCollecter _ec = new ExceptionCollecter().add(Stream.close(this.filePartWriter));

    this.bytesWrittenToData = this.transparentStream.getBytesWritten();
    if (this.filePartWriter != null) {
      this.bytesWrittenToDestination_ += this.filePartWriter.getBytesWrittenToDestination();
      this.bytesWrittenToDestination = this.bytesWrittenToDestination_;
    }
    _ec.add(Stream.close(this.stream));

    try {
      this.checksum = this.stream.getChecksum();
      // For an expectedSize of 1000, a total of 999 fails even when the checksum matches.
      if (this.bytesWrittenToDestination != this.expectedSize
          || !ByteTool.compareArrays(this.checksum, this.expectedChecksum)) {
        throw CIOException.DATA_VALIDATION_ERROR;
      }
    }
    catch (final IOException e) {
      _ec.add(e);
    }

    // Cleared whatever happened, so the writer counts as closed and a second close throws.
    this.filePartWriter = null;
    this.transparentStream = null;
    this.stream = null;

    if (_ec.hasValue()) {
      throw (IOException) _ec.get();
    }
  }

  public void createBlock(final PartialDataDescription dataDescription)
      throws IOException,
      ObsadexExecutionException {

    // Finishes the previous block's data part, if any data was written, before the new header.
    if (this.filePartWriter != null) {
      this.filePartWriter.close();
      this.bytesWrittenToDestination_ += this.filePartWriter.getBytesWrittenToDestination();
      this.bytesWrittenToDestination = this.bytesWrittenToDestination_;
    }

    // The header is a separate, closed part, so header and data never share a FilePartWriter.
    this.filePartWriter =
        new FilePartWriter(this.stream, this.compressionMethod, this.key, this.salt, true);
    this.filePartWriter.write(dataDescription.getHeader(), 0, dataDescription.getHeader().length);
    this.filePartWriter.close();
    this.bytesWrittenToDestination_ += this.filePartWriter.getBytesWrittenToDestination();
    this.bytesWrittenToDestination = this.bytesWrittenToDestination_;
    this.filePartWriter = null;
    this.dataDescription = dataDescription;
  }

  public long getBytesWrittenToData() {
    return this.bytesWrittenToData;
  }

  public long getBytesWrittenToDestination() {
    return this.bytesWrittenToDestination;
  }

  /**
   * Percentage of expectedSize reported written so far.
   */
  public byte getProgress() {
    return Percentage.getPercentage(this.bytesWrittenToDestination, this.expectedSize);
  }

  /**
   * Available only after close, once the checksum has been taken.
   */
  public String getChecksum() throws IOException {
    if (this.stream != null) {
      throw CIOException.STREAM_IS_OPENED;
    }
    return HexConverter.getHexString(this.checksum);
  }

  @Override
  public boolean isOpened() {
    return this.stream != null;
  }
}
