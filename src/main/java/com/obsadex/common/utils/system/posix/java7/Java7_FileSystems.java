/*
 * Entry point to the default java.nio.file file system through reflection. getDefault calls the
 * static FileSystems.getDefault and wraps the result in Java7_FileSystem. Clazz resolves the
 * class, its getDefault method and a receiver object once, and Supported caches whether the class
 * and method were found.
 */
package com.obsadex.common.utils.system.posix.java7;

import com.obsadex.common.utils.AClass;

import java.lang.reflect.Method;

public final class Java7_FileSystems {
    public static final class Clazz extends AClass {
        public static final Clazz INSTANCE = create(Clazz.class);
        /**
         * Created when Clazz initialises and used as the receiver for getDefault; isSupported does
         * not check it.
         */
        public static final Object OBJECT = INSTANCE.newObject();
        public static final Method GET_DEFAULT = INSTANCE.getMethod("getDefault");
        
        @Override
        protected String getName() {
            return "java.nio.file.FileSystems";
        }
    }
    
    private static final class Supported {
        private static final boolean IS_SUPPORTED = isSupported();
        
        private static boolean isSupported() {
            try {
                return Clazz.INSTANCE != null && Clazz.GET_DEFAULT != null;
            } catch (Throwable th) {
                // nop
            }
            
            return false;
        }
    }
    
    public static boolean isSupported() {
        return Supported.IS_SUPPORTED;
    }
    
    public static Java7_FileSystem getDefault() {
        try {
            // Checked throwables are wrapped in RuntimeException, so the method declares none.
            return new Java7_FileSystem(Clazz.INSTANCE.invokeMethod(Clazz.OBJECT, Clazz.GET_DEFAULT));
        } catch (Throwable th) {
            if (th instanceof RuntimeException) {
                throw (RuntimeException) th;
            }
            
            throw new RuntimeException(th);
        }
    }
    
}
