/*
 * Builds Java7_Path instances through the JDK's Paths.get(String, String...), called by reflection
 * on Clazz.OBJECT. isSupported reports whether both the class and that method were found.
 */
package com.obsadex.common.utils.system.posix.java7;

import com.obsadex.common.utils.AClass;
import com.obsadex.common.utils.ExceptionTool;

import java.io.IOException;
import java.lang.reflect.Method;

public final class Java7_Paths {

    // Class

    public static final class Clazz extends AClass {

        public static final Clazz INSTANCE = AClass.create(Clazz.class);

        private static final Object OBJECT = Clazz.INSTANCE.newObject();

        private static final Method GET = Clazz.INSTANCE.getMethod("get", String.class, String[].class);

        @Override
        protected String getName() {
            return "java.nio.file.Paths";
        }

    }

    // Support

    private static final class Supported {

        private static final boolean isSupported() {
            try {
                return ((Clazz.INSTANCE != null) && (Clazz.GET != null));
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

    public static Java7_Path get(String path, String... more)
            throws IOException {
        try {
            // more is passed as the single String[] argument that fills the varargs parameter, so
            // get("/tmp", "a", "b") becomes the JDK path /tmp/a/b. An InvalidPathException from
            // the JDK is a RuntimeException and passes through unchanged.
            return new Java7_Path(Clazz.INSTANCE.invokeMethod(Clazz.OBJECT, Clazz.GET, path, more));
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new IOException(ExceptionTool.firstToString(e));
        }
    }

}
