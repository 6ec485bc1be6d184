/*
 * Parses a signature stream as job states: three 4-byte header fields (magic, block length, strong
 * sum length), then pairs of a 4-byte weak sum and a strong sum until the input ends, adding each
 * pair to job.signature. The header values wait in the job until the third one arrives. Then
 * Sumset.signatureInit receives all three together with the stream size.
 */
package com.obsadex.common.rdiff.implementation.c;

import com.obsadex.common.io.IProcessible;
import com.obsadex.common.rdiff.CRdiffCommandResult;
import com.obsadex.common.referencedatatypes.R_Object;

/**
 * Loads a signature file into a Sumset.Signature.
 */
final class Readsums
{
   private static final Job.IState S_MAGIC = new Job.IState()
   {
      @Override
      public int execute(final Job job)
      {
         final int result = Netint.suckN4(job);
         if (result != CRdiffCommandResult.DONE)
            return result;

         job.sigMagic = (int) job.netint;
         job.stateFn = S_BLOCKLEN;
         return CRdiffCommandResult.RUNNING;
      }
   };

   private static final Job.IState S_BLOCKLEN = new Job.IState()
   {
      @Override
      public int execute(final Job job)
      {
         final int result = Netint.suckN4(job);
         if (result != CRdiffCommandResult.DONE)
            return result;

         job.sigBlockLen = (int) job.netint;
         // The value is read unsigned and then cast, so lengths of 0x80000000 and above turn
         // negative and are caught here too.
         if (job.sigBlockLen < 1)
         {
            Log.error("corrupt signature file: block length is " + job.sigBlockLen);
            return CRdiffCommandResult.CORRUPT;
         }

         job.stateFn = S_STRONGLEN;
         return CRdiffCommandResult.RUNNING;
      }
   };

   private static final Job.IState S_STRONGLEN = new Job.IState()
   {
      @Override
      public int execute(final Job job)
      {
         int result = Netint.suckN4(job);
         if (result != CRdiffCommandResult.DONE)
            return result;

         job.sigStrongLen = (int) job.netint;
         result = Sumset.signatureInit(job.signature, job.sigMagic, job.sigBlockLen, job.sigStrongLen, job.sigFileSize);
         // A failure here, such as for parameters Sumset rejects, ends the job with that code.
         if (result != CRdiffCommandResult.DONE)
            return result;

         job.stateFn = S_WEAK;
         return CRdiffCommandResult.RUNNING;
      }
   };

   private static final Job.IState S_WEAK = new Job.IState()
   {
      @Override
      public int execute(final Job job)
      {
         final int result = Netint.suckN4(job);
         if (result != CRdiffCommandResult.DONE)
         {
            // Ending here, between two blocks, is the regular end.
            if (result == CRdiffCommandResult.INPUT_ENDED)
               return CRdiffCommandResult.DONE;
            return result;
         }

         job.weakSig = (int) job.netint;
         job.stateFn = S_STRONG;
         return CRdiffCommandResult.RUNNING;
      }
   };

   private static final Job.IState S_STRONG = new Job.IState()
   {
      @Override
      public int execute(final Job job)
      {
         final Sumset.Signature sig = job.signature;
         // Input that ends inside a strong sum is passed on as INPUT_ENDED, which Job.work treats
         // as a failure.
         final int result = Scoop.read(job, sig.strongSumLen);
         if (result != CRdiffCommandResult.DONE)
            return result;

         // The block list was sized from the file length.
         if (sig.count >= sig.size)
         {
            Log.error("corrupt signature file: more blocks than its length holds");
            return CRdiffCommandResult.CORRUPT;
         }

         // The strong sum is passed as a buffer and offset; its length is sig.strongSumLen, as
         // read from the header.
         Sumset.signatureAddBlock(sig, job.weakSig, job.readBuf, job.readOff);
         job.stateFn = S_WEAK;
         return CRdiffCommandResult.RUNNING;
      }
   };

   /**
    * The new signature is set into sig at once; the caller frees it, also after a failure.
    */
   static Job loadSigBegin(final long sigStreamSize, final R_Object<Sumset.Signature> sig, final IProcessible process)
   {
      // The signature is created and set into the reference before any byte is parsed, so the
      // caller holds it even if the header turns out bad.
      final Job job = new Job("loadsig", S_MAGIC, process);
      job.signature = new Sumset.Signature();
      job.sigFileSize = sigStreamSize;
      sig.set(job.signature);
      return job;
   }
}
