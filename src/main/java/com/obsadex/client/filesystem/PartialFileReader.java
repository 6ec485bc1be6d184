/*
 * Reads a source stream and splits the bytes lying inside the given regions into blocks, each made
 * of a header part of at most headerSize source bytes and then a data part of at most maxBlockSize
 * - headerSize source bytes, both passed through FilePartReader. Only data-part bytes reach the
 * caller through read; the header is kept in a PartialDataDescription. The caller reads until
 * isEndOfBlock, takes getDataDescription, and calls getNextBlock to queue the block and continue,
 * until isEndOfFile. After close, the queued blocks take the place of their regions in the item
 * list, and getFileParts gives each of them a new block ID.
 */
package com.obsadex.client.filesystem;

import com.obsadex.common.conversion.CollectionConverter;
import com.obsadex.common.conversion.HexConverter;
import com.obsadex.common.cryptography.AEncryptionKey;
import com.obsadex.common.datadescription.PartialDataDescription;
import com.obsadex.common.exception.CIOException;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.io.ChecksumInputStream;
import com.obsadex.common.io.TransparentInputStream;
import com.obsadex.common.referencedatatypes.R_int;
import com.obsadex.common.utils.ExceptionTool;
import com.obsadex.common.utils.Percentage;
import com.obsadex.common.utils.Value;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.UUID;

public final class PartialFileReader
    extends InputStream {

  /**
   * @return a single region covering the whole stream
   * @param streamSize
   */
  public static PartialFileRegion[] getDefaultRegions(final long streamSize) throws ObsadexException {
    // PartialFileRegion rejects a length of zero or less, so a streamSize of 0 makes this throw.
    return new PartialFileRegion[] {new PartialFileRegion(0L, streamSize)};
  }

  /**
   * @return true, if header size is valid
   * @param headerSize
   */
  public static boolean validateHeaderSize(final int headerSize) {
    // Accepts even sizes up to 1024: 512 passes, while 513 and 1026 fail. Negative even values
    // also pass here, but the constructor's range check rejects them before this is called.
    return headerSize % 2 == 0 && headerSize <= 1024;
  }

  private final int compressionMethod;

  private final int compressionLevel;
  private final AEncryptionKey encryptionKey;
  private final byte[] salt;
  private final int headerSize;
  private final int maxDataSize;
  /**
   * Sum of all region lengths, used as the denominator in getProgress.
   */
  private final long regionsSize;
  private final PartialFileRegion[] fileRegions;
  /**
   * Starts as a copy of all constructor items. close replaces each region in it with the blocks
   * read from that region, in order.
   */
  private final ArrayList<APartialFileItem> fileItems;
  private int regionIdx;
  private final long streamSize;
  private long streamOffset;

  /**
   * Wraps the source so that a checksum covers every consumed byte, both region bytes and skipped
   * gap bytes. close sets it to null, and the after-close getters test for that.
   */
  private ChecksumInputStream checksumStream;
  private FilePartReader filePartReader;
  /**
   * True while the next FilePartReader must read a header part rather than a data part.
   */
  private boolean isHeaderPart;
  /**
   * Shared 64 KiB scratch array. buffer_ points at it while decoded data-part bytes wait to be
   * copied out, between bufferPosition_ and bufferSize_.
   */
  private byte[] dataSource;
  private byte[] buffer_;
  private int bufferPosition_;
  private int bufferSize_;
  /**
   * Source bytes consumed by region reads but not yet added to the two totals below. They are
   * committed when the buffer drains or the source ends.
   */
  private long bytesReadFromRegions_;
  private long bytesReadFromSource;
  private long bytesReadFromRegions;
  private byte[] checksum;

  private PartialFileRegion currentRegion;
  /**
   * Counts the blocks started in each region. close uses the count to know how many queued blocks
   * belong to that region.
   */
  private final PartialFileRegionBlocks regionBlocks;
  /**
   * Blocks queued by getNextBlock in read order, waiting for close to place them.
   */
  private final LinkedList<FilePartOutput> outputBlocks;
  /**
   * Set when a block finishes, whether header-only or after its data part. read produces nothing
   * more until getNextBlock clears it.
   */
  private boolean endOfBlock;
  private PartialDataDescription dataDescription;
  private boolean endOfFile;

  public PartialFileReader(
      final InputStream stream,
      final long streamSize,
      final int compressionMethod,
      final int compressionLevel,
      final AEncryptionKey encryptionKey,
      final byte[] salt,
      final int headerSize,
      final int maxBlockSize,
      final APartialFileItem[] fileItems) throws ObsadexException {

    // With a maxBlockSize of 4096, the header size must be from 1 to 4095 here, and must then be
    // even and at most 1024 below.
    if (headerSize < 1 || headerSize > maxBlockSize - 1) {
      throw new ObsadexException("Header size out of range.");
    }
    if (!PartialFileReader.validateHeaderSize(headerSize)) {
      throw new ObsadexException("Invalid header size.");
    }
    if (fileItems == null) {
      throw new ObsadexException("File items null.");
    }
    if (fileItems.length == 0) {
      throw new ObsadexException("File items length zero.");
    }

    this.streamSize = streamSize;
    this.compressionMethod = compressionMethod;
    this.compressionLevel = compressionLevel;
    this.headerSize = headerSize;
    // Source bytes allowed per data part; a block size of 4096 with a header size of 512 gives
    // 3584.
    this.maxDataSize = maxBlockSize - headerSize;
    this.regionBlocks = new PartialFileRegionBlocks();

    long _regionsSize = 0L;
    final ArrayList<PartialFileRegion> _fileRegions = new ArrayList<>();
    for (final APartialFileItem _fileItem : fileItems) {
      if (_fileItem instanceof PartialFileRegion) {
        final PartialFileRegion _fileRegion = (PartialFileRegion) _fileItem;
        // Each region must end within the source, so offset 900 with length 200 on a 1000-byte
        // stream fails. Items of other types are kept only in fileItems.
        if (_fileRegion.getOffset() + _fileRegion.getLength() > streamSize) {
          throw new ObsadexException("File items region size error.");
        }
        _regionsSize += _fileRegion.getLength();
        _fileRegions.add(_fileRegion);
        this.regionBlocks.put(_fileRegion, new R_int(0));
      }
    }

    if (_fileRegions.size() == 0) {
      throw new ObsadexException("File regions length zero.");
    }
    this.fileRegions = CollectionConverter.toArray(_fileRegions);
    this.fileItems = CollectionConverter.toArrayList(fileItems);
    this.regionIdx = 0;
    this.bytesReadFromRegions = 0L;
    this.regionsSize = _regionsSize;
    this.streamOffset = 0L;
    this.encryptionKey = encryptionKey;
    this.salt = salt;
    this.checksumStream = new ChecksumInputStream(new TransparentInputStream(
        stream,
        true));
    this.filePartReader = null;
    this.isHeaderPart = true;
    this.dataSource = new byte[65536];
    this.buffer_ = null;
    this.bufferPosition_ = 0;
    this.bufferSize_ = 0;
    this.bytesReadFromRegions_ = 0L;
    this.bytesReadFromSource = 0L;
    this.checksum = null;
    // Regions are visited in the order they appear among the items, starting with the first.
    this.currentRegion = this.fileRegions[this.regionIdx];
    this.outputBlocks = new LinkedList<>();
    this.endOfBlock = false;
    this.dataDescription = null;
    this.endOfFile = false;
  }

  /**
   * Fills data with decoded data-part bytes until count is reached or nothing more can be
   * produced. At the end of a block or of the file it returns 0 rather than -1, so callers must
   * check isEndOfBlock and isEndOfFile.
   */
  @Override
  public final int read(final byte[] data, final int offset, final int count) throws IOException {

    int _bytesRead = 0;
    boolean _endOfStream = false;

    while (_bytesRead < count && !_endOfStream) {

      // Produces bytes only while source remains, nothing is buffered and the block is open. A
      // finished header part loops straight into the data part within the same call.
      while (this.streamSize - this.streamOffset > 0L && this.buffer_ == null && !this.endOfBlock) {

        if (this.streamOffset >= this.currentRegion.getOffset()
            && this.currentRegion.getOffset() + this.currentRegion.getLength() > this.streamOffset) {

          // Source bytes left in the region: for offset 100, length 50 and streamOffset 120 this
          // is (100 - 120) + 50 = 30.
          final long _bytesRemaining =
              (this.currentRegion.getOffset() - this.streamOffset) + this.currentRegion.getLength();
          int _bytesReadFromRegions;

          if (this.isHeaderPart) {

            try {
              // The header part is capped at the smaller of headerSize and what remains of the
              // region.
              final FilePartReader _reader =
                  new FilePartReader(
                      this.checksumStream,
                      Math.min(_bytesRemaining, this.headerSize),
                      this.compressionMethod,
                      this.compressionLevel,
                      this.encryptionKey,
                      this.salt,
                      true);
              // A new block is counted for this region before its header is read.
              this.regionBlocks.get(this.fileRegions[this.regionIdx]).inc();
              _bytesReadFromRegions = (int) _reader.getBytesReadFromSource();
              final int _size = _reader.read(this.dataSource, 0, 65536);
              // Source bytes consumed are taken as the change in the reader's counter, not as the
              // decoded size.
              _bytesReadFromRegions =
                  (int) (_reader.getBytesReadFromSource() - _bytesReadFromRegions);
              this.dataDescription = new PartialDataDescription();
              final byte[] _header = new byte[_size];
              System.arraycopy(
                  this.dataSource,
                  0,
                  _header,
                  0,
                  _size);
              this.dataDescription.setHeader(_header);
              _reader.close();
            }
            catch (final ObsadexExecutionException e) {
              throw new IOException(ExceptionTool.firstToString(e));
            }

            // If the header used up the region, the block has no data part and is recorded with
            // size 0 and a null checksum.
            if (_bytesRemaining - _bytesReadFromRegions <= 0L) {
              this.dataDescription.setPartSize(0);
              this.dataDescription.setPartChecksum(null);
              this.endOfBlock = true;
            }
            else {
              this.isHeaderPart = false;
            }
          }
          else {

            // One FilePartReader spans the whole data part across several read calls, each
            // yielding at most 64 KiB.
            if (this.filePartReader == null) {
              try {
                this.filePartReader =
                    new FilePartReader(
                        this.checksumStream,
                        Math.min(_bytesRemaining, this.maxDataSize),
                        this.compressionMethod,
                        this.compressionLevel,
                        this.encryptionKey,
                        this.salt,
                        true);
              }
              catch (final ObsadexExecutionException e) {
                throw new IOException(ExceptionTool.firstToString(e));
              }
            }

            _bytesReadFromRegions = (int) this.filePartReader.getBytesReadFromSource();
            final int _size = this.filePartReader.read(this.dataSource, 0, 65536);
            _bytesReadFromRegions =
                (int) (this.filePartReader.getBytesReadFromSource() - _bytesReadFromRegions);
            if (_size > 0) {
              this.buffer_ = this.dataSource;
              this.bufferPosition_ = 0;
              this.bufferSize_ = _size;
            }

            // The data part ends when its reader yields nothing or the region is used up. Its part
            // size is the total source bytes the part consumed.
            if (_size == 0 || _bytesRemaining - _bytesReadFromRegions <= 0L) {
              this.filePartReader.close();
              this.dataDescription.setPartSize((int) this.filePartReader.getBytesReadFromSource());
              this.dataDescription.setPartChecksum(this.filePartReader.getChecksum());
              this.filePartReader = null;
              // The next block starts with a header part again.
              this.isHeaderPart = true;
              this.endOfBlock = true;
            }
          }
          this.streamOffset += _bytesReadFromRegions;
          this.bytesReadFromRegions_ += _bytesReadFromRegions;
          // Moves to the next region once this one is used up. After the last region,
          // currentRegion stays put, so later source bytes fall to the skip branch.
          if (_bytesRemaining - _bytesReadFromRegions <= 0L
              && this.regionIdx + 1 < this.fileRegions.length) {
            this.currentRegion = this.fileRegions[++this.regionIdx];
          }
        }
        else {
          // skip the bytes lying outside of the regions
          final long _ignoredSize;

          // Before the current region, the gap up to its offset is skipped. Past the last region,
          // everything up to the end of the source is skipped.
          if (this.streamOffset < this.currentRegion.getOffset()) {
            _ignoredSize = this.currentRegion.getOffset() - this.streamOffset;
          }
          else {
            _ignoredSize = this.streamSize - this.streamOffset;
          }

          // Skipped bytes still pass through checksumStream, at most 64 KiB at a time, so they
          // count in the checksum and in bytesReadFromSource.
          final int _size =
              this.checksumStream.read(
                  this.dataSource,
                  0,
                  (int) Math.min(_ignoredSize, 65536L));
          if (_size < 0) {
            throw new IOException("Unexpected end of stream.");
          }
          this.streamOffset += _size;
          this.bytesReadFromSource += _size;
        }
      }

      if (this.buffer_ != null) {
        // Copies what fits: a 65536-byte buffer against a 1000-byte request gives 1000 now and
        // keeps the rest for later calls.
        final int _size = Math.min(this.bufferSize_ - this.bufferPosition_, count - _bytesRead);
        System.arraycopy(this.buffer_, this.bufferPosition_, data, _bytesRead, _size);
        this.bufferPosition_ += _size;

        // Pending region bytes are committed only once the buffer is fully drained, so getProgress
        // lags behind the data handed out.
        if (this.bufferPosition_ == this.bufferSize_) {
          this.buffer_ = null;
          this.bytesReadFromRegions += this.bytesReadFromRegions_;
          this.bytesReadFromSource += this.bytesReadFromRegions_;
          this.bytesReadFromRegions_ = 0L;
        }

        _bytesRead += _size;
      }
      else {
        // Nothing more can be produced, either because the block ended or because the source is
        // exhausted; only the second case commits the pending bytes and sets endOfFile.
        _endOfStream = true;
        if (!this.endOfBlock) {
          this.bytesReadFromRegions += this.bytesReadFromRegions_;
          this.bytesReadFromSource += this.bytesReadFromRegions_;
          this.bytesReadFromRegions_ = 0L;
          this.endOfFile = true;
        }
      }
    }

    return _bytesRead;
  }

  @Override
  public final int read(final byte[] data) throws IOException {
    return read(data, 0, data.length);
  }

  @Override
  public final int read() throws IOException {
    // Single-byte reads are rejected; all reading goes through the array overloads.
    throw CIOException.READ_ONE_BYTE_NOT_SUPPORTED;
  }

  /**
   * Closes the source and keeps its checksum, then replaces each region in fileItems with as many
   * queued blocks as were started in it. Only getNextBlock queues a block, so the last block must
   * pass through it before close to be included. References are dropped in finally even if closing
   * fails, and a second close does nothing more.
   */
  @Override
  public void close() throws IOException {
    try {
      if (this.filePartReader != null) {
        this.filePartReader.close();
      }
      if (this.checksumStream != null) {
        this.checksumStream.close();
        this.checksum = this.checksumStream.getChecksum();
        for (final PartialFileRegion _fileRegion : this.fileRegions) {
          // Blocks are inserted at the region's old position one after another, so they keep read
          // order.
          int _idx = this.fileItems.indexOf(_fileRegion);
          this.fileItems.remove(_idx);
          final int _sizeR = this.regionBlocks.get(_fileRegion).get();
          for (int i = 0; i < _sizeR; ++i) {
            if (this.endOfFile || this.outputBlocks.size() > 0) {
              this.fileItems.add(_idx, this.outputBlocks.poll());
              _idx++;
            }
          }
        }
      }
    }
    finally {
      this.filePartReader = null;
      this.checksumStream = null;
      this.dataSource = null;
      this.buffer_ = null;
    }
  }

  /**
   * Percentage of region bytes committed so far against the total region size.
   */
  public final byte getProgress() {
    return Percentage.getPercentage(this.bytesReadFromRegions, this.regionsSize);
  }

  public final long getSourceSize() {
    return this.streamSize;
  }

  public final long getRegionSize() {
    return this.regionsSize;
  }

  public final boolean isEndOfBlock() {
    return this.endOfBlock;
  }

  public final boolean isEndOfFile() {
    return this.endOfFile;
  }

  /**
   * Only available once the current block has been read to its end.
   *
   * @return PartialDataDescription
   * @throws ObsadexException
   */
  public final PartialDataDescription getDataDescription() throws ObsadexException {

    // Holds the header and, for a block with a data part, that part's source size and checksum.
    if (this.endOfBlock) {
      return this.dataDescription;
    }
    throw new ObsadexException("Current block reading unsatisfied error.");
  }

  /**
   * Total source bytes consumed, gaps included; available only after close.
   */
  public final long getBytesRead() throws IOException {
    if (this.checksumStream == null) {
      return this.bytesReadFromSource;
    }
    throw CIOException.STREAM_IS_OPENED;
  }

  /**
   * Hex checksum over every consumed source byte; available only after close.
   */
  public final String getChecksum() throws IOException {
    if (this.checksumStream == null) {
      return HexConverter.getHexString(this.checksum);
    }
    throw CIOException.STREAM_IS_OPENED;
  }

  /**
   * Queues the finished block as a FilePartOutput with an empty ID and reopens reading, or throws
   * if the block is not finished. If no description is pending, it only clears the flag.
   */
  public final void getNextBlock() throws ObsadexException {

    if (this.endOfBlock) {
      if (this.dataDescription != null) {
        this.outputBlocks.add(new FilePartOutput(
            Value.EMPTY_UUID,
            this.dataDescription.getHeader(),
            this.dataDescription.getPartSize(),
            this.dataDescription.getPartChecksum()));
      }
      this.dataDescription = null;
      this.endOfBlock = false;
    }
    else {
      throw new ObsadexException("Current block reading unsatisfied error.");
    }
  }

  /**
   * Works only after close. It rebuilds the item list as outputs: FilePartInput items keep their
   * IDs, and each queued block takes the next ID from newDataBlocksUIDs in order. The array length
   * must equal the number of queued blocks; too few throws during the walk, and too many throws at
   * the end.
   */
  public final FilePartOutput[] getFileParts(final UUID[] newDataBlocksUIDs) throws ObsadexException {

    if (this.checksumStream != null) {
      throw ObsadexException.newInstance(CIOException.STREAM_IS_OPENED);
    }

    final ArrayList<FilePartOutput> _fileParts = new ArrayList<>();
    int _dataBlockIndex = 0;

    for (final APartialFileItem _f : this.fileItems) {
      if (_f instanceof FilePartInput) {
        final FilePartInput _filePartInput = (FilePartInput) _f;
        _fileParts.add(new FilePartOutput(
            _filePartInput.getDataBlockUID(),
            _filePartInput.getOutputHeader(),
            _filePartInput.getDataSize(),
            _filePartInput.getDataChecksum()));
      }
      else if (_f instanceof FilePartOutput) {
        final FilePartOutput _filePartOutput = (FilePartOutput) _f;

        if (_dataBlockIndex < newDataBlocksUIDs.length) {
          _fileParts.add(new FilePartOutput(
              newDataBlocksUIDs[_dataBlockIndex],
              _filePartOutput.getHeader(),
              _filePartOutput.getDataSize(),
              _filePartOutput.getDataChecksum()));
          _dataBlockIndex++;
        }
        else {
          throw new ObsadexException("New data blocks UIDs inconsistency error.");
        }
      }
      else {
        throw new ObsadexException("Unexpected type on file items list error.");
      }
    }

    if (_dataBlockIndex < newDataBlocksUIDs.length) {
      throw new ObsadexException("New data blocks UIDs inconsistency error.");
    }

    return CollectionConverter.toArray(_fileParts);
  }
}
