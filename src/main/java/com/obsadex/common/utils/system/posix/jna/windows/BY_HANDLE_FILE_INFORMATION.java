/*
 * Maps the Win32 structure that GetFileInformationByHandle fills, so PosixJNAWindows can read a
 * file's attributes, times, size, link count and index from an open handle. JNA lays the fields
 * out in the order given by getFieldOrder, and the native call writes straight into that memory.
 * The getters turn the raw values into Java values: FILETIME fields become milliseconds since the
 * Unix epoch, and high/low 32-bit pairs are joined into one long.
 */
package com.obsadex.common.utils.system.posix.jna.windows;

import com.obsadex.common.utils.ByteTool;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

@SuppressWarnings({"WeakerAccess", "unused"})
public class BY_HANDLE_FILE_INFORMATION extends Structure {

    @Override
    protected List<String> getFieldOrder() {
        return FIELDS;
    }
    // The names must match the public fields exactly and follow the native struct order; a wrong
    // order would make JNA read the wrong bytes.
    private static final List<String> FIELDS = Arrays.asList("dwFileAttributes", "ftCreationTime", "ftLastAccessTime", "ftLastWriteTime",
            "dwVolumeSerialNumber", "nFileSizeHigh", "nFileSizeLow", "nNumberOfLinks", "nFileIndexHigh", "nFileIndexLow");

    public int dwFileAttributes;
    public FILETIME ftCreationTime;
    public FILETIME ftLastAccessTime;
    public FILETIME ftLastWriteTime;

    public int dwVolumeSerialNumber;
    public int nFileSizeHigh;
    public int nFileSizeLow;
    public int nNumberOfLinks;
    public int nFileIndexHigh;
    public int nFileIndexLow;

    public int getAttributes() {
        return this.dwFileAttributes;
    }
    public long getCreationTime() {
        return this.ftCreationTime.getDateTime();
    }
    public long getLastAccessTime() {
        return this.ftLastAccessTime.getDateTime();
    }
    public long getLastWriteTime() {
        return this.ftLastWriteTime.getDateTime();
    }
    public int getVolumeSerialNumber() {
        return this.dwVolumeSerialNumber;
    }
    // Shifts the high half left by 32 and ORs in the low half, so high 1 and low 5 give
    // 4294967301.
    public long getSize() {

        // Combine to 64 bit value (2^32 - 1 is the max value - so we need a long anyway)
        long result = ((ByteTool.uInt32(this.nFileSizeHigh)) << 32) |
                ((ByteTool.uInt32(this.nFileSizeLow)));
        return result;
    }
    public int getNumberOfLinks() {
        return this.nNumberOfLinks;
    }
    // Joins the two index halves the same way getSize joins the size halves.
    public long getIndex() {

        // Combine to 64 bit value (2^32 - 1 is the max value - so we need a long anyway)
        long result = ((ByteTool.uInt32(this.nFileIndexHigh)) << 32) |
                ((ByteTool.uInt32(this.nFileIndexLow)));
        return result;
    }
}
