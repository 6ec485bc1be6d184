/*
 * Passes written bytes on to a wrapped stream, counting them through CountingOutputStream and
 * feeding the same bytes into a SHA-1 digest. The checksum can be read only once the stream is
 * closed. It is computed on the first call and cached after that, because MessageDigest.digest()
 * resets the digest.
 */
package com.obsadex.common.io;

import com.obsadex.common.exception.CIOException;
import com.obsadex.common.exception.CObsadexExecutionException;
import com.obsadex.common.exception.ObsadexExecutionException;

import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;

public class ChecksumOutputStream extends CountingOutputStream {

   private final static byte[] ZERO_BYTE_TAB = new byte[] {};
   
   private final MessageDigest digest;
   
   private byte[] checksum;
   
   public ChecksumOutputStream(final OutputStream stream) throws ObsadexExecutionException {
      super(stream);
      try {
         digest = MessageDigest.getInstance("SHA-1");
      } catch (Throwable t) {
         // Any failure to obtain the SHA-1 digest is reported as FUNCTION_NOT_IMPLEMENTED, and the
         // original throwable is dropped.
         throw CObsadexExecutionException.FUNCTION_NOT_IMPLEMENTED;
      }
   }

   @Override
   public void write(byte[] data, int offset, int count) throws IOException {
      super.write(data, offset, count);
      // The digest is updated only after the wrapped write returns, so bytes from a write that
      // threw are not hashed.
      digest.update(data, offset, count);
   }

   @Override
   public void write(byte[] data) throws IOException {
      write(data, 0, data.length);
   }

   @Override
   public void write(int data) throws IOException {
      super.write(data);
      digest.update((byte)data);
   }
   
   public byte[] getChecksum() throws IOException {
      if (isOpened()) {
         throw CIOException.STREAM_IS_OPENED;
      }
      if (checksum == null) {
         // A stream that received no bytes yields a zero-length array rather than the SHA-1 of
         // empty input.
         checksum = (getBytesWritten() > 0 ? digest.digest() : ZERO_BYTE_TAB);
      }
      return checksum;
   }

}
