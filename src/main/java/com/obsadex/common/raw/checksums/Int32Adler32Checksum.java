/*
 * Computes the int32 checksum with RdiffAdler32, reusing one instance per object.
 */
package com.obsadex.common.raw.checksums;

import com.obsadex.common.rdiff.implementation.RdiffAdler32;

public class Int32Adler32Checksum implements IInt32Checksum
{
  private RdiffAdler32 adler;

  public Int32Adler32Checksum()
  {
    adler = new RdiffAdler32();
  }

  @Override
  public int calculate(byte[] _Data, int _Offset, int _Count)
  {
    // Reset before each update so the value covers only this range.
    adler.reset();
    adler.update(_Data, _Offset, _Count);
    return adler.getValue();
  }

  @Override
  public void dispose()
  {
    adler = null;
  }

}
