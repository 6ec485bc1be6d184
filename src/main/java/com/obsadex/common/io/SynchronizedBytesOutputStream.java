/*
 * Hands bytes from a writer thread to a reader thread through the fixed buffer inherited from
 * BytesOutputStream. The writer appends at position until the buffer is full and then waits; the
 * reader copies from readOffset up to position and, once drained, resets both to zero so writing
 * restarts at the front. All state is guarded by lock, and setWriteEnd or close ends the flow.
 */
package com.obsadex.common.io;

import com.obsadex.common.exception.CIOException;
import com.obsadex.common.utils.ExceptionTool;

import java.io.IOException;
import java.io.InputStream;

public class SynchronizedBytesOutputStream extends BytesOutputStream {

  public SynchronizedBytesOutputStream(final byte[] buffer) {
    super(buffer);
  }

  private final Object lock=new Object();
  /**
   * Lets sleep skip waiting when wake came first, so no signal is lost.
   */
  private boolean signalled;
  private int readOffset;
  private boolean shouldReadEnd;
  private boolean shouldWriteEnd;
  private boolean shouldEnd;
  private Throwable exception;

  private void sleep(){
    synchronized(lock){
      if(!signalled){
        try{
          lock.wait();
        } catch(final InterruptedException e){
        }
      }
      signalled=false;
    }
  }

  private void wake(){
    synchronized(lock){
      signalled=true;
      lock.notify();
    }
  }

  public final void setWriteEnd(final Throwable e){
    synchronized(lock){
      exception=e;
      shouldWriteEnd=true;
      wake();
    }
  }

  public int readDataFromBuffer(final byte[] data, final int offset, final int count) throws IOException{
    synchronized(lock){
      try{
        // After close has freed the buffer, shouldEnd still lets the next check return -1.
        if(!isOpened()&&!shouldEnd){
          throw CIOException.STREAM_IS_CLOSED;
        }
        if(shouldReadEnd||(shouldEnd&&readOffset==position)){
          return -1;
        }
        if(count<1){
          return 0;
        }
        // If the writer has already ended there is no sleep, and the check below returns -1 or
        // throws.
        while(readOffset==position){
          if(!shouldWriteEnd){
            sleep();
          }
          if(shouldEnd||shouldWriteEnd){
            if(readOffset==position){
              shouldReadEnd=true;
              if(shouldWriteEnd&&exception!=null){
                throw new IOException(ExceptionTool.firstToString(exception));
              }
              return -1;
            }
            break;
          }
        }
        // Copies min(count, position - readOffset): with position 5, readOffset 2 and count 10, 3
        // bytes move.
        final int _bPos=readOffset+count;
        final int _bPosC=position<_bPos ? position : _bPos;
        final int _btc=_bPosC-readOffset;
        System.arraycopy(buffer, readOffset, data, offset, _btc);
        readOffset+=_btc;
        // Zeroing both indices frees the whole buffer for the writer.
        if(readOffset==position){
          readOffset=0;
          position=0;
          // A buffer kept by close for unread bytes is released once they are drained.
          if(shouldEnd){
            clear();
          }
          // With an error stored the flag stays unset, so the next read reaches the throw above.
          if(shouldWriteEnd&&exception==null){
            shouldReadEnd=true;
          }
        }
        return _btc;
      } finally{
        wake();
      }
    }
  }

  @Override
  public void write(final byte[] data, int offset, int count) throws IOException{
    synchronized(lock){
      try{
        if(!isOpened()||shouldEnd){
          throw CIOException.STREAM_IS_CLOSED;
        }
        while(count>0){
          if(shouldWriteEnd||shouldEnd){
            if(shouldWriteEnd&&exception!=null){
              throw new IOException(ExceptionTool.firstToString(exception));
            }
            break;
          }
          int _bLeft;
          while((_bLeft=buffer.length-position)==0){
            sleep();
            if(shouldWriteEnd||shouldEnd){
              if(shouldWriteEnd&&exception!=null){
                throw new IOException(ExceptionTool.firstToString(exception));
              }
              return;
            }
          }
          // With buffer length 8, position 6 and count 5, 2 bytes go now and 3 after the reader
          // drains.
          final int _btw=count<_bLeft ? count : _bLeft;
          super.write(data, offset, _btw);
          offset+=_btw;
          count-=_btw;
          // Only the reader can empty a full buffer, so it is woken before this thread sleeps.
          if(position==buffer.length){
            wake();
          }
        }
      } finally{
        wake();
      }
    }
  }

  @Override
  public void write(final byte[] data) throws IOException{
    write(data, 0, data.length);
  }

  @Override
  public void write(final int data) throws IOException{
    write(new byte[]{
      (byte)data
    }, 0, 1);
  }

  public InputStream getInputStream() throws IOException{
    if(!isOpened()){
      throw CIOException.STREAM_IS_CLOSED;
    }
    // Every returned stream shares this object's readOffset, so bytes read through one are gone
    // for the others.
    return new InputStream(){

      final byte[] b1=new byte[1];

      @Override
      public int read(final byte[] data, final int offset, final int count) throws IOException{
        return readDataFromBuffer(data, offset, count);
      }

      @Override
      public int read(final byte[] data) throws IOException{
        return readDataFromBuffer(data, 0, data.length);
      }

      @Override
      public int read() throws IOException{
        final int _br=readDataFromBuffer(b1, 0, 1);
        // Masking keeps byte 0xFF from looking like the end value -1.
        return _br<1 ? -1 : b1[0]&0xFF;
      }

    };
  }

  @Override
  public void close() throws IOException{
    synchronized(lock){
      try{
        if(!isOpened()||shouldEnd){
          throw CIOException.STREAM_IS_CLOSED;
        }
        // A waiting reader gets the buffered bytes, then -1; a waiting writer returns. Unread
        // bytes keep the buffer until the reader has drained them.
        shouldEnd=true;
        if(readOffset==position){
          super.close();
        }
      } finally{
        wake();
      }
    }
  }

}
