/*
 * Output buffer for the disk-length control code; PosixJNAWindows.getDeviceSize reads
 * Length.getLength() from it after DeviceIoControl fills it.
 */
package com.obsadex.common.utils.system.posix.jna.windows;

import com.sun.jna.Structure;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"WeakerAccess", "unused"})
public class GET_LENGTH_INFORMATION extends Structure {
    @Override
    protected List<String> getFieldOrder() {
        return FIELDS;
    }
    private static final List<String> FIELDS = Collections.singletonList("Length");

    public LARGE_INTEGER Length;
}
