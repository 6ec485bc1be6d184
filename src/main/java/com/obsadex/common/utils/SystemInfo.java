/*
 * Works out facts about the running platform once, during class initialisation: Java version, OS
 * name and version, architecture, host name, OS family flags and core count, exposed as public
 * constants and summarised by getInfo. Static fields initialise in textual order, so the version
 * string and its dot positions are set in the static block before the OS version fields further
 * down read them, and the OS flags exist before calculateNumberOfCores picks a probe. The
 * property, environment, host-name and core-count lookups catch their failures and fall back to a
 * default or to another source.
 */
package com.obsadex.common.utils;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.regex.Pattern;

public final class SystemInfo {

    /**
     * Raw os.version, or null when absent. OS_VERSION_DOTS holds the index of each '.' in it and
     * is null when the string is null or empty.
     */
    private static final String OS_VERSION_STRING;
    private static final ArrayList<Integer> OS_VERSION_DOTS;

    static {
        OS_VERSION_STRING = getProperty("os.version", null);
        OS_VERSION_DOTS = findDots(OS_VERSION_STRING);
    }

    public static final String NEW_LINE_SEPARATOR = getProperty("line.separator", "\n");

    /**
     * Reads fields declared further down; these are all set once class initialisation has
     * finished.
     */
    public static final String getInfo() {
        return //
                "Architecture: " + ARCHITECTURE + " (" + BIT_ARCHITECTURE + " bit)" + NEW_LINE_SEPARATOR + //
                        "Os: " + OS_NAME + " (" + OS_MAJOR_VERSION + "." + OS_MINOR_VERSION + ")" + NEW_LINE_SEPARATOR + //
                        "Cores: " + SAFE_NUMBER_OF_CORES + NEW_LINE_SEPARATOR + //
                        "Host name: " + HOST_NAME + NEW_LINE_SEPARATOR + //
                        "Java version: " + JAVA_VERSION //
                ;
    }

    public static final String getProperty(final String property, final String defaultValue) {
        try {
            return System.getProperty(property, defaultValue);
        } catch (final Throwable e) {
            return defaultValue;
        }
    }

    public static final String getEnv(final String env, final String defaultValue) {
        try {
            final String _v = System.getenv(env);
            return _v == null ? defaultValue : _v;
        } catch (final Throwable e) {
            return defaultValue;
        }
    }

    /**
     * Returns the index of every '.' in the string, an empty list when there is none, and null for
     * a null or empty string, which callers treat as unknown.
     */
    private static final ArrayList<Integer> findDots(final String property) {
        if (property == null || property.length() == 0) {
            return null;
        }

        final ArrayList<Integer> _list = new ArrayList<Integer>();
        int _sizeS = property.length();
        for (int i = 0; i < _sizeS; ++i) {
            if (property.charAt(i) == '.') {
                _list.add(Integer.valueOf(i));
            }
        }

        return _list;
    }

    private static final double calculateJavaVersion() {
        final String _property = getProperty("java.version", null);
        // Cuts the version at the first character that is neither a digit nor a dot: "1.8.0_292"
        // becomes "1.8.0" and "17-ea" becomes "17".
        final String _version = _property == null ? null : _property.replaceFirst("[^0-9.].*", "");
        final ArrayList<Integer> _dots = findDots(_version);
        if (_dots == null) {
            return 0;
        }

        // With two or more dots only major.minor is kept: "1.8.0" has dots at 1 and 3, so
        // substring(0, 3) gives 1.8. "17" has no dots and parses whole as 17.0.
        if (_dots.size() > 1) {
            return Double.parseDouble(_version.substring(0, _dots.get(1).intValue()));
        }

        return Double.parseDouble(_version);
    }

    private static final int calculateOsMajorVersion() {
        if (OS_VERSION_DOTS == null) {
            return 0;
        }

        // A version with no dots, such as "10", is the major version itself.
        if (OS_VERSION_DOTS.size() == 0) {
            return Integer.parseInt(OS_VERSION_STRING);
        }

        return Integer.parseInt(OS_VERSION_STRING.substring(0, OS_VERSION_DOTS.get(0)));
    }

    private static final int calculateOsMinorVersion() {
        if (OS_VERSION_DOTS == null || OS_VERSION_DOTS.size() == 0) {
            return 0;
        }

        // The minor part runs from just after the first dot up to the second dot or the end:
        // "5.15.0" gives 15 and "6.1" gives 1.
        return Integer
                .parseInt(OS_VERSION_STRING.substring(OS_VERSION_DOTS.get(0) + 1, //
                        OS_VERSION_DOTS.size() > 1 ? OS_VERSION_DOTS.get(1) : OS_VERSION_STRING.length() //
                        ));
    }

    /**
     * Tries in order the resolved local host name, the COMPUTERNAME and HOSTNAME environment
     * variables, then the output of the hostname command. The first non-empty result is
     * upper-cased, and null means no source gave one.
     */
    private static final String calculateHostName() {
        String _r;
        try {
            _r = InetAddress.getLocalHost().getHostName();
            if (_r != null && _r.length() > 0) {
                return _r.toUpperCase();
            }
        } catch (final Throwable e1) {
            // fall back to the environment
        }

        _r = getEnv("COMPUTERNAME", null);
        if (_r != null && _r.length() > 0) {
            return _r.toUpperCase();
        }

        _r = getEnv("HOSTNAME", null);
        if (_r != null && _r.length() > 0) {
            return _r.toUpperCase();
        }

        try {
            _r = ExternalCommand.execute(new String[] { "hostname" }, true);
            return _r == null ? null : _r.toUpperCase();
        } catch (final Throwable e) {
            // no host name available
        }

        return null;
    }

    public static final double JAVA_VERSION = calculateJavaVersion();
    /**
     * An unknown version (0) counts as compatible.
     */
    public static final boolean JAVA_VERSION_COMPATIBLE = JAVA_VERSION <= 0 ? true : JAVA_VERSION >= 1.5;

    public static final String OS_NAME = getProperty("os.name", null);
    public static final String OS_NAME_LC = OS_NAME == null ? null : OS_NAME.toLowerCase();
    public static final int OS_MAJOR_VERSION = calculateOsMajorVersion();
    public static final int OS_MINOR_VERSION = calculateOsMinorVersion();

    public static final String BIT_ARCHITECTURE = getProperty("sun.arch.data.model", null);
    public static final String ARCHITECTURE = getProperty("os.arch", null);

    public static final String HOST_NAME = calculateHostName();

    public static final boolean IS_LINUX = OS_NAME_LC == null ? false : OS_NAME_LC.startsWith("linux");
    public static final boolean IS_FREEBSD = OS_NAME_LC == null ? false : OS_NAME_LC.startsWith("freebsd");
    public static final boolean IS_OPENBSD = OS_NAME_LC == null ? false : OS_NAME_LC.startsWith("openbsd");
    public static final boolean IS_MAC =
            OS_NAME_LC == null ? false : OS_NAME_LC.startsWith("mac os") || OS_NAME_LC.startsWith("darwin");
    /**
     * IS_BSD includes macOS, and IS_POSIX is the union of Linux, the BSD family and Solaris.
     */
    public static final boolean IS_BSD = IS_MAC || IS_FREEBSD || IS_OPENBSD;
    public static final boolean IS_SOLARIS = OS_NAME_LC == null ? false : OS_NAME_LC.startsWith("sunos");
    public static final boolean IS_NETWARE = OS_NAME_LC == null ? false : OS_NAME_LC.startsWith("netware");
    public static final boolean IS_POSIX = IS_LINUX || IS_BSD || IS_SOLARIS;
    public static final boolean IS_WINDOWS = OS_NAME_LC == null ? false : OS_NAME_LC.contains("windows");

    /**
     * Counts entries named "cpu" followed by digits in the Linux sysfs cpu directory. Returns -1
     * when none match or listing fails.
     */
    private static final int calculateNumberOfCoresForLinux() {
        int _r = -1;
        try {
            final File _dir = new File("/sys/devices/system/cpu/");

            final class CpuFilter implements FileFilter {
                @Override
                public boolean accept(final File path) {
                    return Pattern.matches("cpu[0-9]+", path.getName());
                }
            }

            final File[] _files = _dir.listFiles(new CpuFilter());
            if (_files != null && _files.length > 0) {
                _r = _files.length;
            }
        } catch (final Exception e) {
            // keep -1
        }

        return _r;
    }

    private static final int calculateNumberOfCoresForMac() {
        int _r = -1;
        try {
            final String _e = ExternalCommand.execute(new String[] { "sysctl", "-n", "hw.ncpu" }, true);
            if (_e != null) {
                _r = Integer.parseInt(_e);
            }
        } catch (final Throwable e) {
            // keep -1
        }

        return _r;
    }

    private static final int calculateNumberOfCoresForWindows() {
        int _r = -1;
        try {
            String _e = ExternalCommand.execute(new String[] { "WMIC", "CPU", "Get", "NumberOfLogicalProcessors" }, true);
            if (_e != null) {
                // The command output starts with the column header, which is removed so that only
                // the number is left to parse.
                _e = _e.replace("NumberOfLogicalProcessors", "");
                _e = _e.trim();
                _r = Integer.parseInt(_e);
            }
        } catch (final Throwable ignored) {
            ignored.getStackTrace();
        }

        return _r;
    }

    /**
     * Picks the probe for the detected OS. When that probe yields -1, or the OS is none of the
     * three, it falls back to the JVM's available processor count.
     */
    private static final int calculateNumberOfCores() {
        int _r = -1;
        if (IS_LINUX) {
            _r = calculateNumberOfCoresForLinux();
        } else if (IS_MAC) {
            _r = calculateNumberOfCoresForMac();
        } else if (IS_WINDOWS) {
            _r = calculateNumberOfCoresForWindows();
        }

        if (_r == -1) {
            _r = Runtime.getRuntime().availableProcessors();
        }

        return _r;
    }

    public static final int NUMBER_OF_CORES = calculateNumberOfCores();
    /**
     * Clamped so a count of -1 becomes 1. ThreadPool doubles this value for its default thread
     * limit.
     */
    public static final int SAFE_NUMBER_OF_CORES = NUMBER_OF_CORES == -1 ? 1 : NUMBER_OF_CORES;

    /**
     * Overwrites the final SAFE_NUMBER_OF_CORES by reflection: it clears FINAL in the Field's
     * modifiers, writes the value clamped to at least 1, then sets FINAL again. Returns false if
     * any of these steps throws.
     */
    public static final boolean setSafeNumberOfCores(final int cores) {
        try {
            final Field _f = SystemInfo.class.getDeclaredField("SAFE_NUMBER_OF_CORES");
            _f.setAccessible(true);

            final Field _m = _f.getClass().getDeclaredField("modifiers");
            _m.setAccessible(true);

            _m.setInt(_f, _f.getModifiers() & ~Modifier.FINAL);

            _f.setInt(null, cores < 1 ? 1 : cores);

            _m.setInt(_f, _f.getModifiers() | Modifier.FINAL);

            return true;
        } catch (final Throwable ignored) {
            return false;
        }
    }
}
