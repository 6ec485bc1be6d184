/*
 * Runs a delta as a chain of job states: the header check, then for each command an opcode byte,
 * its parameters and a literal or copy step, before going back for the next opcode. A state that
 * returns BLOCKED keeps its place in job.stateFn and runs again once drive brings more input or
 * output room. The decoded command, its parameters and the remaining copy range live in the job
 * between states. The callback and basis given to begin are used only while copying.
 */
package com.obsadex.common.rdiff.implementation.c;

import com.obsadex.common.io.IProcessible;
import com.obsadex.common.io.RAFileInputStream;
import com.obsadex.common.rdiff.CRdiffCommandResult;
import com.obsadex.common.referencedatatypes.R_int;

/**
 * Applies a delta to a basis: literal data is copied from the delta through the tube, copy
 * commands are read from the basis straight into the output window.
 */
final class Patch
{
   private static final Job.IState S_HEADER = new Job.IState()
   {
      @Override
      public int execute(final Job job)
      {
         final int result = Netint.suckN4(job);
         if (result != CRdiffCommandResult.DONE)
            return result;

         // job.netint holds the four bytes as an unsigned value; the cast lets them compare with
         // the signed int constant.
         if ((int) job.netint != Librsync.DELTA_MAGIC)
         {
            Log.error("got magic number " + Long.toHexString(job.netint) + " rather than expected value " + Integer.toHexString(Librsync.DELTA_MAGIC));
            return CRdiffCommandResult.BAD_MAGIC;
         }

         job.stateFn = S_CMDBYTE;
         return CRdiffCommandResult.RUNNING;
      }
   };

   private static final Job.IState S_CMDBYTE = new Job.IState()
   {
      @Override
      public int execute(final Job job)
      {
         final int result = Netint.suckByte(job);
         if (result != CRdiffCommandResult.DONE)
            return result;

         // suckByte gives 0 to 255 and Prototab fills all 256 slots. An opcode such as 0x28 has no
         // parameters, so its length 40 goes straight into param1.
         job.cmd = Prototab.TABLE[(int) job.netint];
         if (job.cmd.len1 != 0)
         {
            job.stateFn = S_PARAMS;
         }
         else
         {
            job.param1 = job.cmd.immediate;
            job.stateFn = S_RUN;
         }
         return CRdiffCommandResult.RUNNING;
      }
   };

   private static final Job.IState S_PARAMS = new Job.IState()
   {
      @Override
      public int execute(final Job job)
      {
         // Both parameters must be there before either is taken.
         final int result = Scoop.readahead(job, job.cmd.len1 + job.cmd.len2);
         if (result != CRdiffCommandResult.DONE)
            return result;

         // The readahead above makes sure both numbers are present, so these reads return DONE and
         // their results are not checked.
         Netint.suckNetint(job, job.cmd.len1);
         job.param1 = job.netint;
         if (job.cmd.len2 != 0)
         {
            Netint.suckNetint(job, job.cmd.len2);
            job.param2 = job.netint;
         }

         job.stateFn = S_RUN;
         return CRdiffCommandResult.RUNNING;
      }
   };

   private static final Job.IState S_RUN = new Job.IState()
   {
      @Override
      public int execute(final Job job)
      {
         switch (job.cmd.kind)
         {
            case Prototab.KIND_LITERAL:
               job.stateFn = S_LITERAL;
               return CRdiffCommandResult.RUNNING;

            case Prototab.KIND_END:
               return CRdiffCommandResult.DONE;

            case Prototab.KIND_COPY:
               job.stateFn = S_COPY;
               return CRdiffCommandResult.RUNNING;

            // Reserved opcodes 0x55 to 0xFF land here.
            default:
               Log.error("bogus command " + Long.toHexString(job.netint));
               return CRdiffCommandResult.CORRUPT;
         }
      }
   };

   private static final Job.IState S_LITERAL = new Job.IState()
   {
      @Override
      public int execute(final Job job)
      {
         final long len = job.param1;
         // An 8-byte length from opcode 0x44 may exceed an int or read as negative. Both cases are
         // rejected because Tube.copy takes an int.
         if (len <= 0 || len > Integer.MAX_VALUE)
         {
            Log.error("invalid literal len: " + len);
            return CRdiffCommandResult.CORRUPT;
         }

         Tube.copy(job, (int) len);
         job.stateFn = S_CMDBYTE;
         return CRdiffCommandResult.RUNNING;
      }
   };

   private static final Job.IState S_COPY = new Job.IState()
   {
      @Override
      public int execute(final Job job)
      {
         final long where = job.param1;
         final long len = job.param2;

         // 8-byte parameters can also arrive negative once they are read into a long.
         if (len <= 0)
         {
            Log.error("invalid copy len: " + len);
            return CRdiffCommandResult.CORRUPT;
         }
         if (where < 0)
         {
            Log.error("invalid copy where: " + where);
            return CRdiffCommandResult.CORRUPT;
         }

         job.basisPos = where;
         job.basisLen = len;
         job.stateFn = S_COPYING;
         return CRdiffCommandResult.RUNNING;
      }
   };

   /**
    * Copies as much of the basis as fits in the output window.
    */
   private static final Job.IState S_COPYING = new Job.IState()
   {
      @Override
      public int execute(final Job job)
      {
         final Buffers buffs = job.stream;
         // Copies at most the free output room. With 4096 bytes free and basisLen 10000, one step
         // asks for 4096 and stays in this state with 5904 left if the callback delivers them all.
         int len = buffs.availOut;
         if (len > job.basisLen)
            len = (int) job.basisLen;
         // A full output window blocks, so drive can hand the output to its callback.
         if (len == 0)
            return CRdiffCommandResult.BLOCKED;

         final R_int got = new R_int();
         got.set(len);
         final int result = job.copyCb.execute(job.copyArg, job.basisPos, got, buffs.nextOut, buffs.nextOutOff);
         if (result != CRdiffCommandResult.DONE)
            return result;

         // The callback may deliver fewer bytes than asked, so all four counters move by the
         // number it actually read.
         buffs.nextOutOff += got.get();
         buffs.availOut -= got.get();
         job.basisPos += got.get();
         job.basisLen -= got.get();

         if (job.basisLen == 0)
            job.stateFn = S_CMDBYTE;

         return CRdiffCommandResult.RUNNING;
      }
   };

   static Job begin(final ICopyCb cb, final RAFileInputStream basis, final IProcessible process)
   {
      final Job job = new Job("patch", S_HEADER, process);
      job.copyCb = cb;
      job.copyArg = basis;
      return job;
   }
}
