package com.obsadex.common.io;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

public class AreaOutputStream extends CountingOutputStream {

    private static byte BYTE_ZERO = 0;
    private long size;
    private BufferAreas areas, areasCalc;
    private int areasCount;
    private int areaIndex;
    private boolean canSkip;

    public AreaOutputStream(final OutputStream stream, final long size, final BufferAreas areas) throws IOException {
        super(stream);
        this.size = size;
        this.areas = areas;
        areaIndex = 0;
        areasCount = (areas != null ? areas.getCount() : 0);
        canSkip = canSkip();
        areasCalc = new BufferAreas(areasCount);
    }

    // Collects into areasCalc the parts of the areas overlapping [offset, offset + length); returns their count.
    private int getBufferAreas(long offset, final int length) {
        if (length < 1 || areasCount == 0) {
            return 0;
        }
        if (areasCount < 1 || areaIndex >= areasCount) {
            return 0;
        }
        long _offset = offset;
        int _length = length;
        int _count = 0;
        for (int i = areaIndex; i < areasCount; i++) {
            int _r = areas.get(_offset, _length, i, areasCalc, _count);
            if (_r == 0) {
                _offset = areasCalc.offsets[_count] + areasCalc.lengths[_count];
                _length = (int) ((offset + length) - _offset);
                ++_count;
            } else if (_r == 2) {
                ++areaIndex;
            } else if (_r == 3) {
                return _count;
            }
        }
        return _count;
    }

    @Override
    public void write(final byte[] data, final int offset, final int count) throws IOException {
        long _position = getBytesWritten();
        int _areasCount = getBufferAreas(_position, count);
        if (_areasCount < 1) {
            super.write(data, offset, count);
            return;
        } else {
            int _offset = offset;
            for (int i = 0; i < _areasCount; i++) {
                if (_position < areasCalc.offsets[i]) {
                    int _count = (int) (areasCalc.offsets[i] - _position);
                    super.write(data, _offset, _count);
                    _position += _count;
                    _offset += _count;
                }
                int _count = (int) areasCalc.lengths[i];
                if (areasCalc.useds[i]) {
                    super.write(data, _offset, _count);
                } else {
                    // unused area: skip it when possible, otherwise write zeroes
                    boolean _writeZeroes = (!canSkip || _position > size);
                    if (!_writeZeroes) {
                        long _pos = skip(_count);
                        if (_pos == _position) {
                            _writeZeroes = true;
                        } else {
                            setBytesWritten(_position + _count);
                        }
                    }
                    if (_writeZeroes) {
                        Arrays.fill(data, _offset, _offset + _count, BYTE_ZERO);
                        super.write(data, _offset, _count);
                    }
                }
                _position += _count;
                _offset += _count;
            }
            if ((_offset - offset) < count) {
                int _count = count - (_offset - offset);
                super.write(data, _offset, _count);
            }
        }
    }
}
