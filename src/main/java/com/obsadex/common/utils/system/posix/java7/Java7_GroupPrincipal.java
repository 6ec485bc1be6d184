/*
 * Wraps a JDK GroupPrincipal object, which it hands to Java7_UserPrincipal to hold. Its Clazz
 * supplies the runtime class that Java7_PosixFileAttributeView uses to find setGroup.
 */
package com.obsadex.common.utils.system.posix.java7;

import com.obsadex.common.utils.AClass;

public class Java7_GroupPrincipal extends Java7_UserPrincipal {

    public Java7_GroupPrincipal(Object obj) {
        super(obj);
    }

    // Class

    public static final class Clazz extends AClass {

        public static final Java7_GroupPrincipal.Clazz INSTANCE = AClass.create(Java7_GroupPrincipal.Clazz.class);

        @Override
        protected String getName() {
            return "java.nio.file.attribute.GroupPrincipal";
        }

    }

    // Support

    private static final class Supported {

        private static final boolean isSupported() {
            try {
                // The result is false both when INSTANCE is null and when initializing Clazz
                // throws.
                return (Java7_GroupPrincipal.Clazz.INSTANCE != null);
            } catch (Throwable e) {
                return false;
            }
        }

        private static final boolean IS_SUPPORTED = isSupported();

    }

    public static boolean isSupported() {
        return Java7_GroupPrincipal.Supported.IS_SUPPORTED;
    }

}
