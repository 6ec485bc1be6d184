/*
 * Converts numbers to and from big-endian bytes. The squirt methods queue the bytes on the job's
 * tube. The suck methods read through the scoop and leave the number in job.netint for the calling
 * state to take.
 */
package com.obsadex.common.rdiff.implementation.c;

import com.obsadex.common.rdiff.CRdiffCommandResult;

/**
 * Big-endian integers of 1, 2, 4 or 8 bytes, written to the tube and read from the scoop.
 */
final class Netint
{
   static void squirtByte(final Job job, final int value)
   {
      Tube.writeByte(job, (byte) value);
   }

   static void squirtNetint(final Job job, final long value, final int len)
   {
      final byte[] buf = new byte[len];
      // Fills from the last byte up, 8 bits per step: 0x1234 with len 2 gives 0x12, 0x34, and any
      // bits above len bytes are dropped.
      for (int i = len - 1, shift = 0; i >= 0; i--, shift += 8)
         buf[i] = (byte) (value >>> shift);
      Tube.write(job, buf, 0, len);
   }

   static void squirtN4(final Job job, final int value)
   {
      squirtNetint(job, value & 0xFFFFFFFFL, 4);
   }

   /**
    * Reads one unsigned byte into job.netint.
    */
   static int suckByte(final Job job)
   {
      final int result = Scoop.read(job, 1);
      if (result == CRdiffCommandResult.DONE)
         job.netint = job.readBuf[job.readOff] & 0xFF;
      return result;
   }

   /**
    * Reads a len byte number into job.netint.
    */
   static int suckNetint(final Job job, final int len)
   {
      // On BLOCKED or INPUT_ENDED, job.netint keeps its old value, so the calling state returns
      // that result and is run again later.
      final int result = Scoop.read(job, len);
      if (result == CRdiffCommandResult.DONE)
      {
         long value = 0;
         for (int i = 0; i < len; i++)
            value = (value << 8) | (job.readBuf[job.readOff + i] & 0xFF);
         job.netint = value;
      }
      return result;
   }

   static int suckN4(final Job job)
   {
      return suckNetint(job, 4);
   }
}
