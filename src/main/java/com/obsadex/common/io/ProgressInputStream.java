/*
 * Counts bytes read through CountingInputStream. After each read that returns data, it tells the
 * listener the running total, not the size of that read. A null listener disables reporting, while
 * the counting still happens.
 */
package com.obsadex.common.io;

import com.obsadex.common.io.listener.IProgressListener;

import java.io.IOException;
import java.io.InputStream;

public class ProgressInputStream extends CountingInputStream {

   private final IProgressListener listener;
   
   public ProgressInputStream(InputStream stream, IProgressListener listener) {
      super(stream);
      this.listener = listener;
   }

   @Override
   public int read(byte[] data, int offset, int count) throws IOException {
      final int readCount = super.read(data, offset, count);
      if ((readCount > 0) && (listener != null)) {
         listener.transferred(getBytesRead());
      }
      return readCount;
   }
   
   @Override
   public int read(byte[] data) throws IOException {
      // For example, reads returning 100 and then 50 bytes make the listener receive 100 and then
      // 150; a -1 result sends nothing.
      return read(data, 0, data.length);
   }

   @Override
   public int read() throws IOException {
      final int value = super.read();
      if ((value > -1) && (listener != null)) {
         listener.transferred(getBytesRead());
      }
      return value;
   }

}
