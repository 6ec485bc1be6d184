/*
 * Contract for a slow checksum over a byte range, with dispose releasing any resource it holds.
 */
package com.obsadex.common.raw.checksums;

public interface IBlockChecksum
{

  byte[] calculate(byte[] _Data, int _Offset, int _Count);

  void dispose()
    throws Throwable;

}
