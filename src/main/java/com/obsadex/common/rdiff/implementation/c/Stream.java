package com.obsadex.common.rdiff.implementation.c;

final class Stream
{
   /**
    * copy data between streams` input and output buffer.
    * 
    * @param stream
    *           The stream with input and output buffers.
    * @param maxLen
    *           the maximum number of bytes do copy.
    * @return the number of bytes actually copied
    */
   static int buffersCopy(final Buffers stream, final int maxLen)
   {
      int len = maxLen;
      assert len > 0;

      if (len > stream.availIn)
      {
         if (Log.ENABLED)
            Log.trace("copy limited to " + stream.availIn + " available input bytes");

         len = stream.availIn;
      }

      if (len > stream.availOut)
      {
         if (Log.ENABLED)
            Log.trace("copy limited to " + stream.availOut + " available output bytes");

         len = stream.availOut;
      }

      if (len == 0)
      {
         return 0;
      }

      if (Log.ENABLED)
         Log.trace("stream copied chunk of " + len + " bytes");

      Mem.copy(stream.nextOut, stream.nextOutOff, stream.nextIn, stream.nextInOff, len);

      stream.nextOutOff += len;
      stream.availOut -= len;
      stream.nextInOff += len;
      stream.availIn -= len;

      return len;
   }
}
