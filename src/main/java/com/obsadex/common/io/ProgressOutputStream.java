/*
 * Counts written bytes through CountingOutputStream and reports the running total to the listener
 * after every write call. There is no check on count, so a zero-length write also sends a report.
 */
package com.obsadex.common.io;

import com.obsadex.common.io.listener.IProgressListener;

import java.io.IOException;
import java.io.OutputStream;

public class ProgressOutputStream extends CountingOutputStream {
   
   private final IProgressListener listener;
   
   public ProgressOutputStream(OutputStream stream, IProgressListener listener) {
      super(stream);
      this.listener = listener;
   }

   @Override
   public void write(byte[] data, int offset, int count) throws IOException {
      super.write(data, offset, count);
      if (listener != null) {
         listener.transferred(getBytesWritten());
      }
   }
   
   @Override
   public void write(byte[] data) throws IOException {
      // For example, writes of 10 and then 20 bytes report 10 and then 30.
      write(data, 0, data.length);
   }

   @Override
   public void write(int value) throws IOException {
      super.write(value);
      if (listener != null) {
         listener.transferred(getBytesWritten());
      }
   }

}
