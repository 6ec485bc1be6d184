/*
 * Reads a file through a read-only RandomAccessFile and keeps its own total of the bytes that
 * reads return. After each read that returns data, it reports that total to an optional listener.
 * Every constructor ends in the File, sync, listener form; the defaults are sync false and
 * listener null. The file position, length and descriptor are exposed too, so callers can seek
 * within the file while reading.
 */
package com.obsadex.common.io;

import com.obsadex.common.io.listener.IProgressListener;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class RAFileInputStream extends InputStream {

   private final RandomAccessFile raFile;

   /**
    * When true, every read is followed by a sync of the file descriptor, including a read that hit
    * end of file.
    */
   private final boolean sync;

   private final String path;
   
   /**
    * Counts only bytes returned by reads; setPosition does not change it, so after a seek it no
    * longer matches the file position.
    */
   private long bytesRead;

   private final IProgressListener listener;

   public RAFileInputStream(String path) throws FileNotFoundException {
      this(new File(path), false, null);
   }

   public RAFileInputStream(String path, IProgressListener listener) throws FileNotFoundException {
      this(new File(path), false, listener);
   }

   public RAFileInputStream(String path, boolean sync) throws FileNotFoundException {
      this(new File(path), sync, null);
   }

   public RAFileInputStream(String path, boolean sync, IProgressListener listener) throws FileNotFoundException {
      this(new File(path), sync, listener);
   }

   public RAFileInputStream(File file) throws FileNotFoundException {
      this(file, false, null);
   }

   public RAFileInputStream(File file, IProgressListener listener) throws FileNotFoundException {
      this(file, false, listener);
   }

   public RAFileInputStream(File file, boolean sync) throws FileNotFoundException {
      this(file, sync, null);
   }

   public RAFileInputStream(File file, boolean sync, IProgressListener listener) throws FileNotFoundException {
      path = file.getAbsolutePath();
      // Mode "r" opens the file read-only; RandomAccessFile throws FileNotFoundException if the
      // file is missing or cannot be opened.
      raFile = new RandomAccessFile(file, "r");
      this.sync = sync;
      this.listener = listener;
   }

   @Override
   public int read() throws IOException {
      final int value = raFile.read();
      if (value > -1) {
         bytesRead++;
         if (listener != null) {
            listener.transferred(bytesRead);
         }
      }
      // The sync runs whether or not the read returned data.
      if (sync) {
         raFile.getFD().sync();
      }
      return value;
   }

   @Override
   public int read(byte[] data) throws IOException {
      final int readCount = raFile.read(data, 0, data.length);
      if (readCount > 0) {
         bytesRead += readCount;
         if (listener != null) {
            // The listener gets the running total, not this read's count.
            listener.transferred(bytesRead);
         }
      }
      if (sync) {
         raFile.getFD().sync();
      }
      return readCount;
   }

   @Override
   public int read(byte[] data, int offset, int count) throws IOException {
      final int readCount = raFile.read(data, offset, count);
      if (readCount > 0) {
         bytesRead += readCount;
         if (listener != null) {
            listener.transferred(bytesRead);
         }
      }
      if (sync) {
         raFile.getFD().sync();
      }
      return readCount;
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

   /**
    * A failure to read the length is returned as -1 rather than thrown; the other accessors let
    * their IOException through.
    */
   public long getSize() throws IOException {
      try {
         return raFile.length();
      } catch (IOException e) {
         return -1;
      }
   }
   
   public long getBytesRead() {
      return bytesRead;
   }

   public void setSize(long size) throws IOException {
      raFile.setLength(size);
   }

   /**
    * This is the same descriptor that the sync flag syncs after each read.
    */
   public FileDescriptor getFD() throws IOException {
      return raFile.getFD();
   }

   public String getPath() {
      return path;
   }

}
