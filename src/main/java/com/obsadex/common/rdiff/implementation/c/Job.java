package com.obsadex.common.rdiff.implementation.c;

import com.obsadex.common.io.IProcessible;
import com.obsadex.common.io.RAFileInputStream;
import com.obsadex.common.rdiff.CRdiffCommandResult;
import com.obsadex.common.rdiff.implementation.IRdiffWeakSum;

/**
 * A signature, delta or patch job: a state machine that is run over the job's buffers by drive,
 * with the tube holding output that did not fit yet.
 */
final class Job
{
   /**
    * One state of a job. Returns RUNNING to go on with the next state (set in job.stateFn),
    * BLOCKED when it needs more input or output room, DONE when the job is complete, or an error.
    */
   interface IState
   {
      int execute(Job job);
   }

   /**
    * Room of the tube for queued writes: a copy command is 17 bytes at most.
    */
   private static final int TUBE_SIZE = 36;

   final String name;

   IState stateFn;

   /**
    * Final result, once the job has completed.
    */
   private int finalResult = CRdiffCommandResult.RUNNING;

   Buffers stream;

   final IProcessible process;

   // Tube
   final byte[] writeBuf = new byte[TUBE_SIZE];
   int writeLen;
   int copyLen;

   // Scoop: scoopAvail bytes at scoopBuf[scoopNext]
   byte[] scoopBuf;
   int scoopNext;
   int scoopAvail;

   /**
    * Where the last Scoop read put its data: readLen bytes at readBuf[readOff].
    */
   byte[] readBuf;
   int readOff;
   int readLen;

   /**
    * The number the last Netint suck read.
    */
   long netint;

   // Signature jobs
   Sumset.Signature signature;
   long sigFileSize;
   int sigMagic;
   int sigBlockLen;
   int sigStrongLen;
   int weakSig;

   // Delta: the window starts scoopPos bytes into the scoop; the bytes before it are pending
   // literal data or the pending match.
   IRdiffWeakSum weakSum;
   int scoopPos;
   long matchPos;
   int matchLen;

   // Delta: pending match; patch: current copy
   long basisPos;
   long basisLen;

   // Patch
   Prototab.Command cmd;
   long param1;
   long param2;
   ICopyCb copyCb;
   RAFileInputStream copyArg;

   Job(final String name, final IState initial, final IProcessible process)
   {
      this.name = name;
      this.stateFn = initial;
      this.process = process;
   }

   private boolean stopped()
   {
      return (process != null) && !process.shouldProcess();
   }

   private int complete(final int result)
   {
      if (result != CRdiffCommandResult.DONE)
         Log.error(name + " job failed: " + result);

      stateFn = null;
      finalResult = result;
      return result;
   }

   /**
    * Runs the states until the job is blocked or complete; queued output goes first.
    */
   private int work(final Buffers buffers)
   {
      if (finalResult != CRdiffCommandResult.RUNNING)
         return finalResult;

      stream = buffers;
      while (true)
      {
         int result = Tube.catchup(this);
         if (result == CRdiffCommandResult.DONE && stateFn != null)
         {
            result = stateFn.execute(this);
            if (result == CRdiffCommandResult.DONE)
            {
               // No more states, but the tube may still hold output.
               stateFn = null;
               continue;
            }
         }

         if (result == CRdiffCommandResult.BLOCKED)
            return result;
         if (result != CRdiffCommandResult.RUNNING)
            return complete(result);
      }
   }

   /**
    * One step on the buffers as they are.
    * 
    * @return DONE, BLOCKED or an error
    */
   int iter(final Buffers buffers)
   {
      final int origIn = buffers.availIn;
      final int origOut = buffers.availOut;
      final int result = work(buffers);

      if ((result == CRdiffCommandResult.BLOCKED || result == CRdiffCommandResult.DONE) && (origIn == buffers.availIn)
         && (origOut == buffers.availOut) && (origIn != 0) && (origOut != 0))
      {
         Log.error("internal error: " + name + " job made no progress [in=" + origIn + ", out=" + origOut + "]");
         return complete(CRdiffCommandResult.INTERNAL_ERROR);
      }

      return result;
   }

   /**
    * Runs the job to completion, filling its input through inCb and draining its output through
    * outCb. A null callback leaves that side unconnected. When the job's process stops asking for
    * output, the job ends without error.
    */
   int drive(final Buffers buffers, final IDrivenCb inCb, final Buf inOpaque, final IDrivenCb outCb, final Buf outOpaque)
   {
      int result;
      int ioResult;

      do
      {
         if (stopped())
            return CRdiffCommandResult.DONE;

         if (buffers.eofIn == 0 && inCb != null)
         {
            ioResult = inCb.execute(this, buffers, inOpaque);
            if (ioResult != CRdiffCommandResult.DONE)
               return stopped() ? CRdiffCommandResult.DONE : ioResult;
         }

         result = iter(buffers);
         if (result != CRdiffCommandResult.DONE && result != CRdiffCommandResult.BLOCKED)
            return result;

         if (outCb != null)
         {
            ioResult = outCb.execute(this, buffers, outOpaque);
            if (ioResult != CRdiffCommandResult.DONE)
               return stopped() ? CRdiffCommandResult.DONE : ioResult;
         }
      }
      while (result != CRdiffCommandResult.DONE);

      return result;
   }

   /**
    * Releases the scoop. A loaded signature belongs to the caller and is not freed here.
    */
   void free()
   {
      scoopBuf = null;
      readBuf = null;
      stream = null;
   }
}
