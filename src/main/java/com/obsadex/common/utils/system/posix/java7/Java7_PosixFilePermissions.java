/*
 * Builds a JDK FileAttribute holding POSIX permissions through the JDK's
 * PosixFilePermissions.asFileAttribute, called by reflection. The result is wrapped as a
 * Java7_FileAttribute, the type that Java7_Files.createSymbolicLink accepts.
 */
package com.obsadex.common.utils.system.posix.java7;

import com.obsadex.common.utils.AClass;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Set;

public class Java7_PosixFilePermissions {

    // Class

    public static final class Clazz extends AClass {

        public static final Clazz INSTANCE = create(Clazz.class);

        private static final Object OBJECT = Clazz.INSTANCE.newObject();

        private static final Method AS_FILE_ATTRIBUTE = Clazz.INSTANCE.getMethod("asFileAttribute", Set.class);

        @Override
        protected String getName() {
            return "java.nio.file.attribute.PosixFilePermissions";
        }

    }

    // Support

    private static final class Supported {

        private static final boolean isSupported() {
            try {
                return ((Clazz.INSTANCE != null) && (Clazz.AS_FILE_ATTRIBUTE != null));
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

    public static Java7_FileAttribute asFileAttribute(Set<Java7_PosixFilePermission> perms) {
        try {
            // convert gives null for a null or empty set; an empty set is passed on as an empty
            // set, and only a null set reaches the reflective call as a null argument.
            Object _perms = Java7_PosixFilePermission.convert(perms);
            if ((_perms == null) && (perms != null)) {
                _perms = Collections.emptySet();
            }
            // The JDK result is a file attribute that holds the given permissions, and it is
            // wrapped unchanged.
            Object _attr = Clazz.INSTANCE.invokeMethod(Clazz.OBJECT, Clazz.AS_FILE_ATTRIBUTE, _perms);
            return new Java7_FileAttribute(_attr);
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            // Checked exceptions and Errors become a RuntimeException with the original as the
            // cause, since this method declares no IOException.
            throw new RuntimeException(e);
        }
    }

}
