/*
 * Wraps an output stream and counts the bytes passed to it. The count grows only after the wrapped
 * write returns, so a write that throws is not counted.
 */
package com.obsadex.common.io;

import java.io.IOException;
import java.io.OutputStream;

public class CountingOutputStream extends SimpleOutputStream {
   
   private long bytesWritten;
   
   public CountingOutputStream(OutputStream stream) {
      super(stream);
   }

   @Override
   public void write(byte[] data, int offset, int count) throws IOException {
      super.write(data, offset, count);
      bytesWritten += count;
   }
   
   @Override
   public void write(byte[] data) throws IOException {
      // SimpleOutputStream.write(byte[]) goes straight to the wrapped stream, so this override
      // sends the call through the counting overload.
      write(data, 0, data.length);
   }

   @Override
   public void write(int data) throws IOException {
      super.write(data);
      bytesWritten++;
   }
   
   public long getBytesWritten() {
      return bytesWritten;
   }

   /**
    * Replaces the running total, and later writes add to the new value.
    */
   public void setBytesWritten(long bytesWritten) {
      this.bytesWritten = bytesWritten;
   }

}
