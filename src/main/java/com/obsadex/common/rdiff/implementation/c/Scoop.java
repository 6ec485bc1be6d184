package com.obsadex.common.rdiff.implementation.c;

import com.obsadex.common.rdiff.CRdiffCommandResult;

/**
 * Reads from a job's input in pieces of a wanted length. Bytes that arrive in smaller pieces are
 * gathered in the job's scoop until enough are there. A successful read leaves its data at
 * job.readBuf[job.readOff].
 */
final class Scoop
{
   /**
    * Moves input into the scoop until it holds len bytes or the input window is empty; the
    * scoop grows to len when needed.
    */
   static void input(final Job job, final int len)
   {
      final Buffers stream = job.stream;
      assert (len > job.scoopAvail);

      if (job.scoopBuf == null || job.scoopBuf.length < len)
      {
         int newSize = 64;
         while (newSize < len)
            newSize <<= 1;

         final byte[] newBuf = new byte[newSize];
         if (job.scoopAvail != 0)
            Mem.copy(newBuf, 0, job.scoopBuf, job.scoopNext, job.scoopAvail);
         job.scoopBuf = newBuf;
         job.scoopNext = 0;
      }
      else if (job.scoopBuf.length < job.scoopNext + len)
      {
         // Move the scoop's data to the front to make room behind it.
         Mem.move(job.scoopBuf, 0, job.scoopBuf, job.scoopNext, job.scoopAvail);
         job.scoopNext = 0;
      }

      int toCopy = len - job.scoopAvail;
      if (toCopy > stream.availIn)
         toCopy = stream.availIn;

      if (toCopy > 0)
      {
         Mem.copy(job.scoopBuf, job.scoopNext + job.scoopAvail, stream.nextIn, stream.nextInOff, toCopy);
         job.scoopAvail += toCopy;
         stream.nextInOff += toCopy;
         stream.availIn -= toCopy;
      }
   }

   /**
    * Skips len bytes, all of them from the scoop or all from the input window.
    */
   static void advance(final Job job, final int len)
   {
      final Buffers stream = job.stream;

      if (job.scoopAvail != 0)
      {
         assert (len <= job.scoopAvail);
         job.scoopAvail -= len;
         job.scoopNext += len;
      }
      else
      {
         assert (len <= stream.availIn);
         stream.availIn -= len;
         stream.nextInOff += len;
      }
   }

   /**
    * Looks at the next len bytes without using them up.
    * 
    * @return DONE, BLOCKED while more input may come, or INPUT_ENDED
    */
   static int readahead(final Job job, final int len)
   {
      final Buffers stream = job.stream;

      if (job.scoopAvail == 0 && stream.availIn >= len)
      {
         // Straight from the input window.
         job.readBuf = stream.nextIn;
         job.readOff = stream.nextInOff;
         job.readLen = len;
         return CRdiffCommandResult.DONE;
      }

      if (job.scoopAvail < len && stream.availIn != 0)
         input(job, len);

      if (job.scoopAvail >= len)
      {
         job.readBuf = job.scoopBuf;
         job.readOff = job.scoopNext;
         job.readLen = len;
         return CRdiffCommandResult.DONE;
      }

      if (stream.eofIn != 0)
         return CRdiffCommandResult.INPUT_ENDED;

      return CRdiffCommandResult.BLOCKED;
   }

   static int read(final Job job, final int len)
   {
      final int result = readahead(job, len);
      if (result == CRdiffCommandResult.DONE)
         advance(job, len);
      return result;
   }

   /**
    * Reads whatever is left, possibly nothing (job.readLen 0).
    */
   static int readRest(final Job job)
   {
      final int len = totalAvail(job);
      if (len == 0)
      {
         job.readLen = 0;
         return CRdiffCommandResult.DONE;
      }
      return read(job, len);
   }

   static int totalAvail(final Job job)
   {
      return job.scoopAvail + job.stream.availIn;
   }
}
