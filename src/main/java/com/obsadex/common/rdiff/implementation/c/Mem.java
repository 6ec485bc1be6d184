package com.obsadex.common.rdiff.implementation.c;

/**
 * memcpy and memmove; destination first, as in C.
 */
final class Mem
{
   static void copy(final byte[] dst, final int dstOff, final byte[] src, final int srcOff, final int len)
   {
      System.arraycopy(src, srcOff, dst, dstOff, len);
   }

   /**
    * Overlapping ranges are allowed.
    */
   static void move(final byte[] dst, final int dstOff, final byte[] src, final int srcOff, final int len)
   {
      System.arraycopy(src, srcOff, dst, dstOff, len);
   }
}
