/*
 * Implements IPosix on Windows by calling kernel32 through JNA. stat builds POSIX-style mode bits
 * from GetFileAttributesW, then opens a handle to read size and times and falls back to
 * java.io.File if that fails. readLink and getDeviceSize also open a short-lived handle with
 * createFile, run one query, and close the handle in a finally block. The permission, ownership,
 * link, user and group operations do nothing, return null or return -1.
 */
package com.obsadex.common.utils.system.posix.jna.windows;

import com.obsadex.common.utils.ExceptionTool;
import com.obsadex.common.utils.SystemInfo;
import com.obsadex.common.utils.system.posix.IPosix;
import com.obsadex.common.utils.system.posix.SGroup;
import com.obsadex.common.utils.system.posix.SStat;
import com.obsadex.common.utils.system.posix.SUser;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.WString;
import com.sun.jna.ptr.IntByReference;

import java.io.File;
import java.io.IOException;

@SuppressWarnings({"SameParameterValue", "unused"})
public class PosixJNAWindows implements IPosix {

    // Bit masks tested against the attribute word that GetFileAttributesW returns.
    private static final int FILE_ATTRIBUTE_REPARSE_POINT = 0x400;
    private static final int FILE_ATTRIBUTE_DIRECTORY = 0x10;
    private static final int FILE_ATTRIBUTE_DEVICE = 0x40;

    // The reparse bit marks symbolic links and other reparse points. stat checks it first so that
    // a link is never also reported as a file, directory or device.
    private boolean isReparsePointOrSymbolicLink(int attributes) {
        boolean result = (attributes & FILE_ATTRIBUTE_REPARSE_POINT) != 0;
        return result;
    }

    private boolean isDevice(int attributes) {
        boolean result = (attributes & FILE_ATTRIBUTE_DEVICE) == FILE_ATTRIBUTE_DEVICE;
        return result;
    }

    // Tests only that the directory bit is clear, so any non-directory entry, including a device,
    // counts as a file here.
    private boolean isFile(int attributes) {
        boolean result = (attributes & FILE_ATTRIBUTE_DIRECTORY) == 0;
        return result;
    }

    private boolean isDirectory(int attributes) {
        boolean result = (attributes & FILE_ATTRIBUTE_DIRECTORY) == FILE_ATTRIBUTE_DIRECTORY;
        return result;
    }

    // GetFileAttributesW returns -1 on failure. GetLastError is read at once, before any other
    // native call can overwrite the error code.
    private int getFileAttributes(File file) throws IOException {
        String path = file.getAbsolutePath();
        int result = this.lib.GetFileAttributesW(new WString(path));
        if (result == -1) {
            int code = this.lib.GetLastError();
            throw new IOException("Can not get file attributes for path: " + path + " (E): " + code);
        }
        return result;
    }

    // Desired-access flags for CreateFileW. READ_CONTROL and READ_ATTRIBUTES are enough to query
    // metadata without opening the file contents.
    private final int FILE_ACCESS_READ = 0x80000000;
    private final int FILE_ACCESS_WRITE = 0x40000000;
    private final int FILE_ACCESS_EXECUTE = 0x20000000;
    private final int FILE_ACCESS_ALL = 0x10000000;
    private final int FILE_ACCESS_READ_CONTROL = 0x20000;
    private final int FILE_ACCESS_READ_ATTRIBUTES = 0x80;

    private final int FILE_SHARE_NONE = 0;
    private final int FILE_SHARE_READ = 1;
    private final int FILE_SHARE_WRITE = 2;
    private final int FILE_SHARE_DELETE = 4;

    // Creation dispositions. Every caller here uses OPEN_EXISTING, so a missing path fails rather
    // than being created.
    private final int FILE_MODE_CREATE_NEW = 1;
    private final int FILE_MODE_CREATE_ALWAYS = 2;
    private final int FILE_MODE_OPEN_EXISTING = 3;
    private final int FILE_MODE_OPEN_ALWAYS = 4;
    private final int FILE_MOD_TRUNCATE_EXISTING = 5;

    // Required by CreateFileW to open a handle to a directory rather than a file.
    private final int FILE_FLAG_BACKUP_SEMANTICS = 0x02000000;

    private final int INVALID_FILE_ATTRIBUTES = -1;
    private final Pointer INVALID_HANDLE_VALUE = new Pointer(-1);

    private final int IOCTL_DISK_GET_LENGTH_INFO = 0x0007405C;

    // Returns an open handle that the caller must pass to CloseHandle. Failure is detected by
    // comparing with INVALID_HANDLE_VALUE, not null.
    private Pointer createFile(File file, int fileMode, int fileAccess, int fileShare, int fileAttributes) throws IOException {
        String path = file.getAbsolutePath();
        Pointer result = this.lib.CreateFileW(new WString(path), fileAccess, fileShare, Pointer.NULL, fileMode,
                fileAttributes, Pointer.NULL);
        if (this.INVALID_HANDLE_VALUE.equals(result)) {
            int code = this.lib.GetLastError();
            throw new IOException("Can not open path: " + path + " (E): " + code);
        }
        return result;
    }

    private BY_HANDLE_FILE_INFORMATION getFileInformation(Pointer handle) throws IOException {
        BY_HANDLE_FILE_INFORMATION result = new BY_HANDLE_FILE_INFORMATION();
        boolean success = this.lib.GetFileInformationByHandle(handle, result);
        if (!success) {
            int code = this.lib.GetLastError();
            throw new IOException("Can not get file information for handle: " + handle + " (E): " + code);
        }
        return result;
    }

    // Shares read and write so the open is not refused while other processes hold the file. If
    // createFile throws, handle stays null and nothing is closed.
    private BY_HANDLE_FILE_INFORMATION getFileInformation(File file) throws IOException {
        Pointer handle = null;
        try {
            handle = createFile(file, this.FILE_MODE_OPEN_EXISTING, this.FILE_ACCESS_READ_CONTROL,
                    this.FILE_SHARE_READ | this.FILE_SHARE_WRITE, this.FILE_FLAG_BACKUP_SEMANTICS);
            BY_HANDLE_FILE_INFORMATION result = this.getFileInformation(handle);
            return result;
        } finally {
            if (handle != null) {
                this.lib.CloseHandle(handle);
            }
        }
    }

    // 32767 chars fits the longest extended-length path. With flags 0 the result is a DOS-style
    // path, usually prefixed by \\?\. A return of 0 means failure, and any other value is the
    // number of chars written.
    private String getFinalPathNameByHandle(Pointer handle) throws IOException {
        int bufferLength = 1024 * 32 - 1;
        char[] buffer = new char[bufferLength];

        int length = this.lib.GetFinalPathNameByHandleW(handle, buffer, bufferLength, 0);
        if (length == 0) {
            int code = this.lib.GetLastError();
            throw new IOException("Can not get final path name for handle: " + handle + " (E): " + code);
        }

        String result = new String(buffer, 0, length);
        return result;
    }

    // Prints any failure and returns null instead of throwing, so readLink sees null for any
    // problem.
    private String getFinalPathNameByHandle(File file) throws IOException {
        Pointer handle = null;
        try {
            handle = createFile(file, this.FILE_MODE_OPEN_EXISTING, this.FILE_ACCESS_READ_ATTRIBUTES,
                    this.FILE_SHARE_READ | this.FILE_SHARE_WRITE, this.FILE_FLAG_BACKUP_SEMANTICS);
            String result = this.getFinalPathNameByHandle(handle);
            return result;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (handle != null) {
                this.lib.CloseHandle(handle);
            }
        }
        return null;
    }

    // The structure is made through its no-argument constructor, and its native memory becomes the
    // output buffer. The byte count is checked before the success flag, so a short reply is
    // reported as a size mismatch. read() copies the native bytes into the Java fields; without it
    // they would keep their defaults.
    private <T extends Structure> T deviceIOControl(Pointer handle, int controlCode, Class<T> clazz) throws IOException {
        T result;
        try {
            result = clazz.newInstance();
        } catch (Throwable e) {
            throw new IOException("Can not create instance of type: " + clazz);
        }
        int size = result.size();

        IntByReference bytesReturned = new IntByReference();
        boolean functionResult = this.lib.DeviceIoControl(handle, controlCode, null, 0, result.getPointer(),
                size, bytesReturned, null);

        int bytes = bytesReturned.getValue();
        if (bytes != size) {
            throw new IOException("Can not do deviceIO for handle: " + handle + " (E): Invalid buffer size: " + size + ", should be: " + bytes);
        }
        if (!functionResult) {
            int code = lib.GetLastError();
            throw new IOException("Can not do deviceIoControl for handle: " + handle + " (E): " + code);
        }
        result.read();
        return result;
    }

    // Swallows every failure, including a failed open, and returns null; getDeviceSize treats null
    // as -1.
    private <T extends Structure> T deviceIOControl(File file, int controlCode, Class<T> clazz) {
        Pointer handle = null;
        try {
            handle = createFile(file, this.FILE_MODE_OPEN_EXISTING, this.FILE_ACCESS_READ,
                    this.FILE_SHARE_READ | this.FILE_SHARE_WRITE, this.FILE_FLAG_BACKUP_SEMANTICS);
            T result = this.deviceIOControl(handle, controlCode, clazz);
            return result;
        } catch (Throwable e) {
            // Do nothing
        } finally {
            if (handle != null) {
                this.lib.CloseHandle(handle);
            }
        }
        return null;
    }

    // Loaded when the instance is built; on a system without kernel32, Native.loadLibrary throws
    // and no instance can be made.
    private final IKernel32 lib = Native.loadLibrary("kernel32", IKernel32.class);

    @Override
    public void chmod(String path, int mode, boolean followLink) throws IOException {
        // Do nothing
    }

    @Override
    public void chown(String path, String user, String group, boolean followLink) throws IOException {
        // Do nothing
    }

    // Mode uses POSIX st_mode values: 0x8000 regular file, 0x4000 directory, 0xA000 symbolic link,
    // 0x6000 device, plus owner read 0x100 and owner write 0x80. A readable, writable plain file
    // gives 0x8000|0x100|0x80 = 0x8180. followLink is ignored: attributes describe the path
    // itself, while size and times come from a handle opened without a reparse flag, which
    // CreateFileW resolves through a link.
    @Override
    public SStat stat(String path, boolean followLink) throws IOException {
        try {
            File file = new File(path);
            int attributes = this.getFileAttributes(file);

            int mode = 0;
            boolean isLink = this.isReparsePointOrSymbolicLink(attributes);
            if (!isLink && this.isFile(attributes)) {
                mode |= 0x8000; // regular file
            }
            if (!isLink && this.isDirectory(attributes)) {
                mode |= 0x4000; // directory
            }
            if (isLink) {
                mode |= 0xA000; // symbolic link
            }
            if (!isLink && this.isDevice(attributes)) {
                mode |= 0x6000; // device
            }
            if (file.canRead()) {
                mode |= 0x100; // owner read
            }
            if (file.canWrite()) {
                mode |= 0x80; // owner write
            }

            //
            // Add size and times, if available
            //
            long size;
            // If the handle query fails, size and mTime come from java.io.File and cTime and aTime
            // are -1 to mark them as unknown.
            long cTime;
            long aTime;
            long mTime;
            try {
                BY_HANDLE_FILE_INFORMATION info = this.getFileInformation(file);
                size = info.getSize();
                cTime = info.getCreationTime();
                aTime = info.getLastAccessTime();
                mTime = info.getLastWriteTime();
            } catch (Throwable ignored) {
                size = file.length();
                cTime = -1;
                aTime = -1;
                mTime = file.lastModified();
            }
            SStat result = new SStat(mode, null, null, size, cTime, aTime, mTime);
            return result;
        } catch (IOException e) {
            throw new IOException("STAT (E): " + ExceptionTool.firstToString(e) + ", for: " + path);
        }
    }

    @Override
    public String getLogin() {
        return SystemInfo.getProperty("user.name", null);
    }

    @Override
    public SGroup getGroupByName(String which) {
        // Not supported on windows
        return null;
    }

    @Override
    public SUser getUserByName(String which) {
        // Not supported on windows
        return null;
    }

    // Returns the resolved final path for any existing path, link or not, and null on any failure.
    @Override
    public String readLink(String path) {
        try {
            String result = this.getFinalPathNameByHandle(new File(path));
            return result;
        } catch (Throwable e) {
            // Ignore
        }
        return null;
    }

    @Override
    public void link(String link, String target, boolean symbolic) throws IOException {
        // Do nothing
    }

    // -1 stands for "no numeric id", since Windows has no POSIX ids here; the other id getters do
    // the same.
    @Override
    public int getGroupId() {
        return -1;
    }

    @Override
    public int getEffectiveGroupId() {
        return -1;
    }

    @Override
    public int getUserId() {
        return -1;
    }

    @Override
    public int getEffectiveUserId() {
        return -1;
    }

    // Asks the disk or volume at path for its length in bytes. Returns -1 if the open, the control
    // call or the size check fails.
    @Override
    public long getDeviceSize(String path) {
        GET_LENGTH_INFORMATION length = this.deviceIOControl(new File(path), this.IOCTL_DISK_GET_LENGTH_INFO,
                GET_LENGTH_INFORMATION.class);
        long result = (length == null)
                ? -1
                : length.Length.getLength();

        return result;
    }
}
