/*
 * Wraps a java.nio.file.attribute.BasicFileAttributeView held only as Object and reaches it
 * through reflection, so the type is never named at compile time. The nested Clazz resolves the
 * class and its readAttributes and setTimes methods once, and Supported turns that into a cached
 * flag that callers should check before building a wrapper. Results come back wrapped in the
 * sibling Java7_ types, and checked failures are turned into IOException.
 */
package com.obsadex.common.utils.system.posix.java7;

import com.obsadex.common.utils.AClass;
import com.obsadex.common.utils.ExceptionTool;

import java.io.IOException;
import java.lang.reflect.Method;

public class Java7_BasicFileAttributeView extends Java7_FileAttributeView {
    
    public static final class Clazz extends AClass {
        public static final Clazz INSTANCE = create(Clazz.class);
        private static final Method READ_ATTRIBUTES = INSTANCE.getMethod("readAttributes");
        /**
         * setTimes is looked up by its three FileTime parameter types, taken from
         * Java7_FileTime.Clazz, so this lookup depends on that class being initialised first.
         */
        private static final Method SET_TIMES = INSTANCE.getMethod("setTimes", Java7_FileTime.Clazz.INSTANCE.getClazz(), Java7_FileTime.Clazz.INSTANCE.getClazz(), Java7_FileTime.Clazz.INSTANCE.getClazz());
        
        @Override
        protected String getName() {
            return "java.nio.file.attribute.BasicFileAttributeView";
        }
    }
    
    public static final class Supported {
        /**
         * Kept in its own holder class so the check runs once, on the first isSupported call, and
         * an error while initialising Clazz is caught below instead of escaping.
         */
        private static final boolean IS_SUPPORTED = isSupported();
        
        private static boolean isSupported() {
            try {
                return Clazz.INSTANCE != null && Clazz.READ_ATTRIBUTES != null && Clazz.SET_TIMES != null;
            } catch (Throwable th) {
                // nop
            }
            
            return false;
        }
    }
    
    public static boolean isSupported() {
        return Supported.IS_SUPPORTED;
    }
    
    public Java7_BasicFileAttributeView(Object obj) {
        super(obj);
    }
    
    public Java7_BasicFileAttributes readAttributes() throws IOException {
        try {
            // Unchecked exceptions pass through unchanged. Any other Throwable is rethrown as an
            // IOException built from ExceptionTool.firstToString, and the Throwable itself is not
            // attached as the cause.
            Object attributes = Clazz.INSTANCE.invokeMethod(get(), Clazz.READ_ATTRIBUTES);
            return new Java7_BasicFileAttributes(attributes);
        } catch (Throwable th) {
            if (th instanceof RuntimeException) {
                throw (RuntimeException) th;
            }
            throw new IOException(ExceptionTool.firstToString(th));
        }
    }
    
    public void setTimes(
            Java7_FileTime lastModifiedTime, 
            Java7_FileTime lastAccessTime, 
            Java7_FileTime createTime
    ) throws IOException {
        try {
            // Each wrapper is unwrapped with get(), so none of the three arguments may be null: a
            // null wrapper throws NullPointerException, which passes through as is. A wrapper
            // around null hands null on to the target method.
            Clazz.INSTANCE.invokeMethod(get(), Clazz.SET_TIMES, lastModifiedTime.get(), lastAccessTime.get(), createTime.get());
        } catch (Throwable th) {
            if (th instanceof RuntimeException) {
                throw (RuntimeException) th;
            }
            throw new IOException(ExceptionTool.firstToString(th));
        }
    }
}
