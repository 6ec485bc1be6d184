/*
 * Declares the kernel32 functions that PosixJNAWindows loads through JNA's Native.loadLibrary. JNA
 * finds each export by the method's exact name, so renaming a method breaks the binding. The W
 * functions take WString so paths are passed as wide strings. The boolean and handle results only
 * show success or failure, so callers read GetLastError straight after a failed call to get the
 * error code.
 */
package com.obsadex.common.utils.system.posix.jna.windows;

import com.sun.jna.Library;
import com.sun.jna.Pointer;
import com.sun.jna.WString;
import com.sun.jna.ptr.IntByReference;

@SuppressWarnings({"SameParameterValue", "unused"})
public interface IKernel32 extends Library {
    int GetLastError();
    int GetFileAttributesW(WString fileName);

    Pointer CreateFileW(WString fileName, int desiredAccess, int shareMode, Pointer securityAttributes,
                        int creationDisposition, int flagsAndAttributes, Pointer templateFile);

    boolean GetFileInformationByHandle(Pointer handle, BY_HANDLE_FILE_INFORMATION information);

    int GetFinalPathNameByHandleW(Pointer handle, char[] path, int bufferLength, int flags);

    boolean CloseHandle(Pointer handle);

    boolean DeviceIoControl(Pointer handle, int controlCode, byte[] inputBuffer, int inputBufferSize, Pointer outputBuffer,
                            int outputBufferSize, IntByReference pBytesReturned, Pointer lpOverlapped);

    int SetFilePointer(Pointer handle, int distanceToMoveLow, IntByReference deviceToMoveHigh, int moveMethod);

    boolean SetFilePointerEx(Pointer handle, LARGE_INTEGER deviceToMove, Pointer buffer, int moveMethod);

    boolean WriteFile(Pointer handle, byte[] data, int bytesToWrite, IntByReference bytesWritten, Pointer overlapped);

    boolean SetEndOfFile(Pointer handle);
}
