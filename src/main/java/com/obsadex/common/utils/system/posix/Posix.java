/*
 * Selects the IPosix backend that the rest of the program uses. The default is built once by
 * initialize, which tries native JNA first, then external commands, then the Java 7 file API, and
 * finally a fake implementation. A loader that throws yields null, so the chain moves on to the
 * next option. register can replace the current backend with a class or an instance, and null
 * restores the default. current returns whatever is registered and installs the default on first
 * use.
 */
package com.obsadex.common.utils.system.posix;

import com.obsadex.common.utils.ExceptionTool;
import com.obsadex.common.utils.Logger;
import com.obsadex.common.utils.LoggerFactory;
import com.obsadex.common.utils.SystemInfo;
import com.obsadex.common.utils.system.posix.external.PosixExternalMacOSX;
import com.obsadex.common.utils.system.posix.external.PosixExternalUnix;
import com.obsadex.common.utils.system.posix.fake.PosixFake;
import com.obsadex.common.utils.system.posix.java7.PosixJava7;
import com.obsadex.common.utils.system.posix.jna.linux.PosixJNALinux;
import com.obsadex.common.utils.system.posix.jna.macosx.PosixJNAMacOSX;
import com.obsadex.common.utils.system.posix.jna.windows.PosixJNAWindows;

public final class Posix
{
    /**
     * Only controls whether load successes and failures are logged.
     */
    public static boolean DEBUG = false;

    /**
     * The JVM initializes this nested class the first time DEFAULT is read, so the probing runs
     * once, under class-init locking, and only when it is needed.
     */
    private static final class Holder
    {
        private static final IPosix DEFAULT = initialize();
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(Posix.class.getName());

    /**
     * Volatile, so the unlocked read in current() sees a fully published backend.
     */
    private static volatile IPosix CURRENT;

    /**
     * If the fake backend also fails to load, the result is null.
     */
    private static IPosix initialize()
    {
        IPosix _posix = getNative();
        if (_posix == null) {
            _posix = getExternal();
            if (_posix == null) {
                _posix = getJava7();
                if (_posix == null) {
                    _posix = getFake();
                }
            }
        }

        return _posix;
    }

    /**
     * Needs a public no-argument constructor. Catching Throwable also covers linkage errors such
     * as a native library that cannot be loaded, and turns them into null.
     */
    private static IPosix loadClass(Class<? extends IPosix> clazz)
    {
        try {
            IPosix _posix = clazz.getConstructor().newInstance();
            if (Posix.DEBUG) {
                LOGGER.debug("POSIX LOADED: {}, OS: {}", clazz.getSimpleName(), SystemInfo.OS_NAME);
            }

            return _posix;
        } catch (Throwable e) {
            if (Posix.DEBUG) {
                LOGGER.error("POSIX LOADING (E): {}, {}, OS: {}", ExceptionTool.firstToString(e), clazz.getSimpleName(), SystemInfo.OS_NAME);
            }
        }

        return null;
    }

    public static IPosix getNative()
    {
        if (SystemInfo.IS_LINUX) {
            return loadClass(PosixJNALinux.class);
        } else if (SystemInfo.IS_MAC) {
            return loadClass(PosixJNAMacOSX.class);
        } else if (SystemInfo.IS_WINDOWS) {
            return loadClass(PosixJNAWindows.class);
        }

        return null;
    }

    public static IPosix getExternal()
    {
        // The external backends are skipped entirely unless the Java version is flagged as
        // compatible.
        if (!SystemInfo.JAVA_VERSION_COMPATIBLE) {
            return null;
        } else if (SystemInfo.IS_LINUX || SystemInfo.IS_FREEBSD || SystemInfo.IS_SOLARIS) {
            return loadClass(PosixExternalUnix.class);
        } else if (SystemInfo.IS_MAC) {
            return loadClass(PosixExternalMacOSX.class);
        }

        return null;
    }

    public static IPosix getJava7()
    {
        // The Java 7 backend is also gated on its own isSupported check.
        if (SystemInfo.IS_POSIX && PosixJava7.isSupported()) {
            return loadClass(PosixJava7.class);
        }

        return null;
    }

    public static IPosix getFake()
    {
        return loadClass(PosixFake.class);
    }

    /**
     * Both a null class and a class that fails to load fall back to the default, replacing any
     * earlier registration.
     */
    public static void register(Class<? extends IPosix> clazz)
    {
        synchronized (Posix.class)
        {
            if (clazz == null) {
                CURRENT = Holder.DEFAULT;
                return;
            }

            IPosix _posix = loadClass(clazz);
            if (_posix == null) {
                _posix = Holder.DEFAULT;
            }

            CURRENT = _posix;
        }
    }

    public static void register(final IPosix posix)
    {
        synchronized (Posix.class)
        {
            CURRENT = posix == null ? Holder.DEFAULT : posix;
        }
    }

    /**
     * Double-checked locking: the lock is taken only while nothing is registered, and the re-read
     * inside it stops two threads from installing twice.
     */
    public static IPosix current()
    {
        IPosix _r = CURRENT;
        if (_r == null) {
            synchronized (Posix.class)
            {
                _r = CURRENT;
                if (_r == null) {
                    CURRENT = _r = Holder.DEFAULT;
                }
            }
        }

        return _r;
    }

    private Posix()
    {
    }
}
