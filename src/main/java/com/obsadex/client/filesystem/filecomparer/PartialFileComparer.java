/*
 * Finds known data blocks inside a random-access source, each block being a header plus a data
 * size and checksum, and returns the source as matched blocks and unmatched PartialFileRegion
 * gaps. Setup drops empty blocks, maps the threshold and accuracy levels to constants and fills a
 * shared table counting which 16-bit header words occur at which position. compare slides a
 * buffered window one byte at a time and uses the table to reject candidate starts early; once a
 * full header matches a block, that block's data is checksummed. Matches consume blocks and
 * repeated misses discard them. A static flag aborts the scan, and too much unmatched data
 * collapses the result into one region.
 */
package com.obsadex.client.filesystem.filecomparer;

import com.obsadex.client.filesystem.APartialFileItem;
import com.obsadex.client.filesystem.Constants;
import com.obsadex.client.filesystem.FilePartChecksumReader;
import com.obsadex.client.filesystem.FilePartInput;
import com.obsadex.client.filesystem.PartialFileRegion;
import com.obsadex.common.conversion.CollectionConverter;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.io.RAFileInputStream;
import com.obsadex.common.utils.ByteTool;
import com.obsadex.common.utils.Percentage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class PartialFileComparer {

    /**
     * Static, so setAbortedNotification stops every running comparer; each constructor resets it,
     * which also clears an abort that another comparer has not yet seen.
     */
    private static volatile boolean ABORTED_NOTIFICATION = false;

    private final RAFileInputStream source;
    private final FilePartInput[]   dataBlocks;
    
    private final long              sourceSize;
    /**
     * Source offset of buffer index 0, not of the scan position; it only grows, through refills
     * and through jumps past matched blocks.
     */
    private long                    bytesRead;
    
    /**
     * Length of the longest header; headers are scanned in 16-bit words, two bytes per step.
     */
    private int                     headerSize;
    /**
     * Smallest and largest data size among the live blocks; minDataSize is -1 once all blocks are
     * removed.
     */
    private int                     minDataSize;
    private int                     maxDataSize;
    /**
     * Number of live blocks entered in the header table; the scan ends when it reaches zero.
     */
    private int                     headersCount;
    
    /**
     * Failed checksum count per block, indexed like dataBlocks.
     */
    private final char[]            errors;
    /**
     * Highest percentage of unmatched bytes allowed before the whole source becomes one region.
     */
    private final int               comparsionTreshold;
    /**
     * Total length of the gap regions already added to the result, used in the threshold test.
     */
    private long                    regionsSize;
    /**
     * Number of checksum misses after which a block is discarded.
     */
    private final int               comparsionAccuracy;
    
    /**
     * Shared buffers that initialize wipes, so the owner must not run two comparers on them
     * together.
     */
    private final PartialCompareMemory  mem;
    
    /**
     * Skips null slots, which mark removed blocks.
     */
    private void recalculateDataSize() {
        int _dataSize;

        minDataSize = -1;
        maxDataSize = 0;
        for (FilePartInput _dataBlock : dataBlocks)
            if (_dataBlock != null) {
                _dataSize = _dataBlock.getDataSize();
                if (minDataSize == -1 || minDataSize > _dataSize)
                    minDataSize = _dataSize;
                if (maxDataSize < _dataSize)
                    maxDataSize = _dataSize;
            }
    }

    /**
     * Rebuilds the header table from scratch: every row is zeroed, then each full-length header
     * adds one to the cell of each of its words, with the word value as row and the word index as
     * column. For header bytes 34 12 the first word gives headers[0x1234][0].
     */
    private void initialize() {
        int _headerLength;
        int _sizeA;

        headerSize  = 0;
        headersCount = 0;
        
        for (FilePartInput dataBlock : dataBlocks) {
            _headerLength = dataBlock.getHeader().length;
            if (headerSize < _headerLength)
                headerSize = _headerLength;
        }
        recalculateDataSize();

        _sizeA = mem.getHeaders().length;
        for (int i = 0; i < _sizeA; i++)
            Arrays.fill(mem.getHeaders()[i], '\0');
    
        Arrays.fill(mem.getBuffer(), (byte)0);
        
        for (FilePartInput _datablock : dataBlocks)
            if (_datablock.getHeader().length == headerSize) {
                for (int i = 0; i < headerSize; i += 2)
                    mem.getHeaders()[ByteTool.getShortValueLittleEndian(_datablock.getHeader(), i) & 0xFFFF][i / 2]++;
                headersCount++;
            }
    }
    
    public PartialFileComparer(
            RAFileInputStream   source, 
            long                sourceSize, 
            FilePartInput[]     dataBlocks, 
            int                 comparsionTreshold,
            int                 comparsionAccuracy,
            PartialCompareMemory compareMem) {
        
        // Blocks with a data size of 0 or less are dropped first, so every index used later refers
        // to the filtered array.
        ArrayList<FilePartInput> _dataBlocksList = new ArrayList<>();
        for (FilePartInput _dataBlock : dataBlocks)
            if (_dataBlock.getDataSize() > 0)
                _dataBlocksList.add(_dataBlock);
        this.dataBlocks = CollectionConverter.toArray(_dataBlocksList);
        
        // Levels 0 to 3 map to the lowest through high constants; any other value, negatives
        // included, maps to the highest.
        switch (comparsionTreshold) {
            case 0:
                this.comparsionTreshold = Constants.LOWEST_COMPARSION_TRESHOLD;
                break;
            case 1:
                this.comparsionTreshold = Constants.LOW_COMPARSION_TRESHOLD;
                break;
            case 2:
                this.comparsionTreshold = Constants.NORMAL_COMPARSION_TRESHOLD;
                break;
            case 3:
                this.comparsionTreshold = Constants.HIGH_COMPARSION_TRESHOLD;
                break;
            default:
                this.comparsionTreshold = Constants.HIGHEST_COMPARSION_TRESHOLD;
        }

        // Only LOW and NORMAL are matched; every other value gets the high accuracy constant.
        switch (comparsionAccuracy) {
            case CComparsionAccuracyLevel.LOW:
                this.comparsionAccuracy = Constants.LOW_COMPARSION_ACCURACY;
                break;
            case CComparsionAccuracyLevel.NORMAL:
                this.comparsionAccuracy = Constants.NORMAL_COMPARSION_ACCURACY;
                break;
            default:
                this.comparsionAccuracy = Constants.HIGH_COMPARSION_ACCURACY;
                break;
        }

        this.source     = source;
        this.sourceSize = sourceSize;
        mem = compareMem; 
        
        // Must run after mem and dataBlocks are set, since it reads both.
        initialize();
        
        // Sized from the filtered array so that error counts line up with block indexes.
        errors = new char[this.dataBlocks.length];
        
        // Clears any abort requested before this comparer existed.
        ABORTED_NOTIFICATION = false;
    }
    
    /**
     * Returns the first live block whose header equals the assembled one, so with duplicate
     * headers the earlier block is tried until it is removed.
     */
    private int getBlockIdx(byte[] header) {
        int             _sizeA;
        
        _sizeA = dataBlocks.length;
        for (int i = 0; i < _sizeA; i++)
            if (dataBlocks[i] != null && 
                ByteTool.compareArrays(header, dataBlocks[i].getHeader()))
                return i;
        return -1;
    }
    
    /**
     * Undoes the block's table counts and nulls its slot instead of shrinking the array, which
     * keeps the indexes in errors valid; minDataSize is recomputed so the loop bound follows the
     * remaining blocks.
     */
    private void removeDataBlock(int idx) {
        FilePartInput   _dataBlock;
        
        _dataBlock = dataBlocks[idx];
        for (int i = 0; i < headerSize; i += 2)
            mem.getHeaders()[ByteTool.getShortValueLittleEndian(_dataBlock.getHeader(), i) & 0xFFFF][i / 2]--;
        dataBlocks[idx] = null;
        headersCount--;
        recalculateDataSize();
    }
    
    public APartialFileItem[] compare() throws ObsadexException {
        ArrayList<APartialFileItem> _result;
        int                         _bufferOffset;
        int                         __bufferOffset;
        int                         _endOfBuffer;
        byte[]                      _header;
        int                         _headerPos;
        long                        _endOfItem;
        int                         _blockIndex;
        boolean                     _found;
        FilePartChecksumReader      _reader;
        int                         _bytesLeft;
        int                         size;
        byte[]                      _buffer;
        boolean                     _compressionTresholdExceed;
        boolean                     _aborted;
        
        _result = new ArrayList<>();
        _bufferOffset = 0;
        __bufferOffset = 0;
        _endOfBuffer = 0;
        _header = new byte[headerSize];
        _headerPos = 0;
        _endOfItem = 0;
        _compressionTresholdExceed = false;
        _aborted = false;
        
        bytesRead = 0;
        // Four exits: no live blocks left, too little source past the buffer start for a header
        // plus the smallest block, an abort, or the threshold exceeded.
        while (headersCount > 0 && 
                bytesRead <= sourceSize - headerSize - minDataSize &&
                !_aborted &&
                !_compressionTresholdExceed) {
            // Fewer than two unread bytes cannot form a 16-bit word, so the window is refilled
            // first.
            if (_bufferOffset > _endOfBuffer - 2) {
                // refill the buffer, keeping the unprocessed tail (plus one header) at its start
                if (_endOfBuffer != 0) {
                    _bytesLeft = _endOfBuffer - _bufferOffset + headerSize;
                    if (_bytesLeft > 0)
                        System.arraycopy(mem.getBuffer(), _endOfBuffer - _bytesLeft, mem.getBuffer(), 0, _bytesLeft);
                } else
                    _bytesLeft = 0;
                
                // bytesRead moves to the source offset of the new buffer start. Example: with 100
                // buffered bytes, offset 99 and headerSize 4, 5 bytes are kept and bytesRead grows
                // by 95; a candidate at 97 with two header bytes read moves to 2 and resumes at
                // offset 4.
                bytesRead += _endOfBuffer - _bytesLeft;
                __bufferOffset = _endOfBuffer == 0 ? 0 : __bufferOffset - _endOfBuffer + _bytesLeft;
                try {
                    // The stream already sits just past the old buffer contents, so new data lands
                    // right after the kept tail.
                    _endOfBuffer = source.read(mem.getBuffer(), _bytesLeft, mem.getBufferSize() - _bytesLeft);
                    _endOfBuffer += _bytesLeft;
                    _bufferOffset = __bufferOffset + _headerPos;
                } catch (IOException e) {
                    throw ObsadexException.newInstance(e);
                }
            } else if (_headerPos < headerSize) {
                // Table filter: if no live header has this word at this position, the candidate
                // start fails and the scan moves one byte past it; a hit copies the word and
                // advances two bytes.
                if (mem.getHeaders()[ByteTool.getShortValueLittleEndian(mem.getBuffer(), _bufferOffset) & 0xFFFF][_headerPos / 2] > 0) {
                    System.arraycopy(mem.getBuffer(), _bufferOffset, _header, _headerPos, 2);
                    _headerPos += 2;
                    _bufferOffset += 2;
                } else {
                    _headerPos = 0;
                    _bufferOffset = ++__bufferOffset;
                        
                    // Unmatched bytes so far are the gap since the last item plus all earlier
                    // gaps, taken as a percentage of sourceSize.
                    if (comparsionTreshold < Percentage.getPercentage(bytesRead + _bufferOffset - _endOfItem + regionsSize, sourceSize))
                        _compressionTresholdExceed = true;
                }
            } else {
                // A full header has been assembled at candidate start __bufferOffset.
                _found = false;
                _blockIndex = getBlockIdx(_header);
                if (_blockIndex != -1) {
                    // Skipped when the block's data would run past the end of the source.
                    if (bytesRead + __bufferOffset + headerSize + dataBlocks[_blockIndex].getDataSize() <= sourceSize)
                        try {
                            source.setPosition(bytesRead + __bufferOffset + headerSize);
                            _reader = new FilePartChecksumReader(source, true, dataBlocks[_blockIndex].getDataSize());
                            // A separate buffer is used because mem's buffer still holds the
                            // window needed if this check fails.
                            _buffer = new byte[mem.getBufferSize()];
                            do {
                                size = _reader.read(_buffer);
                            } while (size > 0);
                            _reader.close();
                            
                            // A match needs the full data size to be read and the checksums to be
                            // equal.
                            _found = _reader.getBytesRead() == dataBlocks[_blockIndex].getDataSize() &&
                                     ByteTool.compareArrays(_reader.getChecksum(), dataBlocks[_blockIndex].getDataChecksum());

                            if (_found) {
                                // The bytes between the previous item and this header become a gap
                                // region.
                                if (_endOfItem < bytesRead + __bufferOffset) {
                                    _result.add(new PartialFileRegion(_endOfItem, bytesRead + __bufferOffset - _endOfItem));
                                    regionsSize += bytesRead + __bufferOffset - _endOfItem;
                                }
                                _result.add(dataBlocks[_blockIndex]);
                                
                                // Jumps past the header and data; with _endOfBuffer at 0 the next
                                // refill keeps nothing and starts at the new position.
                                bytesRead += __bufferOffset + headerSize + dataBlocks[_blockIndex].getDataSize(); 
                                _endOfItem = bytesRead;
                                source.setPosition(bytesRead);
                                _headerPos = 0;
                                _endOfBuffer = 0;
                                removeDataBlock(_blockIndex);
                            } else {
                                // Puts the stream back just after the buffered bytes so the next
                                // refill continues the window.
                                source.setPosition(bytesRead + _endOfBuffer);
                                errors[_blockIndex]++;
                            }
                        } catch (IOException e) {
                            throw ObsadexException.newInstance(e);
                        }

                    // Also reached when the block did not fit, without counting an error; a block
                    // is dropped once its misses reach comparsionAccuracy.
                    if (!_found && comparsionAccuracy <= errors[_blockIndex])
                        removeDataBlock(_blockIndex);
                }
                
                // Slides the candidate start one byte forward.
                if (!_found) {
                    _headerPos = 0;
                    _bufferOffset = ++__bufferOffset;
                }
            }
            
            // The abort flag is checked once per iteration.
            if (ABORTED_NOTIFICATION)
                _aborted = true;
        }
        
        // When the threshold is exceeded, the matches are discarded and the whole source becomes
        // one region; otherwise any tail after the last item is added. An abort returns null.
        if (!_aborted) {
            if (_compressionTresholdExceed) {
                _result.clear();
                _result.add(new PartialFileRegion(0, sourceSize));
            } else if (_endOfItem < sourceSize)
                _result.add(new PartialFileRegion(_endOfItem, sourceSize - _endOfItem));
            
            return CollectionConverter.toArray(_result);
        } else
            return null;
    }

    /**
     * Measured from the buffer start, so it can trail the scan position by up to one buffer.
     */
    public byte getProgress() {
        return Percentage.getPercentage(bytesRead, sourceSize);
    }

    /**
     * Stops every comparer currently scanning; the next constructor clears it again.
     */
    public static void setAbortedNotification() {
        ABORTED_NOTIFICATION = true;
    }
}
