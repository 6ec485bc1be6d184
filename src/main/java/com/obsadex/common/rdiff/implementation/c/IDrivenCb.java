package com.obsadex.common.rdiff.implementation.c;

/**
 * Fills the input or drains the output of a job's buffers from or to a file buffer.
 */
interface IDrivenCb
{
   /**
    * @return a result code; anything but 0 stops the job
    */
   int execute(Job job, Buffers stream, Buf opaque);
}
