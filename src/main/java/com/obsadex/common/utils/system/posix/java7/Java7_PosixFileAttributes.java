/*
 * Wraps a JDK PosixFileAttributes snapshot, held through Java7_BasicFileAttributes, and reads its
 * permissions, owner and group by reflection. Unlike the view wrapper, its accessors declare no
 * checked exception, so checked failures are wrapped in a plain RuntimeException. The permissions
 * result goes through Java7_PosixFilePermission.convertToJava7, which changes how an empty set is
 * reported.
 */
package com.obsadex.common.utils.system.posix.java7;

import com.obsadex.common.utils.AClass;

import java.lang.reflect.Method;
import java.util.Set;

public class Java7_PosixFileAttributes extends Java7_BasicFileAttributes {

    public Java7_PosixFileAttributes(Object obj) {
        super(obj);
    }

    // Class

    public static final class Clazz extends AClass {

        public static final Java7_PosixFileAttributes.Clazz INSTANCE = AClass.create(Java7_PosixFileAttributes.Clazz.class);

        private static final Method PERMISSIONS = Java7_PosixFileAttributes.Clazz.INSTANCE.getMethod("permissions");
        private static final Method OWNER = Java7_PosixFileAttributes.Clazz.INSTANCE.getMethod("owner");
        private static final Method GROUP = Java7_PosixFileAttributes.Clazz.INSTANCE.getMethod("group");

        @Override
        protected String getName() {
            return "java.nio.file.attribute.PosixFileAttributes";
        }

    }

    // Support

    private static final class Supported {

        private static final boolean isSupported() {
            try {
                return (((Java7_PosixFileAttributes.Clazz.INSTANCE != null) && (Java7_PosixFileAttributes.Clazz.PERMISSIONS != null) && (Java7_PosixFileAttributes.Clazz.OWNER != null) && (Java7_PosixFileAttributes.Clazz.GROUP != null)));
            } catch (Throwable e) {
                return false;
            }
        }

        private static final boolean IS_SUPPORTED = isSupported();

    }

    public static boolean isSupported() {
        return Java7_PosixFileAttributes.Supported.IS_SUPPORTED;
    }

    // Method

    public Set<Java7_PosixFilePermission> permissions() {
        try {
            Object _set = Java7_PosixFileAttributes.Clazz.INSTANCE.invokeMethod(get(), Java7_PosixFileAttributes.Clazz.PERMISSIONS);
            // convertToJava7 returns null for an empty set, so a file with no permission bits,
            // mode 000, gives null here instead of an empty set. A JDK constant with no matching
            // wrapper is dropped.
            return Java7_PosixFilePermission.convertToJava7((Set) _set);
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            // Checked exceptions and Errors are wrapped with the original as the cause, since
            // these accessors cannot throw IOException.
            throw new RuntimeException(e);
        }
    }

    public Java7_UserPrincipal owner() {
        try {
            return new Java7_UserPrincipal(Java7_PosixFileAttributes.Clazz.INSTANCE.invokeMethod(get(), Java7_PosixFileAttributes.Clazz.OWNER));
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new RuntimeException(e);
        }
    }

    public Java7_GroupPrincipal group() {
        try {
            // The JDK group principal is wrapped as a Java7_GroupPrincipal, so callers can pass it
            // straight to Java7_PosixFileAttributeView.setGroup.
            return new Java7_GroupPrincipal(Java7_PosixFileAttributes.Clazz.INSTANCE.invokeMethod(get(), Java7_PosixFileAttributes.Clazz.GROUP));
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new RuntimeException(e);
        }
    }

}
