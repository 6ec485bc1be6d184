/*
 * Writes to a file through the first available backend, checked in order: FileChannelOutputStream,
 * then Win32OutputStream, then RandomAccessFile through RAFileOutputStream. Every write, flush and
 * close goes to that backend. All IStreamPath calls go to the same object through a second, casted
 * reference, so both fields always refer to one stream.
 */
package com.obsadex.common.io;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class PathOutputStream extends OutputStream implements IStreamPath {

   private final OutputStream output;
   
   private final IStreamPath pathStream;
   
   public PathOutputStream(String path) throws IOException {
      this(new File(path));
   }

   public PathOutputStream(File file) throws IOException {
      // For example, if FileChannel support is missing but Win32OutputStream.isSupported() is
      // true, the Win32 backend is used and RAFileOutputStream is never tried.
      output = (FileChannelOutputStream.isSupported() ?
                  new FileChannelOutputStream(file) :
                     (Win32OutputStream.isSupported() ?
                        new Win32OutputStream(file) :
                           new RAFileOutputStream(file)));
      // If the chosen backend does not implement IStreamPath, this cast throws ClassCastException
      // during construction; FileChannelOutputStream and RAFileOutputStream both implement it.
      pathStream = (IStreamPath)output;
   }

   @Override
   public void write(int value) throws IOException {
      output.write(value);
   }

   @Override
   public void write(byte[] data) throws IOException {
      output.write(data);
   }

   @Override
   public void write(byte[] data, int offset, int count) throws IOException {
      output.write(data, offset, count);      
   }

   @Override
   public void flush() throws IOException {
      output.flush();
   }

   @Override
   public void close() throws IOException {
      output.close();
   }

   @Override
   public long getPosition() throws IOException {
      final long result = pathStream.getPosition();
      return result;
   }

   @Override
   public void setPosition(long position) throws IOException {
      pathStream.setPosition(position);
   }

   @Override
   public long getSize() throws IOException {
      final long result = pathStream.getSize();
      return result;
   }

   @Override
   public void setSize(long size) throws IOException {
      pathStream.setSize(size);
   }

   @Override
   public String getPath() {
      final String result = pathStream.getPath();
      return result;
   }

   @Override
   public boolean canSkip() {
      // Answers true without asking the backend. skip is delegated, and for the two file classes
      // shown it moves the position and returns the new absolute position rather than a count.
      return true;
   }

   @Override
   public long skip(long count) throws IOException {
      final long result = pathStream.skip(count);
      return result;
   }
   
}
