/*
 * Mirrors the nine JDK POSIX permission constants by name and converts sets both ways between the
 * wrapper constants and the JDK constants.
 */
package com.obsadex.common.utils.system.posix.java7;

import com.obsadex.common.utils.AClass;

import java.util.HashSet;
import java.util.Set;

public enum Java7_PosixFilePermission {

    OWNER_READ, OWNER_WRITE, OWNER_EXECUTE,
    GROUP_READ, GROUP_WRITE, GROUP_EXECUTE,
    OTHERS_READ, OTHERS_WRITE, OTHERS_EXECUTE;

    /**
     * Cached once for the reverse lookup in convertToJava7, so the array is not rebuilt on each
     * call.
     */
    private static final Object[] ENUMS = Java7_PosixFilePermission.values();

    // Class

    public static final class Clazz extends AClass {

        public static final Clazz INSTANCE = AClass.create(Clazz.class);

        @Override
        protected String getName() {
            return "java.nio.file.attribute.PosixFilePermission";
        }

    }

    // Support

    private static final class Supported {

        private static final boolean isSupported() {
            try {
                return (Clazz.INSTANCE != null);
            } catch (Throwable e) {
                return false;
            }
        }

        private static final boolean IS_SUPPORTED = isSupported();

    }

    public static boolean isSupported() {
        return Supported.IS_SUPPORTED;
    }

    // Method

    public static Set<Object> convert(Set<Java7_PosixFilePermission> perms) {
        if (perms == null) {
            return null;
        }
        Set<Object> _result = new HashSet<Object>();
        for (Java7_PosixFilePermission p : perms) {
            // Matching is by constant name. For example, {OWNER_READ, GROUP_READ} becomes a
            // HashSet of the two JDK constants with those names.
            Object _o = Clazz.INSTANCE.getEnum(p.toString());
            if (_o != null) {
                _result.add(_o);
            }
        }
        // A null input, an empty input, or one where no constant matched all give null, and the
        // callers turn that null back into an empty set.
        return (_result.size() < 1 ? null : _result);
    }

    public static Set<Java7_PosixFilePermission> convertToJava7(Set<Object> perms) {
        if (perms == null) {
            return null;
        }
        Set<Java7_PosixFilePermission> _result = new HashSet<Java7_PosixFilePermission>();
        for (Object p : perms) {
            // A JDK value that has no counterpart among ENUMS is skipped, and an empty result
            // again becomes null.
            Java7_PosixFilePermission _o = (Java7_PosixFilePermission) Clazz.INSTANCE.getEnum(ENUMS, p);
            if (_o != null) {
                _result.add(_o);
            }
        }
        return (_result.size() < 1 ? null : _result);
    }

}
