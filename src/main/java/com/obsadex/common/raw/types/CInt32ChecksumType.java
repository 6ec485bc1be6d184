/*
 * Byte codes for the int32 checksum algorithm, mapped to implementations by ChecksumCalculator's
 * constructor.
 */
package com.obsadex.common.raw.types;

public class CInt32ChecksumType
{
  public static final byte CRC32   = 0;     
  public static final byte ADLER32 = 1;
  public static final byte FAKE    = 2;

  public static boolean isCorrect(byte _Value)
  {
    // Accepts 0 to 2, so a new code must move the upper bound.
    return _Value >= CRC32 && _Value <= FAKE;
  }

}
