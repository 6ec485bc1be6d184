/*
 * Pairs one int32 checksum and one block checksum, chosen by header type codes, and computes both
 * over the same byte range. Checksum.generate calls calculateBlock before calculateInt32, so with
 * the FAKE int32 type the fast value can be read from the block result. dispose releases both
 * parts, after which the calculator must not be used.
 */
package com.obsadex.common.raw.checksums;

import com.obsadex.common.exception.ExceptionCollecter;
import com.obsadex.common.raw.types.CBlockChecksumType;
import com.obsadex.common.raw.types.CInt32ChecksumType;
import com.obsadex.common.utils.ByteTool;

public class ChecksumCalculator
{
  private IInt32Checksum int32;
  private IBlockChecksum block;
  private final boolean theSame;

  public ChecksumCalculator(int _Int32ChecksumType,
                            int _BlockChecksumType)
  {
    switch(_Int32ChecksumType)
    {
      case CInt32ChecksumType.CRC32:
        int32 = new Int32Crc32Checksum();
        break;

      case CInt32ChecksumType.ADLER32:
        int32 = new Int32Adler32Checksum();
        break;

      case CInt32ChecksumType.FAKE:
        int32 = new Int32FakeChecksum();
        break;

      default:
        throw new RuntimeException("Bad int32 checksum type: "+_Int32ChecksumType);
    }

    switch(_BlockChecksumType)
    {
      case CBlockChecksumType.SHA1:
        block = new BlockSha1Checksum(); 
        break;
        
      case CBlockChecksumType.MD5:
        block = new BlockMd5Checksum();
        break;

      case CBlockChecksumType.XXHASH64:
        block = new BlockXXHash64Checksum();
        break;

      default: throw new RuntimeException("Bad block checksum type: "+_BlockChecksumType);
    }
    // True only for the FAKE int32 type, whose own result is always 0.
    theSame = (int32 instanceof Int32FakeChecksum);
  }

  public byte[] calculateBlock(byte[] _Source, int _Offset, int _Count, int _ChecksumSize)
  {
    byte [] rv = block.calculate(_Source, _Offset, _Count);
    // Cuts the digest to the stored width: SHA-1 yields 20 bytes, so a size of 8 keeps its first
    // 8, while a digest already at that length is returned as is.
    if (rv.length != _ChecksumSize)
    {
      byte [] tmp = new byte[_ChecksumSize];
      System.arraycopy(rv, 0, tmp, 0, _ChecksumSize);
      rv = tmp;
    }
    return rv;
  }

  /**
   * With a null _Block, the FAKE type falls back to its own constant 0.
   */
  public int calculateInt32(byte[] _Source, int _Offset, int _Count,byte[] _Block)
  {
    int rv;
    // with the fake int32 checksum the fast value is taken from the block checksum
    if (theSame && _Block != null)
      rv = ByteTool.getIntValue(_Block, 0);
    else
      rv = int32.calculate(_Source, _Offset, _Count);
    return rv;
  }

  public void dispose()
    throws Throwable
  {
    // Both parts are disposed even if the first throws. Each field is nulled in finally, and
    // anything collected is rethrown after both steps.
    ExceptionCollecter ec = new ExceptionCollecter();
    if (int32 != null)
    {
      try
      {
        int32.dispose();
      }
      catch (Throwable th)
      {
        ec.add(th);
      }
      finally
      {
        int32 = null;
      }
    }
    if (block != null)
    {
      try
      {
        block.dispose();
      }
      catch (Throwable th)
      {
        ec.add(th);
      }
      finally
      {
        block = null;
      }
    }
    if (ec.hasValue())
      throw ec.get();
  }

}
