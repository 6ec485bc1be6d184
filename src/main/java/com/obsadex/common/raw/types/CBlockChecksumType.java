/*
 * Byte codes for the block checksum algorithm, mapped to implementations by ChecksumCalculator's
 * constructor.
 */
package com.obsadex.common.raw.types;

public class CBlockChecksumType
{
  public static final byte SHA1 = 0;

  public static final byte MD5 = 1;
  
  public static final byte XXHASH64 = 2;

  public static boolean isCorrect(byte _Value)
  {
    // Accepts 0 to 2, so a new code must move the upper bound.
    return _Value >= SHA1 && _Value <= XXHASH64;
  }

}
