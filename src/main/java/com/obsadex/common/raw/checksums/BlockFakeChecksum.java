/*
 * A block checksum that returns the same 20-byte array of zeros for any input.
 */
package com.obsadex.common.raw.checksums;

public class BlockFakeChecksum implements IBlockChecksum
{
  private static final byte [] RESULT = new byte[20];

  @Override
  public byte[] calculate(byte[] _Data, int _Offset, int _Count)
  {
    return RESULT;
  }

  @Override
  public void dispose()
  {
  }

}
