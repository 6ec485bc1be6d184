/*
 * Holds an untyped JDK Path object so that other wrappers can pass it around. Java7_Files and
 * Java7_Paths unwrap it with get() and wrap JDK results in new instances.
 */
package com.obsadex.common.utils.system.posix.java7;

import com.obsadex.common.utils.AClass;

public class Java7_Path {

    private final Object obj;

    public Java7_Path(Object obj) {
        // No check is made here, so an instance may hold null or an object of any type.
        this.obj = obj;
    }

    // Class

    public static final class Clazz extends AClass {

        public static final Clazz INSTANCE = AClass.create(Clazz.class);

        @Override
        protected String getName() {
            return "java.nio.file.Path";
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

    // Objects

    public Object get() {
        return this.obj;
    }

}
