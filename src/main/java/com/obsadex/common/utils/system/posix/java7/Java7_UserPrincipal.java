/*
 * Holds a reflectively obtained java.nio.file.attribute.UserPrincipal object and reads its name
 * through a Method resolved once in Clazz. isSupported says whether both the class and that method
 * were found.
 */
package com.obsadex.common.utils.system.posix.java7;

import com.obsadex.common.utils.AClass;

import java.lang.reflect.Method;

public class Java7_UserPrincipal {
    public static class Clazz extends AClass {

        public static final Clazz INSTANCE = create(Clazz.class);

        /**
         * This must stay after INSTANCE: static initializers run in textual order, so INSTANCE is
         * already set when getMethod is called.
         */
        private static final Method GET_NAME = INSTANCE.getMethod("getName");

        @Override
        protected String getName() {
            return "java.nio.file.attribute.UserPrincipal";
        }
    }

    private static final class Supported {
        private static final boolean IS_SUPPORTED = isSupported();

        private static boolean isSupported() {
            try {
                return Clazz.INSTANCE != null
                        && Clazz.GET_NAME != null;
            } catch (Throwable e) {
                return false;
            }
        }
    }

    public static boolean isSupported() {
        return Supported.IS_SUPPORTED;
    }

    private final Object obj;

    public Java7_UserPrincipal(Object obj) {
        this.obj = obj;
    }

    public Object get() {
        return obj;
    }

    /**
     * Checked failures from the reflective call are wrapped in RuntimeException, and unchecked
     * ones propagate unchanged.
     */
    public String getName() {
        try {
            return (String) Clazz.INSTANCE.invokeMethod(obj, Clazz.GET_NAME);
        } catch (Throwable e) {
            if (e instanceof RuntimeException) throw (RuntimeException) e;
            throw new RuntimeException(e);
        }
    }
}
