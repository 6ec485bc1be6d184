/*
 * Computes a SHA-1 block checksum with one MessageDigest held per instance.
 */
package com.obsadex.common.raw.checksums;

import java.security.MessageDigest;

public class BlockSha1Checksum implements IBlockChecksum
{
  private MessageDigest md;
  
  public BlockSha1Checksum()
  {
    try
    {
      this.md = MessageDigest.getInstance("SHA-1");
    }
    catch (Throwable ex)
    {
      throw new RuntimeException(ex);
    }
  }
  
  @Override
  public byte[] calculate(byte[] _Data, int _Offset, int _Count)
  {
    // Resetting first keeps each call independent of earlier input; digest yields 20 bytes.
    md.reset();
    md.update(_Data, _Offset, _Count);
    return md.digest();
  }

  @Override
  public void dispose()
  {
    md = null;
  }

}
