/*
 * Computes the int32 checksum through the project's CRC32 helper, which holds no state, so dispose
 * has nothing to do.
 */
package com.obsadex.common.raw.checksums;

import com.obsadex.common.io.CRC32;

public class Int32Crc32Checksum implements IInt32Checksum
{

  @Override
  public int calculate(byte[] _Data, int _Offset, int _Count)
  {
    CRC32 crc = CRC32.calculate(_Data, _Offset, _Count);
    return crc.getAsInt32();
  }

  @Override
  public void dispose()
  {
  }

}
