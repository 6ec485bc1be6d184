/*
 * Encodes delta commands as an opcode byte plus big-endian parameters and queues them into the
 * job's tube through Netint. deltaHeader must come first, because the patch side checks those four
 * magic bytes before reading any command.
 */
package com.obsadex.common.rdiff.implementation.c;

import com.obsadex.common.rdiff.implementation.RdiffUtil;

/**
 * Writes delta commands to the tube.
 */
final class Emit
{
   static void deltaHeader(final Job job)
   {
      Netint.squirtN4(job, Librsync.DELTA_MAGIC);
   }

   /**
    * Lengths up to 64 are carried in the opcode.
    */
   static void literalCmd(final Job job, final int len)
   {
      // A length of 40 becomes the single byte 0x28, which Prototab decodes as a literal of 40
      // with no parameter.
      final int paramLen = (len <= 64) ? 0 : RdiffUtil.miniumBytesForLong(len);

      if (paramLen == 0)
      {
         Netint.squirtByte(job, len);
         return;
      }

      Netint.squirtByte(job, (paramLen == 1) ? Prototab.OP_LITERAL_N1 : (paramLen == 2) ? Prototab.OP_LITERAL_N2 : Prototab.OP_LITERAL_N4);
      Netint.squirtNetint(job, len, paramLen);
   }

   static void copyCmd(final Job job, final long where, final long len)
   {
      final int whereBytes = RdiffUtil.miniumBytesForLong(where);
      final int lenBytes = RdiffUtil.miniumBytesForLong(len);

      int cmd;
      // With 2 position bytes and 4 length bytes this gives 0x49 + 2 = 0x4b, which Prototab splits
      // back into len1 2 and len2 4.
      if (whereBytes == 8)
         cmd = Prototab.OP_COPY_N8_N1;
      else if (whereBytes == 4)
         cmd = Prototab.OP_COPY_N4_N1;
      else if (whereBytes == 2)
         cmd = Prototab.OP_COPY_N2_N1;
      else
         cmd = Prototab.OP_COPY_N1_N1;

      // + 0, 1, 2 or 3 for a length of 1, 2, 4 or 8 bytes
      cmd += Integer.numberOfTrailingZeros(lenBytes);

      Netint.squirtByte(job, cmd);
      Netint.squirtNetint(job, where, whereBytes);
      Netint.squirtNetint(job, len, lenBytes);
   }

   static void endCmd(final Job job)
   {
      Netint.squirtByte(job, Prototab.OP_END);
   }
}
