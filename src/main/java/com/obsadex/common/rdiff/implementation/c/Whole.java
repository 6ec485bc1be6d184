package com.obsadex.common.rdiff.implementation.c;

import com.obsadex.common.io.IProcessible;
import com.obsadex.common.io.RAFileInputStream;
import com.obsadex.common.referencedatatypes.R_Object;
import com.obsadex.common.referencedatatypes.R_int;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Cause a command task to be run across entire file buffers.
 * 
 */
final class Whole
{
   /**
    * Refills the job's input buffer from the file buffer.
    */
   private static final IDrivenCb I_DRIVEN_CB_IN = new IDrivenCb()
   {
      @Override
      public int execute(Job job, Buffers stream, Buf opaque)
      {
         return opaque.infilebufFill(stream);
      }
   };

   /**
    * Drains the job's output buffer into the file buffer.
    */
   private static final IDrivenCb I_DRIVEN_CB_OUT = new IDrivenCb()
   {
      @Override
      public int execute(Job job, Buffers stream, Buf opaque)
      {
         return opaque.outfilebufDrain(stream);
      }
   };

   /**
    * Run a whole-file job to completion. The files are hooked up as input
    * and/or output as appropriate.
    * 
    * @param job
    *           The job to run.
    * @param inStream
    *           The input file.
    * @param outStream
    *           The output file.
    * @return A command return code
    */
   private static int run(final Job job, final InputStream inStream, final OutputStream outStream)
   {
      // A null stream gets no file buffer and no callback, so the job runs one-sided. loadSigFile
      // relies on this with no output.
      Buf inFb = (inStream == null) ? null : new Buf(inStream, 16000);
      Buf outFb = (outStream == null) ? null : new Buf(outStream, 16000);

      try
      {
         return job.drive(new Buffers(), (inFb == null) ? null : I_DRIVEN_CB_IN, inFb, (outFb == null) ? null : I_DRIVEN_CB_OUT, outFb);
      }
      finally
      {
         if (inFb != null)
            inFb.free();
         if (outFb != null)
            outFb.free();
      }
   }

   /**
    * Create a complete signature from a basis file.
    * 
    * @param oldStream
    *           Callers' old file that is already opened for read.
    * @param sigStream
    *           Callers' new (zero length) file that is already opened for
    *           write.
    * @param newBlockLen
    *           The size of blocks in the new file. Required when creating
    *           signatures.
    * @param strongSumLen
    *           Determines how many bytes to use from the strong signature. Use
    *           0 (zero) to get the default value. More bytes give better
    *           security but use more bandwidth.
    * @param sigMagic
    *           The type of signature to create. Use 0 to get the default.
    * @param process
    *           The callback function to pass progress indicators to.
    * @return A command result code
    */
   static int sigFile(final InputStream oldStream, final OutputStream sigStream, final int newBlockLen, final int strongSumLen, final int sigMagic,
      final IProcessible process)
   {
      Job job = null;

      try
      {
         // If sigBegin throws, job stays null and nothing is freed. Otherwise the job is freed
         // after run, whatever its result.
         job = Mksum.sigBegin(newBlockLen, strongSumLen, sigMagic, process);
         return run(job, oldStream, sigStream);
      }
      finally
      {
         if (job != null)
            job.free();
      }
   }

   /**
    * Load a signature set from a file into memory.
    * 
    * @param sigStream
    *           Callers' signature file that is already opened for read.
    * @param sigStreamSize
    *           The size of the signature file.
    * @param signature
    *           Reference to the signature to load.
    * @param process
    *           The callback function to pass progress indicators to.
    */
   static int loadSigFile(final InputStream sigStream, final long sigStreamSize, final R_Object<Sumset.Signature> signature, final IProcessible process)
   {
      Job job = null;

      try
      {
         // The loaded signature comes back through the signature reference. Only the input side is
         // connected.
         job = Readsums.loadSigBegin(sigStreamSize, signature, process);
         return run(job, sigStream, null);
      }
      finally
      {
         if (job != null)
            job.free();
      }
   }

   /**
    * Prepare to create a delta stream encoding differences between the basis
    * and the supplied new file.
    * 
    * @param sig
    *           Signature file content in memory.
    * @param newStream
    *           Callers' new file that is already opened for read.
    * @param deltaStream
    *           Callers' new (zero length) delta file that is already opened
    *           for write.
    * @param process
    *           The callback function to pass progress indicators to.
    * 
    * @return A result code
    */
   static int deltaFile(final Sumset.Signature sig, final InputStream newStream, final OutputStream deltaStream, final IProcessible process)
   {
      Job job = null;

      try
      {
         job = Delta.begin(sig, process);
         return run(job, newStream, deltaStream);
      }
      finally
      {
         if (job != null)
            job.free();
      }
   }

   /**
    * Reads len bytes of the basis at pos into buf. This is why patching needs a random-access
    * basis stream.
    */
   private static final ICopyCb I_COPY_CB = new ICopyCb()
   {
      @Override
      public int execute(final RAFileInputStream f, final long pos, final R_int len, final byte[] buf, final int bufOff)
      {
         return Buf.fileCopy(f, pos, len, buf, bufOff);
      }
   };

   /**
    * Prepare to decode a binary delta and its basis into a new copy of the
    * new file.
    * 
    * @param basisStream
    *           The basis file. Must support random access.
    * @param deltaStream
    *           The delta file.
    * @param newStream
    *           The new file.
    * @param process
    *           The callback function to pass progress indicators to.
    * 
    * @return A command result code.
    */
   static int patchFile(final RAFileInputStream basisStream, final InputStream deltaStream, final OutputStream newStream, final IProcessible process)
   {
      Job job = null;

      try
      {
         // The basis is read through I_COPY_CB at arbitrary positions, while the delta is streamed
         // as input.
         job = Patch.begin(I_COPY_CB, basisStream, process);
         return run(job, deltaStream, newStream);
      }
      finally
      {
         if (job != null)
            job.free();
      }
   }
}
