package com.obsadex.common.rdiff.implementation.c;

import com.obsadex.common.io.IProcessible;
import com.obsadex.common.rdiff.CRdiffCommandResult;
import com.obsadex.common.rdiff.implementation.RdiffAdler32;
import com.obsadex.common.referencedatatypes.R_long;

/**
 * Delta generation. All input goes into the scoop; a window of one block is rolled over it. The
 * bytes in front of the window (scoopPos of them) are pending literal data, flushed when a match
 * follows or when they reach MAX_MISS. Adjacent matches merge into one copy command.
 */
final class Delta
{
   /**
    * Longest literal run: three command bytes for 32 KB.
    */
   private static final int MAX_MISS = 32768;

   private static final Job.IState S_HEADER = new Job.IState()
   {
      @Override
      public int execute(final Job job)
      {
         Emit.deltaHeader(job);
         // With no blocks to match, everything is literal.
         job.stateFn = (job.signature.count > 0) ? S_SCAN : S_SLACK;
         return CRdiffCommandResult.RUNNING;
      }
   };

   private static final Job.IState S_SCAN = new Job.IState()
   {
      @Override
      public int execute(final Job job)
      {
         final int blockLen = job.signature.blockLen;
         int result = CRdiffCommandResult.DONE;

         getInput(job);
         // A window and the byte after it are needed to roll on.
         while (result == CRdiffCommandResult.DONE && (job.scoopPos + blockLen) < job.scoopAvail)
         {
            if (findMatch(job))
            {
               result = appendMatch(job);
               job.weakSum.reset();
            }
            else
            {
               final int p = job.scoopNext + job.scoopPos;
               job.weakSum.rotate(job.scoopBuf[p], job.scoopBuf[p + blockLen]);
               result = appendMiss(job, 1);
            }
         }

         if (result == CRdiffCommandResult.DONE)
         {
            if (job.stream.eofIn != 0)
            {
               job.stateFn = S_FLUSH;
               return CRdiffCommandResult.RUNNING;
            }
            return CRdiffCommandResult.BLOCKED;
         }

         return result;
      }
   };

   /**
    * At the end of the input the window shrinks from the front.
    */
   private static final Job.IState S_FLUSH = new Job.IState()
   {
      @Override
      public int execute(final Job job)
      {
         int result = CRdiffCommandResult.DONE;

         getInput(job);
         while (result == CRdiffCommandResult.DONE && job.scoopPos < job.scoopAvail)
         {
            if (findMatch(job))
            {
               result = appendMatch(job);
               job.weakSum.reset();
            }
            else
            {
               job.weakSum.rollOut(job.scoopBuf[job.scoopNext + job.scoopPos]);
               result = appendMiss(job, 1);
            }
         }

         if (result == CRdiffCommandResult.DONE)
         {
            result = appendFlush(job);
            job.stateFn = S_END;
         }

         return (result == CRdiffCommandResult.DONE) ? CRdiffCommandResult.RUNNING : result;
      }
   };

   private static final Job.IState S_SLACK = new Job.IState()
   {
      @Override
      public int execute(final Job job)
      {
         final int avail = job.stream.availIn;

         if (avail > 0)
         {
            Emit.literalCmd(job, avail);
            Tube.copy(job, avail);
            return CRdiffCommandResult.RUNNING;
         }

         if (job.stream.eofIn != 0)
         {
            job.stateFn = S_END;
            return CRdiffCommandResult.RUNNING;
         }

         return CRdiffCommandResult.BLOCKED;
      }
   };

   private static final Job.IState S_END = new Job.IState()
   {
      @Override
      public int execute(final Job job)
      {
         Emit.endCmd(job);
         return CRdiffCommandResult.DONE;
      }
   };

   private static void getInput(final Job job)
   {
      final int len = Scoop.totalAvail(job);
      if (len > job.scoopAvail)
         Scoop.input(job, len);
   }

   /**
    * Looks the window up in the signature. The window's length is left in job.matchLen and, on a
    * hit, the basis position in job.matchPos.
    */
   private static boolean findMatch(final Job job)
   {
      final int blockLen = job.signature.blockLen;

      if (job.weakSum.getCount() == 0)
      {
         // A fresh window: at most one block of what is left.
         int len = job.scoopAvail - job.scoopPos;
         if (len > blockLen)
            len = blockLen;
         job.weakSum.update(job.scoopBuf, job.scoopNext + job.scoopPos, len);
      }

      job.matchLen = job.weakSum.getCount();
      final R_long where = new R_long();
      if (Search.searchForBlock(job.weakSum.getValue(), job.scoopBuf, job.scoopNext + job.scoopPos, job.matchLen, job.signature, where) == 1)
      {
         job.matchPos = where.get();
         return true;
      }
      return false;
   }

   private static int appendMatch(final Job job)
   {
      int result = CRdiffCommandResult.DONE;

      if (job.basisLen != 0 && (job.basisPos + job.basisLen) == job.matchPos)
      {
         job.basisLen += job.matchLen;
      }
      else
      {
         result = appendFlush(job);
         job.basisPos = job.matchPos;
         job.basisLen = job.matchLen;
      }

      job.scoopPos += job.matchLen;

      // The matched bytes leave the scoop only while the output is not blocked.
      if (result == CRdiffCommandResult.DONE)
         result = processMatch(job);

      return result;
   }

   private static int appendMiss(final Job job, final int missLen)
   {
      int result = CRdiffCommandResult.DONE;

      if (job.basisLen != 0 || job.scoopPos >= MAX_MISS)
         result = appendFlush(job);

      job.scoopPos += missLen;
      return result;
   }

   /**
    * Emits the pending match or the pending literal data.
    */
   private static int appendFlush(final Job job)
   {
      if (job.basisLen != 0)
      {
         Emit.copyCmd(job, job.basisPos, job.basisLen);
         job.basisLen = 0;
         return processMatch(job);
      }

      if (job.scoopPos != 0)
      {
         Emit.literalCmd(job, job.scoopPos);
         return processMiss(job);
      }

      return CRdiffCommandResult.DONE;
   }

   /**
    * Drops the matched bytes in front of the window.
    */
   private static int processMatch(final Job job)
   {
      job.scoopAvail -= job.scoopPos;
      job.scoopNext += job.scoopPos;
      job.scoopPos = 0;
      return Tube.catchup(job);
   }

   /**
    * Sends the literal bytes in front of the window.
    */
   private static int processMiss(final Job job)
   {
      Tube.copy(job, job.scoopPos);
      job.scoopPos = 0;
      return Tube.catchup(job);
   }

   static Job begin(final Sumset.Signature sig, final IProcessible process)
   {
      final Job job = new Job("delta", S_HEADER, process);
      job.signature = sig;
      job.weakSum = new RdiffAdler32();
      return job;
   }
}
