/*
 * Byte codes for record types in a signature stream; Signature.read accepts only NONE, INDEX and
 * FULL.
 */
package com.obsadex.common.raw.types;

public class CBlockType
{
  public static final byte NONE  = 0;

  public static final byte INDEX = 1;

  public static final byte COPY  = 2;

  public static final byte FULL  = 3;

  public static final byte PART  = 4;


  public static boolean isCorrect(byte _Value)
  {
    // Accepts 0 to 4 only because the codes are contiguous.
    return _Value >= NONE && _Value <= PART;
  }

}
