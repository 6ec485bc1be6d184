/*
 * Computes an xxHash64 block checksum using the lz4-java hashing library.
 */
package com.obsadex.common.raw.checksums;

import com.obsadex.common.utils.ByteTool;

import net.jpountz.xxhash.XXHash64;
import net.jpountz.xxhash.XXHashFactory;

public class BlockXXHash64Checksum implements IBlockChecksum
{
  /**
   * fastestInstance selects the quickest implementation available at runtime; every instance draws
   * its hasher from this factory.
   */
  private static XXHashFactory FACTORY = XXHashFactory.fastestInstance();

  private XXHash64 checksum;

  public BlockXXHash64Checksum()
  {
    checksum = FACTORY.hash64();
  }
  
  @Override
  public byte[] calculate(byte[] _Data, int _Offset, int _Count)
  {
    // Seed 0 is fixed, so values computed elsewhere only match if they also hash with seed 0.
    long l = checksum.hash(_Data, _Offset, _Count, 0);
    return ByteTool.getBytesLittleEndian(l);
  }

  @Override
  public void dispose()
  {
    checksum = null;
  }

}
