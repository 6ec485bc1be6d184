/*
 * Reads from a wrapped stream but reports end of stream once a fixed number of bytes has been
 * returned. The leaveOpen flag is passed on to TransparentInputStream.
 */
package com.obsadex.common.io;

import java.io.IOException;
import java.io.InputStream;

public class LimitedInputStream extends TransparentInputStream {

   /**
    * Bytes still allowed; each successful read lowers it, and zero makes every read return -1.
    */
   private long limit;

   public LimitedInputStream(final InputStream stream, final long limit, final boolean leaveOpen) {
      super(stream, leaveOpen);
      this.limit = limit;
   }

   @Override
   public int read(byte[] data, int offset, int count) throws IOException {
      if (limit == 0) {
         return -1;
      }
      // Shrinks the request to what remains: with limit 10 and count 4096, the wrapped stream is
      // asked for 10. The int cast is lossless because limit is below count here.
      count = (limit < count ? (int)limit : count);
      int bytesRead = super.read(data, offset, count);
      if (bytesRead > 0) {
         limit -= bytesRead;
      }
      return bytesRead;
   }

   @Override
   public int read(byte[] data) throws IOException {
      return read(data, 0, data.length);
   }

   @Override
   public int read() throws IOException {
      if (limit == 0) {
         return -1;
      }
      final int value = super.read();
      if (value > -1) {
         limit -= 1;
      }
      return value;
   }

}
