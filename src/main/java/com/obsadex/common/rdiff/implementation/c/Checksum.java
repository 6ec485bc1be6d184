package com.obsadex.common.rdiff.implementation.c;

import com.obsadex.common.rdiff.implementation.IRdiffStrongSum;
import com.obsadex.common.rdiff.implementation.IRdiffWeakSum;
import com.obsadex.common.rdiff.implementation.RdiffUtil;

/**
 * Block checksums.
 */
final class Checksum
{
   static int calcWeakSum(final byte[] buf, final int off, final int len, final IRdiffWeakSum weakSum)
   {
      return RdiffUtil.calcWeakSum(weakSum, buf, off, len);
   }

   /**
    * Writes the whole digest to sum[0], so sum must hold the digest size.
    */
   static void calcStrongSum(final byte[] buf, final int off, final int len, final byte[] sum, final IRdiffStrongSum strongSum)
   {
      RdiffUtil.calcStrongSum(strongSum, buf, off, len, sum, 0);
   }
}
