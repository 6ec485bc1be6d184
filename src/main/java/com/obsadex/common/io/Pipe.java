/*
 * Connects a writer and a reader through one SynchronizedBytesOutputStream, whose byte array is
 * sized by SizeUnit.getBufferSize(). PipeOutput puts writes into that buffer; when a write throws,
 * it records the exception with setWriteEnd before rethrowing it. Closing PipeOutput records a
 * normal end by passing null. PipeInput takes bytes out through readDataFromBuffer. Pipe.close
 * clears the flag that shouldProcess reads under a lock, then closes the buffer.
 */
package com.obsadex.common.io;

import com.obsadex.common.utils.ByteTool;
import com.obsadex.common.utils.SizeUnit;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Pipe implements IProcessible {

   private static final class PipeOutput extends OutputStream {
      
      private final SynchronizedBytesOutputStream buffer;

      public PipeOutput(SynchronizedBytesOutputStream buffer) {
         this.buffer = buffer;
      }
      
      @Override
      public void write(byte[] bytes, int offset, int count) throws IOException {
         try {
            buffer.write(bytes, offset, count);
         } catch (IOException e) {
            // The failure is recorded on the shared buffer as the end of writing, then rethrown to
            // the writer.
            buffer.setWriteEnd(e);
            throw e;
         }
      }
      
      @Override
      public void write(byte[] bytes) throws IOException {
         try {
            buffer.write(bytes);
         } catch (IOException e) {
            buffer.setWriteEnd(e);
            throw e;
         }
      }
      
      @Override
      public void write(int value) throws IOException {
         try {
            buffer.write(value);
         } catch (IOException e) {
            buffer.setWriteEnd(e);
            throw e;
         }
      }
      
      @Override
      public void close() throws IOException {
         // Closing the writer side only marks the end with no error; the buffer itself stays open
         // until Pipe.close.
         buffer.setWriteEnd(null);
      }
      
   }
   
   private static final class PipeInput extends InputStream {
      
      private final SynchronizedBytesOutputStream buffer;

      public PipeInput(SynchronizedBytesOutputStream buffer) {
         this.buffer = buffer;
      }

      @Override
      public int read(byte[] bytes, int offset, int count) throws IOException {
         return buffer.readDataFromBuffer(bytes, offset, count);
      }
      
      @Override
      public int read(byte[] bytes) throws IOException {
         return buffer.readDataFromBuffer(bytes, 0, bytes.length);
      }
      
      @Override
      public int read() throws IOException {
         final byte [] single = new byte [1];
         // A fresh one-byte array is used on each call, and any count below 1 is treated as end of
         // stream.
         final int count = buffer.readDataFromBuffer(single, 0, 1);
         if (count < 1) {
            return -1; 
         }
         // InputStream.read must return 0 to 255, keeping -1 for end of stream, so the signed byte
         // is passed through ByteTool.uByte.
         return ByteTool.uByte(single [0]);
      }
      
   }
   
   final SynchronizedBytesOutputStream buffer;
   
   final PipeOutput outputStream;
   
   final PipeInput inputStream;
   
   /**
    * Guards only the process flag, which a worker may poll from another thread while close runs.
    */
   private final Object lock = new Object();
   
   private boolean process = true;
   
   public Pipe() {
      buffer = new SynchronizedBytesOutputStream(new byte [SizeUnit.getBufferSize()]);
      outputStream = new PipeOutput(buffer);
      inputStream = new PipeInput(buffer);
   }
   
   @Override
   public boolean shouldProcess() {
      boolean process;
      synchronized (lock) {
         process = this.process;
      }
      return process;
   }
   
   private void setProcess(boolean process) {
      synchronized (lock) {
         this.process = process;
      }
   }
   
   public OutputStream getOutputStream() {
      return outputStream;
   }
   
   public InputStream getInputStream() {
      return inputStream;
   }
   
   public void close() throws IOException {
      // The flag is cleared before the buffer is closed, so a poller sees it even if buffer.close
      // throws.
      setProcess(false);
      buffer.close();
   }
   
}
