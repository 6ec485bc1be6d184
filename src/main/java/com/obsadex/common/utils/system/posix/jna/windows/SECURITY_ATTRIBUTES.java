/*
 * JNA layout of the Win32 SECURITY_ATTRIBUTES structure. IKernel32.CreateFileW takes security
 * attributes as a raw Pointer, and PosixJNAWindows passes Pointer.NULL there.
 */
package com.obsadex.common.utils.system.posix.jna.windows;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class SECURITY_ATTRIBUTES extends Structure {
    @Override
    protected List<String> getFieldOrder() {
        return FIELDS;
    }
    private static final List<String> FIELDS = Arrays.asList("nLength", "lpSecurityDescriptor",
            "bInheritHandle");

    public int nLength;
    public Pointer lpSecurityDescriptor;
    public boolean bInheritHandle;
}
