/*
 * Holds a block's pair of checksums, a fast int value and a slow byte array, either loaded from a
 * signature through create or computed from data through generate.
 */
package com.obsadex.common.raw.checksums;

import com.obsadex.common.utils.ByteTool;

public class Checksum
{
  public static final Checksum EMPTY = new Checksum();

  private final int int32Checksum;
  private final byte[] blockChecksum;

  public static Checksum create(int _Fast, byte[] _Slow)
  {
    Checksum rv;
    // A zero int with a null array maps to the shared EMPTY, so records without data all yield the
    // same instance.
    if (_Fast == 0 && _Slow == null)
      rv = EMPTY;
    else
      rv = new Checksum(_Fast, _Slow);
    return rv;
  }

  public static Checksum generate(byte[] _Source,
                                  int _Offset,
                                  int _Count,
                                  int _BlockChecksumBitSize,
                                  ChecksumCalculator _Calculator)
  {
    // The size argument becomes the byte length of the block checksum in calculateBlock.
    if (_Source == null || _Source.length == 0 || _BlockChecksumBitSize < 1)
      return EMPTY;

    return new Checksum(_Source, _Offset, _Count, _BlockChecksumBitSize, _Calculator);
  }

  private Checksum()
  {
    int32Checksum = 0;
    blockChecksum = null;
  }
  
  private Checksum(int _Fast,
                   byte[] _Slow)
  {
    this.int32Checksum = _Fast;
    this.blockChecksum = _Slow;
  }
  
  private Checksum(byte[] _Source,
                   int _Offset,
                   int _Count,
                   int _BlockChecksumSize,
                   ChecksumCalculator _Calculator)
  {
    // The block checksum is computed first because calculateInt32 may take the fast value from it
    // when the int32 type is FAKE.
    this.blockChecksum = _Calculator.calculateBlock(_Source, _Offset, _Count, _BlockChecksumSize);
    this.int32Checksum = _Calculator.calculateInt32(_Source, _Offset, _Count, blockChecksum);
  }

  public int getFast()
  {
    return int32Checksum;
  }
  
  public byte[] getSlow()
  {
    return blockChecksum;
  }
  
  /**
   * Overloads rather than overrides equals(Object), so it is chosen only for a Checksum-typed
   * argument. A null or EMPTY argument matches an EMPTY or zero-and-null receiver; otherwise both
   * values must match.
   */
  public boolean equals(Checksum _Chksum)
  {
    if (_Chksum == null || _Chksum == EMPTY)
      return this == EMPTY || int32Checksum == 0 && blockChecksum == null;
    if (this == EMPTY)
      return _Chksum.int32Checksum == 0 && _Chksum.blockChecksum == null;
    return _Chksum.int32Checksum == this.int32Checksum &&
           ByteTool.compareArrays(_Chksum.blockChecksum, blockChecksum);
  }
  
}
