/*
 * An int32 checksum that returns 0 for any input; ChecksumCalculator substitutes a value taken
 * from the block checksum.
 */
package com.obsadex.common.raw.checksums;

public class Int32FakeChecksum implements IInt32Checksum
{
  private static final int RESULT = 0;

  @Override
  public int calculate(byte[] _Data, int _Offset, int _Count)
  {
    return RESULT;
  }

  @Override
  public void dispose()
  {
  }

}
