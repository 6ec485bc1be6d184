package com.obsadex.common.rdiff.implementation.c;

import com.obsadex.common.rdiff.CRdiffCommandResult;
import com.obsadex.common.referencedatatypes.R_long;
import com.obsadex.common.utils.unsafe.MemoryUtil;

/**
 * Sorts block targets by tag, then by unsigned weak sum, then by strong sum, and builds tagTable,
 * which maps each 16-bit tag to a start index in that order. searchForBlock depends on both.
 */
final class Search
{
   private static final int TABLE_SIZE = (1 << 16); // fixed value 65536
   private static final int NULL_TAG = (-1); /* empty table entry */

   /**
    * Folds the 32-bit sum into 16 bits. For example, 0x00010002 gives 0x0002 + 0x0001 = 3. The
    * shift is signed, so for a negative sum the final mask is what keeps the result in range; for
    * example, -1 gives 0xFFFF + (-1) = 0xFFFE.
    */
   private static int getTag(int sum)
   {
      // needs to return number from [0, 0xFFFF]
      return ((sum & 0xFFFF) + (sum >> 16)) & 0xFFFF;
   }

   /**
    * This must give the same order that the binary search in searchForBlock assumes: tag, then
    * unsigned weak sum, then strong sum.
    */
   private static int compare(final Sumset.Signature.Target t, final Sumset.Signature.BlockSigs b, final int index1, final int index2)
   {
      int diff = (t.t.get(index1) & 0xFFFF) - (t.t.get(index2) & 0xFFFF);
      if (diff != 0)
         return diff;

      final int t1i = t.i.get(index1);
      final int t2i = t.i.get(index2);
      final long w1 = b.getWeakSum(t1i) & 0xFFFFFFFFL;
      final long w2 = b.getWeakSum(t2i) & 0xFFFFFFFFL;

      // Yields only -1, 0 or 1, because narrowing a long difference of two unsigned 32-bit values
      // to int could flip its sign.
      diff = ((w1 > w2) ? 1 : 0) - ((w1 < w2) ? 1 : 0);
      if (diff != 0)
         return diff;

      return b.cmpStrongSum(t1i, t2i);
   }

   private static void swap(final Sumset.Signature.Target t, final int index1, final int index2)
   {
      final char tmpTag = t.t.get(index1);
      final int tmpIndex = t.i.get(index1);
      t.t.set(index1, t.t.get(index2));
      t.i.set(index1, t.i.get(index2));
      t.t.set(index2, tmpTag);
      t.i.set(index2, tmpIndex);
   }

   /**
    * Heap sort into ascending order. Phase 1 sifts each new entry up a max-heap. Phase 2 swaps the
    * root to the end and sifts down. Always returns 0.
    */
   private static int heapSort(final Sumset.Signature sums)
   {
      int i, j, k, n;

      // 1. construct heap
      for (i = 1; i < sums.count; i++)
      {
         j = i;
         while (j > 0)
         {
            k = (j - 1) >> 1;
            if (compare(sums.targets, sums.blockSigs, j, k) > 0)
               swap(sums.targets, j, k);
            else
               break;

            j = k;
         }
      }

      // 2. sort the tree in top nodes
      for (n = sums.count - 1; n > 0;)
      {
         swap(sums.targets, 0, n);
         n--;
         k = 0;

         while (true)
         {
            i = (k << 1) + 1;
            if (i <= n)
            {
               if (i + 1 <= n)
               {
                  // Sift down toward the larger child, so the parent stays the maximum.
                  if (compare(sums.targets, sums.blockSigs, i, i + 1) < 0)
                  {
                     i++;
                  }
               }

               if (compare(sums.targets, sums.blockSigs, i, k) > 0)
               {
                  swap(sums.targets, i, k);
                  k = i;
               }
               else
               {
                  break;
               }
            }
            else
            {
               break;
            }
         }
      }

      return CRdiffCommandResult.DONE;
   }

   static int buildHashTable(Sumset.Signature sums)
   {
      // optimize table indices with heap-sort
      sums.tagTable = new int[TABLE_SIZE];

      // With no blocks, targets is left unchanged and every tag gets the empty run [0, 0).
      if (0 < sums.count)
      {
         sums.targets = new Sumset.Signature.Target();
         if (!sums.targets.alloc(sums.count))
            return CRdiffCommandResult.MEM_ERROR;

         int i;
         // target tag is derived from the weak sum
         for (i = 0; i < sums.count; i++)
         {
            sums.targets.i.set(i, i);
            sums.targets.t.set(i, (char) getTag(sums.blockSigs.getWeakSum(i)));
         }

         final int result = heapSort(sums);
         if (result != CRdiffCommandResult.DONE)
            return result;
      }

      // Each tag gets the start of its run in the sorted list; an empty tag gets the start of the
      // next present tag (or count), so tagTable[tag + 1] is always the exclusive end of a run.
      int next = sums.count;
      for (int tag = TABLE_SIZE - 1; tag >= 0; tag--)
      {
         while (next > 0 && (sums.targets.t.get(next - 1) & 0xFFFF) >= tag)
            next--;
         sums.tagTable[tag] = next;
      }

      if (Log.ENABLED)
         Log.trace("done");

      // The tags are no longer needed once tagTable exists. After this, only targets.i and
      // tagTable are read, and compare must not be called again.
      if (sums.targets != null && sums.targets.t != null)
      {
         if (!MemoryUtil.free(sums.targets.t))
            return CRdiffCommandResult.MEM_ERROR;
         else
            sums.targets.t = null;
      }

      return CRdiffCommandResult.DONE;
   }

   /**
    * We've calculated the rolling checksum at this offset. Look it up in the
    * checksum file.
    * <p>
    * On a match of the 32-bit checksum the strong sum of the block is
    * calculated and compared with the strong sums in the signature.
    * 
    * @param weakSum
    *           The weak checksum at this offset.
    * 
    * @param inbuf
    *           The memory in the file.
    * 
    * @param inbufOff
    *           The offset of the block in <b>inbuf</b>.
    * 
    * @param blockLen
    *           The block length
    * 
    * @param sig
    *           The signature to check.
    * 
    * @param matchWhere
    *           The location of our match in the file.
    * 
    * @return 1 if a matching block was found, 0 otherwise
    */
   static int searchForBlock(final int weakSum, final byte[] inbuf, int inbufOff, int blockLen, Sumset.Signature sig, R_long matchWhere)
   {
      final long weakSumU = weakSum & 0xFFFFFFFFL;

      final int hashTag = getTag(weakSum);

      int l = sig.tagTable[hashTag];
      if (l == NULL_TAG)
      {
         /* No tag match */
         return 0;
      }

      // we found an optimal search window with any block having the same
      // hash tag
      byte[] strongSum = null;
      // Exclusive upper bound of the search. For the last tag it is the end of the sorted list.
      int r = (hashTag == (TABLE_SIZE - 1)) ? sig.count : sig.tagTable[hashTag + 1];
      int m, i;
      int v = 1;

      while (l < r)
      {
         // Binary search inside the tag's run, ordered by unsigned weak sum and then strong sum.
         m = (l + r) >> 1;
         i = sig.targets.i.get(m);

         final long blockWeakSum = sig.blockSigs.getWeakSum(i) & 0xFFFFFFFFL;
         v = ((weakSumU > blockWeakSum) ? 1 : 0) - ((weakSumU < blockWeakSum) ? 1 : 0);

         if (v == 0)
         {
            if (Log.ENABLED)
               Log.trace("found weak match for " + weakSum + " in token " + (i + i));

            /* do expensive strong calculation only once */
            if (strongSum == null)
            {
               // Computed lazily, and at most once per call, however many weak matches are probed.
               strongSum = new byte[sig.maxStrongSumLen];
               Checksum.calcStrongSum(inbuf, inbufOff, blockLen, strongSum, sig.strongSum);
            }

            v = sig.blockSigs.cmpStrongSum(i, strongSum, 0);

            if (0 == v)
            {
               // HIT
               matchWhere.set((long) i * sig.blockLen);
               break;
            }

            // continue the search on the side given by the strong sum
            v = (v == -1) ? 1 : -1;
         }

         if (v > 0)
            l = m + 1;
         else
            r = m;
      }

      // v is 0 here only after a strong match broke out of the loop.
      return (v == 0) ? 1 : 0;
   }
}
