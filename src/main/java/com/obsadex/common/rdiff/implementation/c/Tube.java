package com.obsadex.common.rdiff.implementation.c;

import com.obsadex.common.rdiff.CRdiffCommandResult;

/**
 * Pending output of a job: writeLen bytes queued in writeBuf, and copyLen literal bytes still to
 * be taken from the scoop and then from the input buffer.
 */
final class Tube
{
   /**
    * Sends as much of writeBuf as fits and shifts the rest to the front. For example, writeLen 10
    * with availOut 4 sends 4 and moves 6.
    */
   private static void catchupWrite(final Job job)
   {
      int len = job.writeLen;
      assert (len > 0);

      if (len > job.stream.availOut)
         len = job.stream.availOut;

      // Checked after clamping. With no output space, the tube is left unchanged.
      if (job.stream.availOut == 0)
      {
         if (Log.ENABLED)
            Log.trace("no output space available");
         return;
      }

      Mem.copy(job.stream.nextOut, job.stream.nextOutOff, job.writeBuf, 0, len);
      job.stream.nextOutOff += len;
      job.stream.availOut -= len;

      final int remain = job.writeLen - len;

      if (Log.ENABLED)
         Log.trace("transmitted " + len + " write bytes from tube, " + remain + " remain to be sent");

      if (remain > 0)
      {
         Mem.move(job.writeBuf, 0, job.writeBuf, len, remain);
      }
      else
      {
         assert (remain == 0);
      }

      job.writeLen = remain;
   }

   /**
    * Limited by the pending copy length, the bytes in the scoop and the output space. All three
    * counters drop by the same amount.
    */
   private static void copyFromScoop(final Job job)
   {
      int thisLen = job.copyLen;

      if (thisLen > job.scoopAvail)
         thisLen = job.scoopAvail;
      if (thisLen > job.stream.availOut)
         thisLen = job.stream.availOut;

      Mem.copy(job.stream.nextOut, job.stream.nextOutOff, job.scoopBuf, job.scoopNext, thisLen);
      job.stream.nextOutOff += thisLen;
      job.stream.availOut -= thisLen;
      job.scoopAvail -= thisLen;
      job.scoopNext += thisLen;
      job.copyLen -= thisLen;

      if (Log.ENABLED)
         Log.trace("caught up on " + thisLen + " copied bytes from scoop, " + job.scoopAvail + " remain there, " + job.copyLen + " remain to be copied");
   }

   private static void catchupCopy(final Job job)
   {
      assert (job.writeLen == 0);
      assert (job.copyLen > 0);

      // Scoop bytes go out before any bytes still in the input buffer.
      if (job.scoopAvail != 0)
         copyFromScoop(job);

      if (job.copyLen != 0)
      {
         final int thisCopy = Stream.buffersCopy(job.stream, job.copyLen);
         job.copyLen -= thisCopy;

         if (Log.ENABLED)
            Log.trace("copied " + thisCopy + " bytes from input buffer, " + job.copyLen + " remain to be copied");
      }
   }

   /**
    * Move data from the scoop and from the input filebuf to the output filebuf.
    * 
    * @param job
    *           The job owning the tube.
    * 
    * @return 0 if the tube is empty, 1 if it is not, or 103 if the input
    *         ended while copying literal data.
    */
   static int catchup(final Job job)
   {
      // Queued writes must be fully sent before any copy starts; otherwise output order would
      // change.
      if (job.writeLen != 0)
         catchupWrite(job);

      if (job.writeLen != 0)
         return CRdiffCommandResult.BLOCKED;

      if (job.copyLen != 0)
         catchupCopy(job);

      if (job.copyLen != 0)
      {
         // Result 103 only when input has ended and neither the input buffer nor the scoop has a
         // byte left; otherwise the caller should retry.
         if ((job.stream.eofIn != 0) && (job.stream.availIn == 0) && (job.scoopAvail == 0))
         {
            if (Log.ENABLED)
               Log.log("reached end of file while copying literal data through buffers");
            return CRdiffCommandResult.INPUT_ENDED;
         }

         return CRdiffCommandResult.BLOCKED;
      }

      return CRdiffCommandResult.DONE;
   }

   static boolean isIdle(final Job job)
   {
      return (job.writeLen == 0) && (job.copyLen == 0);
   }

   /**
    * Initialize a tube for some copying
    * 
    * @param job
    *           The job owning the tube.
    * 
    * @param len
    *           The length of the data to be copied.
    */
   static void copy(final Job job, final int len)
   {
      // Only one copy may be pending at a time.
      assert (job.copyLen == 0);
      job.copyLen = len;
   }

   /**
    * Write <b>len</b> bytes to a tube
    * 
    * @param job
    *           The job owning the tube to write to.
    * @param buf
    *           The buffer to write.
    * @param bufOff
    *           The offset of the buffer to write.
    * @param len
    *           The length of the buffer to write.
    */
   static void write(final Job job, final byte[] buf, final int bufOff, final int len)
   {
      // A write queued behind a pending copy would be sent before it by catchup, so writes are
      // only allowed while no copy is pending.
      assert (job.copyLen == 0);
      // writeBuf never grows; overflowing it throws instead of truncating.
      if (len > job.writeBuf.length - job.writeLen)
      {
         Log.error("tube popped when trying to write " + len + " bytes!");
         throw new RuntimeException("tube popped when trying to write " + len + " bytes!");
      }
      Mem.copy(job.writeBuf, job.writeLen, buf, bufOff, len);
      job.writeLen += len;
   }

   static void writeByte(final Job job, final byte b)
   {
      assert (job.copyLen == 0);
      if (1 > job.writeBuf.length - job.writeLen)
      {
         Log.error("tube popped when trying to write 1 bytes!");
         throw new RuntimeException("tube popped when trying to write 1 bytes!");
      }
      job.writeBuf[job.writeLen++] = b;
   }
}
