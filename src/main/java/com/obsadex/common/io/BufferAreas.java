/*
 * Stores areas as three parallel arrays of used flags, offsets and lengths that share one index,
 * with a capacity size and a count of entries in use. get(int) and set copy single areas in and
 * out as BufferArea objects; the five-argument get clips one stored area to a requested range and
 * writes the clipped piece into another BufferAreas at a chosen slot.
 */
package com.obsadex.common.io;

public class BufferAreas {

    public boolean[] useds;
    public long[] offsets;
    public long[] lengths;
    private int size;
    private int count;

    public BufferAreas(final int size) {
        reinitialize(size);
    }

    /**
     * A null array gives an empty collection with size and count of zero.
     */
    public BufferAreas(final BufferArea[] areas) {
        if (areas == null) {
            reinitialize(0);
            return;
        }
        reinitialize(areas.length);
        for (int i = 0; i < count; i++) {
            set(areas[i], i);
        }
    }

    /**
     * Drops all previous content and sets count to the full size, so every slot counts as an entry
     * until setCount lowers it.
     */
    public void reinitialize(final int size) {
        useds = new boolean[size];
        offsets = new long[size];
        lengths = new long[size];
        this.size = size;
        count = size;
    }

    public int getSize() {
        return size;
    }

    public int getCount() {
        return count;
    }

    /**
     * The value is not checked against size; the five-argument get uses count as its bound for
     * valid indexes.
     */
    public void setCount(final int count) {
        this.count = count;
    }

    public BufferArea get(final int index) {
        return new BufferArea(useds[index], offsets[index], lengths[index]);
    }

    public void set(final BufferArea area, final int index) {
        useds[index] = area.Used;
        offsets[index] = area.Offset;
        lengths[index] = area.Length;
    }

    public int get(long offset, final long length, final int index, final BufferAreas areas, final int areasIndex) {
        // Returns 0 if the overlap was stored at areasIndex, 1 for an invalid index,
        // 2 if the area lies before the range, 3 if it lies after it.
        if (count < 1 || index < 0 || index >= count) {
            return 1;
        }
        long _aoffset = offsets[index];
        long _alength = lengths[index];
        // An area ending exactly at offset is not rejected here: it passes on to the first branch
        // below and is stored with length zero and result 0.
        if (_aoffset + _alength < offset) {
            return 2;
        } else if (_aoffset >= offset + length) {
            return 3;
        }
        // Area 10..30 against range offset 15, length 10 covers the whole range, so offset 15,
        // length 10 is stored; against offset 25, length 10 it ends first, giving offset 25,
        // length 5.
        if (_aoffset < offset) {
            if (_aoffset + _alength < offset + length) {
                areas.useds[areasIndex] = useds[index];
                areas.offsets[areasIndex] = offset;
                areas.lengths[areasIndex] = (_aoffset + _alength) - offset;
            } else {
                areas.useds[areasIndex] = useds[index];
                areas.offsets[areasIndex] = offset;
                areas.lengths[areasIndex] = length;
            }
        } else {
            // Range offset 0, length 20 with area 10..15 stores the area unchanged; with area
            // 10..30 it stores offset 10, length 10. The target's count is not changed, so
            // areasIndex must already be within its arrays.
            if (_aoffset + _alength < offset + length) {
                areas.useds[areasIndex] = useds[index];
                areas.offsets[areasIndex] = _aoffset;
                areas.lengths[areasIndex] = _alength;
            } else {
                areas.useds[areasIndex] = useds[index];
                areas.offsets[areasIndex] = _aoffset;
                areas.lengths[areasIndex] = (offset + length) - _aoffset;
            }
        }
        return 0;
    }

}
