/*
 * Byte codes for an algorithm choice, with a range check for validating them.
 */
package com.obsadex.common.raw.types;

public class CAlgorithmType
{
  public static final byte NORMAL = 0;
  
  public static final byte RANDOM = 1;
  
  public static boolean isCorrect(byte _Value)
  {
    // The range check works only while the codes stay contiguous from NORMAL to RANDOM.
    return _Value >= NORMAL && _Value <= RANDOM;
  }

}
