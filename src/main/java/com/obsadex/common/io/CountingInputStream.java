/*
 * Wraps an input stream and keeps a running total of the bytes that reads actually return.
 * End-of-stream results (-1) and zero-length reads leave the total unchanged.
 */
package com.obsadex.common.io;

import java.io.IOException;
import java.io.InputStream;

public class CountingInputStream extends SimpleInputStream {

   private long bytesRead;

   public CountingInputStream(InputStream stream) {
      super(stream);
   }

   @Override
   public int read(byte[] data, int offset, int count) throws IOException {
      int readCount = super.read(data, offset, count);
      if (readCount > 0) {
         bytesRead += readCount;
      }
      return readCount;
   }
   
   @Override
   public int read(byte[] data) throws IOException {
      // SimpleInputStream.read(byte[]) goes straight to the wrapped stream, so this override sends
      // the call through the counting read above.
      return read(data, 0, data.length);
   }

   @Override
   public int read() throws IOException {
      int value = super.read();
      if (value > -1) {
         bytesRead++;
      }
      return value;
   }
   
   public long getBytesRead() {
      return bytesRead;
   }

}
