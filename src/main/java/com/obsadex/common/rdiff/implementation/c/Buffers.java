package com.obsadex.common.rdiff.implementation.c;

/**
 * The input and output windows a job works on. nextIn[nextInOff] holds the next availIn input
 * bytes; nextOut[nextOutOff] has room for availOut output bytes.
 */
final class Buffers
{
   byte[] nextIn;
   int nextInOff;
   int availIn;
   /**
    * Not 0 once the input has ended.
    */
   int eofIn;

   byte[] nextOut;
   int nextOutOff;
   int availOut;
}
