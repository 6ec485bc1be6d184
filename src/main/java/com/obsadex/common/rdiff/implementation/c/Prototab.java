package com.obsadex.common.rdiff.implementation.c;

/**
 * The delta command of each opcode byte.
 */
final class Prototab
{
   static final int KIND_END = 1000;
   static final int KIND_LITERAL = 1001;
   static final int KIND_COPY = 1002;
   static final int KIND_RESERVED = 1003;

   static final int OP_END = 0x00;
   static final int OP_LITERAL_N1 = 0x41;
   static final int OP_LITERAL_N2 = 0x42;
   static final int OP_LITERAL_N4 = 0x43;
   static final int OP_COPY_N1_N1 = 0x45;
   static final int OP_COPY_N2_N1 = 0x49;
   static final int OP_COPY_N4_N1 = 0x4d;
   static final int OP_COPY_N8_N1 = 0x51;

   static final class Command
   {
      final int kind;
      /**
       * Literal length carried in the opcode itself (0x01-0x40).
       */
      final int immediate;
      /**
       * Bytes of the first and second parameter.
       */
      final int len1;
      final int len2;

      private Command(final int kind, final int immediate, final int len1, final int len2)
      {
         this.kind = kind;
         this.immediate = immediate;
         this.len1 = len1;
         this.len2 = len2;
      }
   }

   static final Command[] TABLE = new Command[256];

   static
   {
      TABLE[OP_END] = new Command(KIND_END, 0, 0, 0);
      for (int op = 0x01; op <= 0x40; op++)
         TABLE[op] = new Command(KIND_LITERAL, op, 0, 0);
      // 0x41-0x44: the length follows in 1, 2, 4 or 8 bytes.
      for (int op = OP_LITERAL_N1; op <= 0x44; op++)
         TABLE[op] = new Command(KIND_LITERAL, 0, 1 << (op - OP_LITERAL_N1), 0);
      // 0x45-0x54: position and length follow; 4 * index(position bytes) + index(length bytes).
      for (int op = OP_COPY_N1_N1; op <= 0x54; op++)
         TABLE[op] = new Command(KIND_COPY, 0, 1 << ((op - OP_COPY_N1_N1) >> 2), 1 << ((op - OP_COPY_N1_N1) & 3));
      for (int op = 0x55; op <= 0xFF; op++)
         TABLE[op] = new Command(KIND_RESERVED, 0, 0, 0);
   }
}
