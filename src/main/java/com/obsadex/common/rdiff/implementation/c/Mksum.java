package com.obsadex.common.rdiff.implementation.c;

import com.obsadex.common.io.IProcessible;
import com.obsadex.common.rdiff.CRdiffCommandResult;

/**
 * Signature generation: the header, then the weak and strong sum of each block of the input.
 */
final class Mksum
{
   private static final Job.IState S_HEADER = new Job.IState()
   {
      @Override
      public int execute(final Job job)
      {
         final Sumset.Signature sig = job.signature;
         Netint.squirtN4(job, sig.magic);
         Netint.squirtN4(job, sig.blockLen);
         Netint.squirtN4(job, sig.strongSumLen);
         job.stateFn = S_GENERATE;
         return CRdiffCommandResult.RUNNING;
      }
   };

   private static final Job.IState S_GENERATE = new Job.IState()
   {
      @Override
      public int execute(final Job job)
      {
         int result = Scoop.read(job, job.signature.blockLen);

         // Near the end of the input, take the shorter last block.
         if (result == CRdiffCommandResult.INPUT_ENDED)
         {
            result = Scoop.readRest(job);
            if (result == CRdiffCommandResult.DONE && job.readLen == 0)
               return CRdiffCommandResult.DONE;
         }

         if (result != CRdiffCommandResult.DONE)
            return result;

         return doBlock(job, job.readBuf, job.readOff, job.readLen);
      }
   };

   private static int doBlock(final Job job, final byte[] block, final int off, final int len)
   {
      final Sumset.Signature sig = job.signature;
      final int weakSum = Checksum.calcWeakSum(block, off, len, sig.weakSum);
      final byte[] strongSum = new byte[sig.maxStrongSumLen];
      Checksum.calcStrongSum(block, off, len, strongSum, sig.strongSum);

      Netint.squirtN4(job, weakSum);
      Tube.write(job, strongSum, 0, sig.strongSumLen);
      return CRdiffCommandResult.RUNNING;
   }

   /**
    * @throws IllegalArgumentException
    *            for a block length below 1, a strong sum length above the digest's, or an unknown
    *            magic
    */
   static Job sigBegin(final int newBlockLen, final int strongSumLen, final int sigMagic, final IProcessible process)
   {
      if (newBlockLen < 1)
         throw new IllegalArgumentException("Invalid block length: " + newBlockLen);

      final Sumset.Signature sig = new Sumset.Signature();
      // No file size: no block list, the sums go straight to the output.
      final int result = Sumset.signatureInit(sig, sigMagic, newBlockLen, strongSumLen, 0);
      if (result != CRdiffCommandResult.DONE)
         throw new IllegalArgumentException("Invalid signature parameters (" + result + ")");

      final Job job = new Job("signature", S_HEADER, process);
      job.signature = sig;
      return job;
   }
}
