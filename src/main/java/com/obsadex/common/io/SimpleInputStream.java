/*
 * Wraps an input stream and drops the reference when closed. After that, every read, readBlock or
 * second close throws STREAM_IS_CLOSED instead of reaching the wrapped stream. CountingInputStream
 * builds on this class, and isOpened exposes whether the reference is still held.
 */
package com.obsadex.common.io;

import com.obsadex.common.exception.CIOException;
import com.obsadex.common.referencedatatypes.R_int;
import com.obsadex.common.utils.Stream;

import java.io.IOException;
import java.io.InputStream;

public class SimpleInputStream extends InputStream implements IStreamIsOpened {

   private InputStream stream;
   
   public SimpleInputStream(InputStream stream) {
      this.stream = stream;
   }
   
   @Override
   public int read(byte[] data, int offset, int count) throws IOException {
      if (stream == null) {
         throw CIOException.STREAM_IS_CLOSED;
      }
      return stream.read(data, offset, count);
   }
   
   @Override
   public int read(byte[] data) throws IOException {
      if (stream == null) {
         throw CIOException.STREAM_IS_CLOSED;
      }
      return stream.read(data);
   }
   
   @Override
   public int read() throws IOException {
      if (stream == null) {
         throw CIOException.STREAM_IS_CLOSED;
      }
      return stream.read();
   }
   
   public int readBlock(final byte [] data, final int offset, final int count, final R_int read) throws IOException {
      if (stream == null) {
         throw CIOException.STREAM_IS_CLOSED;
      }
      // Goes straight to the wrapped stream through Stream.readBlock, passing the R_int along.
      // Overridden read methods in subclasses, and therefore their byte counting, are bypassed.
      return Stream.readBlock(stream, data, offset, count, read);
   }

   @Override
   public void close() throws IOException {
      if (stream == null) {
         throw CIOException.STREAM_IS_CLOSED;
      }
      try {
         stream.close();
      } finally {
         // Runs in finally so the reference is cleared even if the wrapped close throws; the
         // stream counts as closed either way.
         setClosed();
      }
   }
   
   protected final void setClosed() {
      stream = null;
   }

   @Override
   public final boolean isOpened() {
      return (stream != null);
   }
   
   /**
    * Returns null once the stream has been closed.
    */
   public final InputStream getStream() {
      return stream;
   }
   
}
