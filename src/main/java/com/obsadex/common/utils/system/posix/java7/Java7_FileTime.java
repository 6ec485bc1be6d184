/*
 * Reflective wrapper for java.nio.file.attribute.FileTime values, as returned by
 * Java7_BasicFileAttributes and passed to Java7_BasicFileAttributeView.setTimes. Clazz resolves
 * the class once and exposes its Class object for other classes' method lookups. toMillis reads
 * the time as milliseconds since the epoch.
 */
package com.obsadex.common.utils.system.posix.java7;

import com.obsadex.common.utils.AClass;

import java.lang.reflect.Method;

public final class Java7_FileTime {
    public static final class Clazz extends AClass {
        public static final Clazz INSTANCE = create(Clazz.class);
        public static final Method TO_MILLIS = INSTANCE.getMethod("toMillis");
        
        @Override
        protected String getName() {
            return "java.nio.file.attribute.FileTime";
        }
    }
    
    private static final class Supported {
        private static final boolean IS_SUPPORTED = isSupported();
        
        private static boolean isSupported() {
            try {
                return Clazz.INSTANCE != null && Clazz.TO_MILLIS != null;
            } catch (Throwable th) {
                // nop
            }
            
            return false;
        }
    }
    
    public static boolean isSupported() {
        return Supported.IS_SUPPORTED;
    }
    
    private final Object obj;
    
    /**
     * obj is not checked. A wrapper around null can be passed to setTimes, which hands the null on
     * to the target.
     */
    public Java7_FileTime(Object obj) {
        this.obj = obj;
    }
    
    public Object get() {
        return obj;
    }
    
    public long toMillis() {
        try {
            Long v = (Long) Clazz.INSTANCE.invokeMethod(obj, Clazz.TO_MILLIS);
            // A null result maps to -1 instead of failing on unboxing. For example, a FileTime 1.5
            // seconds after the epoch gives 1500.
            return v == null ? -1 : v;
        } catch (Throwable th) {
            if (th instanceof RuntimeException) {
                throw (RuntimeException) th;
            }
            
            throw new RuntimeException(th);
        }
    }
}
