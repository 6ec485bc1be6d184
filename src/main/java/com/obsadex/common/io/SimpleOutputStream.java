/*
 * Forwards writes to a wrapped output stream and forgets it on close, so further writes or a
 * second close throw STREAM_IS_CLOSED. Skip requests are passed on only when the wrapped stream
 * implements IStreamCanSkip. CountingOutputStream and the streams above it build on this class.
 */
package com.obsadex.common.io;

import com.obsadex.common.exception.CIOException;

import java.io.IOException;
import java.io.OutputStream;

public class SimpleOutputStream extends OutputStream implements IStreamIsOpened, IStreamCanSkip {
	 
   private OutputStream stream;
	
	public SimpleOutputStream(OutputStream stream) {
	   this.stream = stream;
	}
	
	@Override
	public void write(byte[] data, int offset, int count) throws IOException {
	   if (stream == null) {
	      throw CIOException.STREAM_IS_CLOSED;
	   }
		stream.write(data, offset, count);
	}
	
	@Override
	public void write(byte[] data) throws IOException {
      if (stream == null) {
         throw CIOException.STREAM_IS_CLOSED;
      }
		stream.write(data);
	}
	
	@Override
	public void write(int data) throws IOException {
      if (stream == null) {
         throw CIOException.STREAM_IS_CLOSED;
      }
		stream.write(data);
	}
	
	@Override
	public void close() throws IOException {
      if (stream == null) {
         throw CIOException.STREAM_IS_CLOSED;
      }
		try {
	      stream.close();
		} finally {
	      // Runs in finally so the reference is cleared even if the wrapped close throws.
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
   
   public final OutputStream getStream() {
      return stream;
   }
	
   @Override
   public boolean canSkip() {
      // After close the field is null and instanceof is false. canSkip then returns false, and
      // skip throws SKIPPING_NOT_SUPPORTED rather than STREAM_IS_CLOSED.
      if (stream instanceof IStreamCanSkip) {
         return ((IStreamCanSkip)stream).canSkip();
      }
      return false;
   }

   @Override
   public long skip(long count) throws IOException {
      if (!(stream instanceof IStreamCanSkip)) {
         throw CIOException.SKIPPING_NOT_SUPPORTED;
      }
      // Returns whatever the wrapped stream returns; the file streams shown return the new
      // absolute position. Skipped bytes never pass through write, so the totals kept by
      // subclasses do not change.
      long result = ((IStreamCanSkip)stream).skip(count); 
      return result;
   }

}
