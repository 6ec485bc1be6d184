package com.obsadex.common.rdiff.implementation.c;

import com.obsadex.common.conversion.HexConverter;
import com.obsadex.common.rdiff.CRdiffCommandResult;
import com.obsadex.common.rdiff.implementation.IRdiffStrongSum;
import com.obsadex.common.rdiff.implementation.IRdiffWeakSum;
import com.obsadex.common.rdiff.implementation.RdiffAdler32;
import com.obsadex.common.rdiff.implementation.RdiffMD4;
import com.obsadex.common.rdiff.implementation.RdiffMD5;
import com.obsadex.common.utils.unsafe.IByteBuffer;
import com.obsadex.common.utils.unsafe.ICharArray;
import com.obsadex.common.utils.unsafe.IIntArray;
import com.obsadex.common.utils.unsafe.MemoryUtil;

public final class Sumset
{
   /**
    * signature magics and strong checksum lengths
    */
   static final int MD4_SIG_MAGIC = 0x72730136;
   static final int MD4_SUM_LENGTH = 16;

   static final int BLAKE2_SIG_MAGIC = 0x72730137;
   static final int BLAKE2_SUM_LENGTH = 32;

   static final int MD5_SIG_MAGIC = 0x72730536;
   static final int MD5_SUM_LENGTH = 16;

   public static final class Signature
   {
      int magic;

      /**
       * Length of each block
       */
      int blockLen;

      /**
       * Length of the strong checksum
       */
      int strongSumLen;

      /**
       * Number of blocks in the list
       */
      int count;

      /**
       * Size of <b>blockSigs</b>
       */
      int size;

      /**
       * The maximum size of a strong checksum for this type of signature
       */
      int maxStrongSumLen;

      /**
       * The weak checksum algorithm
       */
      IRdiffWeakSum weakSum;

      /**
       * The strong checksum algorithm
       */
      IRdiffStrongSum strongSum;

      /**
       * Weak and strong sum of each block
       */
      BlockSigs blockSigs;

      /**
       * Sorted set of block tags
       */
      Target targets;

      /**
       * index array for quick search
       */
      int[] tagTable;

      /**
       * Flat storage of one entry per block: a 4-byte weak sum followed by strongLen strong-sum
       * bytes. For example, strongLen 16 gives entryLen 20, and block 3 has its weak sum at 60 and
       * its strong sum at 64.
       */
      static final class BlockSigs
      {
         private static final int INT = 4;

         private final int strongLen;
         private final int entryLen;

         private IByteBuffer buffer;

         BlockSigs(final int size, final int strongLen)
         {
            this.strongLen = strongLen;
            this.entryLen = INT + strongLen;
            this.buffer = MemoryUtil.allocateByteBuffer(entryLen * size);
         }

         int getWeakSum(final int p)
         {
            return buffer.getInt(entryLen * p);
         }

         byte[] getStrongSum(final int p)
         {
            final byte[] bytes = new byte[strongLen];
            buffer.get(entryLen * p + INT, bytes, 0, strongLen);
            return bytes;
         }

         void setWeakSum(final int p, final int v)
         {
            buffer.putInt(entryLen * p, v);
         }

         void setStrongSum(final int p, final byte[] a, final int off)
         {
            buffer.put(entryLen * p + INT, a, off, strongLen);
         }

         /**
          * Compares only the first strongLen bytes of the two entries' strong sums.
          */
         int cmpStrongSum(final int p0, final int p1)
         {
            return buffer.cmp(entryLen * p0 + INT, entryLen * p1 + INT, strongLen);
         }

         int cmpStrongSum(final int p, final byte[] a, final int off)
         {
            return buffer.cmpWithArray(entryLen * p + INT, a, off, strongLen);
         }

         boolean free()
         {
            if (buffer != null)
            {
               if (!MemoryUtil.free(buffer))
                  return false;
               else
                  buffer = null;
            }

            return true;
         }
      }

      /**
       * Parallel arrays of length count: t[k] is the tag and i[k] the blockSigs index at sorted
       * position k.
       */
      static final class Target
      {
         /**
          * The tag block signature, corresponds to weak signature of
          * sigblock[i]
          */
         ICharArray t;

         /**
          * The index in <b>blockSigs</b>
          */
         IIntArray i;

         /**
          * Arrays that already exist are kept. If one allocation fails, the other array is
          * released and false is returned.
          */
         boolean alloc(final int count)
         {
            if (t == null)
            {
               t = MemoryUtil.allocateCharArray(count);
               if (t == null)
               {
                  if (i != null)
                     if (MemoryUtil.free(i))
                        i = null;

                  return false;
               }
            }

            if (i == null)
            {
               i = MemoryUtil.allocateIntArray(count);
               if (i == null)
               {
                  if (t != null)
                     if (MemoryUtil.free(t))
                        t = null;

                  return false;
               }
            }

            return true;
         }

         /**
          * Tries to release both arrays even if the first release fails. Returns false if either
          * one stays allocated.
          */
         boolean free()
         {
            boolean result = true;

            if (t != null)
            {
               if (MemoryUtil.free(t))
                  t = null;
               else
                  result = false;
            }

            if (i != null)
            {
               if (MemoryUtil.free(i))
                  i = null;
               else
                  result = false;
            }

            return result;
         }
      }

      /**
       * Getters for application program access.
       * 
       */
      public int getBlockLength()
      {
         return blockLen;
      }

      public int getStrongSumLength()
      {
         return strongSumLen;
      }

      public IRdiffStrongSum getStrongSum()
      {
         return strongSum;
      }

      /**
       * Releases both parts independently. A part is nulled only when its own release succeeds.
       */
      public boolean free()
      {
         boolean result = true;

         if (blockSigs != null)
         {
            if (blockSigs.free())
               blockSigs = null;
            else
               result = false;
         }

         if (targets != null)
         {
            if (targets.free())
               targets = null;
            else
               result = false;
         }

         return result;
      }
   }

   /**
    * Calculate how many block sums a signature file of the given length
    * holds.
    * 
    * @param fileLen
    *           The file length
    * 
    * @param strongSumLen
    *           The length of the strong sum
    * 
    * @return The number of blocks in the signature.
    */
   private static long calcNumOfBlocks(final long fileLen, final int strongSumLen)
   {
      // The first 12 bytes are not block entries. Each entry takes 4 + strongSumLen bytes, and a
      // trailing partial entry counts as one. For example, fileLen 112 with a 16-byte sum gives
      // 100 / 20 = 5, and fileLen 115 gives 6.
      final long blockBytes = 4 + strongSumLen;
      long numOfBlocks = ((fileLen - 12) / blockBytes);
      if ((fileLen - 12) > numOfBlocks * blockBytes)
         numOfBlocks++;
      return numOfBlocks;
   }

   /**
    * Only assertions, so nothing is checked unless assertions are enabled.
    */
   static void signatureCheck(Signature signature)
   {
      assert (((signature.magic == BLAKE2_SIG_MAGIC) && (signature.strongSumLen <= BLAKE2_SUM_LENGTH))
         || ((signature.magic == MD5_SIG_MAGIC) && (signature.strongSumLen <= MD5_SUM_LENGTH))
         || ((signature.magic == MD4_SIG_MAGIC) && (signature.strongSumLen <= MD4_SUM_LENGTH)));

      assert (0 < signature.blockLen);
      assert ((0 < signature.strongSumLen) && (signature.strongSumLen <= BLAKE2_SUM_LENGTH));
      assert ((0 <= signature.count) && (signature.count <= signature.size));
   }

   /**
    * Writes at index count and then increments it. The caller must keep count below size, and
    * blockSigs must exist.
    */
   static void signatureAddBlock(Signature signature, final int weakSignature, final byte[] strongSignature, final int strongSignatureOffset)
   {
      signature.blockSigs.setWeakSum(signature.count, weakSignature);
      signature.blockSigs.setStrongSum(signature.count++, strongSignature, strongSignatureOffset);
   }

   /**
    * Initialize a Signature struct.
    * 
    * @param signature
    *           The structure to be initialized
    * 
    * @param sigMagic
    *           MD4_SIG_MAGIC or MD5_SIG_MAGIC; a value below one selects
    *           MD4_SIG_MAGIC
    * 
    * @param newBlockLen
    *           The size of blocks in the new file. Required when creating
    *           signatures.
    * 
    * @param strongSumLen
    *           The actual length of the strong checksum.
    * 
    * @param signatureFileSize
    *           The size of the signature file, used to size the block list.
    * 
    * @return A result code
    */
   static int signatureInit(Signature signature, int sigMagic, int newBlockLen, int strongSumLen, long signatureFileSize)
   {
      int maxStrongSumLen;

      // Values below one select MD4, as do 0 and negative numbers.
      if (sigMagic < 1)
      {
         sigMagic = MD4_SIG_MAGIC;
      }

      switch (sigMagic)
      {
         // The magic is recognised but rejected with result 108, the same code used for a bad sum
         // length.
         case BLAKE2_SIG_MAGIC:
            Log.error("Blake 2 checksum is not supported yet");
            return CRdiffCommandResult.PARAM_ERROR;

         case MD4_SIG_MAGIC:
            maxStrongSumLen = MD4_SUM_LENGTH;
            signature.strongSum = new RdiffMD4();
            break;

         case MD5_SIG_MAGIC:
            maxStrongSumLen = MD5_SUM_LENGTH;
            signature.strongSum = new RdiffMD5();
            break;

         default:
            Log.error("Invalid magic: " + HexConverter.getHexString(sigMagic));
            return CRdiffCommandResult.BAD_MAGIC;
      }

      if (strongSumLen < 1)
      {
         // a value below one means "default strength, auto-determined
         // length"
         strongSumLen = maxStrongSumLen;
      }

      // After the defaulting above, only an over-long length can fail here; for example, 20 for
      // MD5's maximum of 16.
      if (strongSumLen < 1 || (maxStrongSumLen < strongSumLen))
      {
         Log.error("Invalid strong sum length: " + strongSumLen + " for magic: " + HexConverter.getHexString(sigMagic));
         return CRdiffCommandResult.PARAM_ERROR;
      }

      signature.weakSum = new RdiffAdler32();
      signature.magic = sigMagic;
      signature.blockLen = newBlockLen;
      signature.strongSumLen = strongSumLen;
      signature.maxStrongSumLen = maxStrongSumLen;
      signature.count = 0;
      // With no known file size, size is 0 and blockSigs is null, so no blocks can be added to
      // such a signature.
      signature.size = (signatureFileSize < 1) ? 0 : (int) calcNumOfBlocks(signatureFileSize, strongSumLen);

      if (Log.ENABLED)
         Log.log("SIGNATURE BLOCKS: " + signature.size);

      if (0 < signature.size)
      {
         signature.blockSigs = new Signature.BlockSigs(signature.size, signature.strongSumLen);
      }
      else
      {
         signature.blockSigs = null;
      }

      // Runs after every field is set, because it checks magic, lengths, count and size together.
      signatureCheck(signature);

      return CRdiffCommandResult.DONE;
   }
}
