/*
 * Contract for a 32-bit fast checksum over a byte range, with dispose releasing any resource it
 * holds.
 */
package com.obsadex.common.raw.checksums;

public interface IInt32Checksum
{

  int calculate(byte[] _Data, int _Offset, int _Count);

  void dispose()
    throws Throwable;

}
