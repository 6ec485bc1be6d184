/*
 * Offers the same backend selection as Posix, built on AClassExt: initClass creates backends,
 * setCurrent and getCurrent store and return the active one, and initializeDefault supplies the
 * fallback chain. The probing differs from Posix in a few ways. There is no Windows native
 * backend. The external backends are not gated on a compatibility flag. The Java 7 backend is
 * chosen by a numeric version check instead of an isSupported call.
 */
package com.obsadex.common.utils.system.posix;

import com.obsadex.common.utils.AClassExt;
import com.obsadex.common.utils.SystemInfo;
import com.obsadex.common.utils.system.posix.external.PosixExternalMacOSX;
import com.obsadex.common.utils.system.posix.external.PosixExternalUnix;
import com.obsadex.common.utils.system.posix.fake.PosixFake;
import com.obsadex.common.utils.system.posix.java7.PosixJava7;
import com.obsadex.common.utils.system.posix.jna.linux.PosixJNALinux;
import com.obsadex.common.utils.system.posix.jna.macosx.PosixJNAMacOSX;

public class PosixL
        extends AClassExt<IPosix> {

    /**
     * The single instance through which all the static methods reach the inherited state.
     */
    private static final PosixL INSTANCE = new PosixL();

    public static IPosix getNative() {
        if (SystemInfo.IS_LINUX) {
            return INSTANCE.initClass(PosixJNALinux.class);
        } else if (SystemInfo.IS_MAC) {
            return INSTANCE.initClass(PosixJNAMacOSX.class);
        }

        return null;
    }

    public static IPosix getExternal() {
        if (SystemInfo.IS_LINUX || SystemInfo.IS_FREEBSD || SystemInfo.IS_SOLARIS) {
            return INSTANCE.initClass(PosixExternalUnix.class);
        } else if (SystemInfo.IS_MAC) {
            return INSTANCE.initClass(PosixExternalMacOSX.class);
        }

        return null;
    }

    public static IPosix getJava7() {
        // JAVA_VERSION is compared as a number, so 1.8 passes and 1.6 does not.
        if (SystemInfo.JAVA_VERSION >= 1.7 && SystemInfo.IS_POSIX) {
            return INSTANCE.initClass(PosixJava7.class);
        }

        return null;
    }

    public static IPosix getFake() {
        return INSTANCE.initClass(PosixFake.class);
    }

    public static void register(Class<? extends IPosix> clazz) {
        INSTANCE.setCurrent(clazz);
    }

    public static void register(IPosix posix) {
        INSTANCE.setCurrent(posix);
    }

    public static IPosix current() {
        return INSTANCE.getCurrent();
    }

    private PosixL() {
    }

    @Override
    protected IPosix initializeDefault() {
        IPosix _p = getNative();
        if (_p == null) {
            _p = getExternal();
            if (_p == null) {
                _p = getJava7();
                if (_p == null) {
                    _p = getFake();
                }
            }
        }

        return _p;
    }
}
