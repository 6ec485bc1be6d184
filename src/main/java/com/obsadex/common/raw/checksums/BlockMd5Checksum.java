/*
 * Computes an MD5 block checksum with one MessageDigest held per instance.
 */
package com.obsadex.common.raw.checksums;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class BlockMd5Checksum implements IBlockChecksum
{
  private MessageDigest md;
  
  public BlockMd5Checksum()
  {
    try
    {
      md = MessageDigest.getInstance("MD5");
    }
    catch (NoSuchAlgorithmException ex)
    {
      // The checked lookup failure is rethrown unchecked, so the constructor declares no
      // exception.
      throw new RuntimeException(ex);
    }
  }
  
  @Override
  public byte[] calculate(byte[] _Data, int _Offset, int _Count)
  {
    // Resetting first keeps each call independent of earlier input; digest yields 16 bytes.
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
