/*
 * Writes to a file or device on Windows through kernel32 calls made with JNA, keeping the native
 * handle opened by the constructor until close. Position, size and skip all go through
 * SetFilePointer on that handle, so setPosition, getSize and setSize also move where the next
 * write lands.
 */
package com.obsadex.common.io;

import com.obsadex.common.utils.ExFile;
import com.obsadex.common.utils.SystemInfo;
import com.obsadex.common.utils.system.posix.jna.windows.IKernel32;
import com.obsadex.common.utils.system.posix.jna.windows.LARGE_INTEGER;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.WString;
import com.sun.jna.ptr.IntByReference;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class Win32OutputStream extends OutputStream implements IStreamPath {

  /**
   * CreateFileW returns this handle value, -1, when it fails.
   */
  private static final Pointer INVALID_HANDLE_VALUE=new Pointer(-1);
  private static final int INVALID_SET_FILE_POINTER=-1;
  private static final int FILE_MODE_CREATE_NEW=1;
  private static final int FILE_MODE_OPEN_EXISTING=3;
  private static final int FILE_ACCESS_WRITE=1<<30;
  private static final int FILE_SHARE_READ=1;
  private static final int FILE_FLAG_BACKUP_SEMANTICS=1<<25;
  private static final int FILE_MOVE_BEGIN=0;
  private static final int FILE_MOVE_CURRENT=1;
  private static final int FILE_MOVE_END=2;
  private static final int ERROR_CODE_NO_ERROR=0;
  /**
   * Each instance loads its own JNA binding to kernel32.
   */
  private final IKernel32 _lib=Native.loadLibrary("kernel32", IKernel32.class);
  private Pointer _handle;
  private String _path;

  public static boolean isSupported(){
    return SystemInfo.IS_WINDOWS;
  }

  /**
   * Opens the absolute path with CreateFileW and turns a failed open into an IOException carrying
   * the GetLastError code.
   */
  private static Pointer _createFile(final IKernel32 lib, final File file, final int fileMode , final int fileAccess, final int fileShare, final int fileAttributes) throws IOException{
    final String p=file.getAbsolutePath();
    final Pointer r=lib.CreateFileW(new WString(p), fileAccess, fileShare, Pointer.NULL, fileMode, fileAttributes, Pointer.NULL);
    if(INVALID_HANDLE_VALUE.equals(r)){
      final int c=lib.GetLastError();
      throw new IOException("Can not open path: "+p+" (E): "+c);
    }
    return r;
  }

  /**
   * Splits position into the low and high halves SetFilePointer takes and rebuilds the result from
   * both; -1 counts as failure only if GetLastError is nonzero, since a valid pointer whose low
   * half is 0xFFFFFFFF also returns -1.
   */
  private static long _setPosition(final IKernel32 lib, final Pointer file, final long position, final int moveMethod) throws IOException{
    final LARGE_INTEGER l=new LARGE_INTEGER(position);
    final IntByReference h=new IntByReference();
    h.setValue(l.HighPart);
    final int r=lib.SetFilePointer(file, l.LowPart, h, moveMethod);
    if(r==INVALID_SET_FILE_POINTER){
      final int c=lib.GetLastError();
      if(c!=ERROR_CODE_NO_ERROR){
        throw new IOException("Can not set position: "+position+" (E): "+c);
      }
    }
    final long result=new LARGE_INTEGER(r, h.getValue()).getLength();
    return result;
  }

  /**
   * Repeats WriteFile until count bytes are written, copying a range that does not start at 0, and
   * after a partial write the unwritten tail, into a new array that starts at index 0.
   */
  private static void _write(final IKernel32 lib, final Pointer file, final byte[] buffer, final int offset, final int count) throws IOException{
    final IntByReference bytesReturned=new IntByReference();
    int bytesLeft=count;
    byte[] data;
    if(offset==0){
      data=buffer;
    } else{
      data=new byte[count];
      System.arraycopy(buffer, offset, data, 0, count);
    }
    while(bytesLeft>0){
      final boolean r=lib.WriteFile(file, data, bytesLeft, bytesReturned, null);
      if(!r){
        final int c=lib.GetLastError();
        throw new IOException("Can not write bytes: "+count+" (E): "+c);
      }
      bytesLeft-=bytesReturned.getValue();
      if(bytesLeft>0){
        data=new byte[bytesLeft];
        // With offset 4, count 10 and 6 bytes written, bytesLeft is 4 and bytes 10 to 13 of buffer
        // are copied.
        System.arraycopy(buffer, offset+(count-bytesLeft), data, 0, bytesLeft);
      }
    }
  }

  private static void _setEndOfFile(final IKernel32 lib, final Pointer file) throws IOException{
    final boolean r=lib.SetEndOfFile(file);
    if(!r){
      final int c=lib.GetLastError();
      throw new IOException("Can not set end of file (E): "+c);
    }
  }

  private Win32OutputStream(){
    super();
  }

  public Win32OutputStream(final File file) throws IOException{
    this();
    _path=file.getAbsolutePath();
    // Existing paths, or paths ExFile reports as block, are opened as they are; any other path is
    // created new, which fails if it appeared in between.
    _handle=_createFile(_lib, file, file.exists()||new ExFile(file).isBlock()?FILE_MODE_OPEN_EXISTING:FILE_MODE_CREATE_NEW, FILE_ACCESS_WRITE, FILE_SHARE_READ, FILE_FLAG_BACKUP_SEMANTICS);
  }

  public Win32OutputStream(final String path) throws IOException{
    this(new File(path));
  }

  @Override
  public void write(final int value) throws IOException{
    _write(_lib, _handle, new byte[]{
      (byte)value
    }, 0, 1);
  }

  @Override
  public void write(final byte[] data) throws IOException{
    _write(_lib, _handle, data, 0, data.length);
  }

  @Override
  public void write(final byte[] data, final int offset, final int count) throws IOException{
    _write(_lib, _handle, data, offset, count);
  }

  @Override
  public void close() throws IOException{
    if(_handle==null){
      return ;
    }
    _lib.CloseHandle(_handle);
    _handle=null;
  }

  public boolean canSkip(){
    return true;
  }

  public long skip(final long count) throws IOException{
    // Moves count bytes from the current pointer and returns the new absolute position, not the
    // number skipped.
    return _setPosition(_lib, _handle, count, FILE_MOVE_CURRENT);
  }

  public long getPosition() throws IOException{
    return _setPosition(_lib, _handle, 0, FILE_MOVE_CURRENT);
  }

  public void setPosition(final long pos) throws IOException{
    _setPosition(_lib, _handle, pos, FILE_MOVE_BEGIN);
  }

  public long getSize() throws IOException{
    // Moves the pointer to the end, so a following write appends.
    return _setPosition(_lib, _handle, 0, FILE_MOVE_END);
  }

  public void setSize(final long len) throws IOException{
    // SetEndOfFile cuts or extends the file at the pointer, which is left at len.
    _setPosition(_lib, _handle, len, FILE_MOVE_BEGIN);
    _setEndOfFile(_lib, _handle);
  }

  public String getPath(){
    return _path;
  }

}
