/*
 * Writes to a file through a FileChannel obtained from Java7_FileChannel. It also exposes the
 * channel's position, size and truncation through IStreamPath. The file is opened for read and
 * write, and it is created only when it neither exists nor is a block device according to ExFile.
 * No truncate option is given, so existing content is kept and writes start at position zero,
 * overwriting in place.
 */
package com.obsadex.common.io;

import com.obsadex.common.utils.ExFile;
import com.obsadex.common.utils.system.posix.java7.Java7_File;
import com.obsadex.common.utils.system.posix.java7.Java7_FileChannel;
import com.obsadex.common.utils.system.posix.java7.Java7_StandardOpenOption;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class FileChannelOutputStream extends OutputStream implements IStreamPath {
   
   /**
    * Reports whether Java7_FileChannel is available; PathOutputStream checks this before choosing
    * this class over the other backends.
    */
   public static boolean isSupported() {
      return Java7_FileChannel.isSupported();
   }

   private final FileChannel channel;
   
   private final String path;
   
   public FileChannelOutputStream(String path) throws IOException {
      this(new File(path));
   }
   
   public FileChannelOutputStream(File file) throws IOException {
      Java7_StandardOpenOption options [];
      // Existing files and block devices are opened without CREATE. In neither case are old bytes
      // beyond the last write removed, unless setSize is called.
      if (file.exists() || new ExFile(file).isBlock()) {
         options = new Java7_StandardOpenOption [] {
            Java7_StandardOpenOption.READ,
            Java7_StandardOpenOption.WRITE};
      }
      else {
         options = new Java7_StandardOpenOption [] {
            Java7_StandardOpenOption.CREATE,
            Java7_StandardOpenOption.READ,
            Java7_StandardOpenOption.WRITE}; 
      }
      path = file.getAbsolutePath();
      // The value returned by open is unwrapped with get() and cast to FileChannel; both the path
      // and the channel are fixed for the stream's life.
      channel = (FileChannel)Java7_FileChannel.open(new Java7_File(file).toPath(), options).get();
   }

   @Override
   public void write(int value) throws IOException {
      final ByteBuffer buffer = ByteBuffer.wrap(new byte[] {(byte)value});
      channel.write(buffer);
   }

   @Override
   public void write(byte[] data) throws IOException {
      final ByteBuffer buffer = ByteBuffer.wrap(data);
      channel.write(buffer);
   }

   @Override
   public void write(byte[] data, int offset, int count) throws IOException {
      final ByteBuffer buffer = ByteBuffer.wrap(data, offset, count);
      channel.write(buffer);
   }

   @Override
   public void flush() throws IOException {
      // force(true) also writes file metadata, so every flush is a full sync to storage rather
      // than a no-op.
      channel.force(true);
   }

   @Override
   public void close() throws IOException {
      channel.close();
   }
   
   @Override
   public long getPosition() throws IOException {
      final long result = channel.position();
      return result;
   }

   @Override
   public void setPosition(long position) throws IOException {
      channel.position(position);
   }

   @Override
   public long getSize() throws IOException {
      final long result = channel.size();
      return result;
   }

   @Override
   public void setSize(long size) throws IOException {
      // truncate only shrinks a file: a size larger than the current one leaves the file
      // unchanged, and a position past the new size is moved back to it.
      channel.truncate(size);
   }

   @Override
   public String getPath() {
      return path;
   }

   @Override
   public boolean canSkip() {
      return true;
   }

   @Override
   public long skip(long count) throws IOException {
      // Skipping only moves the channel position, which may pass the end of file, where a later
      // write leaves a gap. The new absolute position is returned, not a count: at position 100,
      // skip(50) returns 150.
      final long position = getPosition();
      setPosition(position + count);
      final long result = getPosition();
      return result;
   }
   
}
