/*
 * Writes a file through a RandomAccessFile opened in "rw" mode, so the file is created if missing
 * and existing content is kept. Writing starts at offset zero, overwriting in place. With sync
 * set, each write and each flush syncs the file descriptor; without it, flush does nothing.
 * Position, length and skipping go straight to the RandomAccessFile.
 */
package com.obsadex.common.io;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class RAFileOutputStream extends OutputStream implements IStreamPath {

   private final RandomAccessFile raFile;

   /**
    * When true, each write call returns only after the descriptor sync completes, which makes
    * every write slower.
    */
   private final boolean sync;

   private final String path;
   
   public RAFileOutputStream(String path) throws FileNotFoundException {
      this(path, false);
   }

   public RAFileOutputStream(String path, boolean sync) throws FileNotFoundException {
      this(new File(path), sync);
   }

   public RAFileOutputStream(File file) throws FileNotFoundException {
      this(file, false);
   }

   public RAFileOutputStream(File file, boolean sync) throws FileNotFoundException {
      path = file.getAbsolutePath();
      // Mode "rw" opens or creates the file; RandomAccessFile throws FileNotFoundException if that
      // fails.
      raFile = new RandomAccessFile(file, "rw");
      this.sync = sync;
   }

   @Override
   public void write(int value) throws IOException {
      raFile.write(value);
      if (sync) {
         raFile.getFD().sync();
      }
   }

   @Override
   public void write(byte[] data) throws IOException {
      // The whole array is written with an explicit full range, which gives the same result as
      // write(data).
      raFile.write(data, 0, data.length);
      if (sync) {
         raFile.getFD().sync();
      }
   }

   @Override
   public void write(byte[] data, int offset, int count) throws IOException {
      raFile.write(data, offset, count);
      if (sync) {
         raFile.getFD().sync();
      }
   }

   @Override
   public void flush() throws IOException {
      if (sync) {
         raFile.getFD().sync();
      }
   }

   @Override
   public void close() throws IOException {
      raFile.close();
   }

   public long getPosition() throws IOException {
      return raFile.getFilePointer();
   }
   
   public void setPosition(long position) throws IOException {
      raFile.seek(position);
   }

   public long getSize() throws IOException {
      return raFile.length();
   }

   /**
    * setLength can both truncate and extend. When shrinking, a file pointer past the new end is
    * moved back to it.
    */
   public void setSize(long size) throws IOException {
      raFile.setLength(size);
   }

   public FileDescriptor getFD() throws IOException {
      return raFile.getFD();
   }
   
   public String getPath() {
      return path;
   }

   @Override
   public boolean canSkip() {
      return true;
   }

   @Override
   public long skip(long count) throws IOException {
      // Seeking past the end is allowed and grows the file only when a later write happens. The
      // new absolute position is returned: at 200, skip(50) returns 250.
      final long position = getPosition();
      setPosition(position + count);
      final long result = getPosition();
      return result;
   }

}
