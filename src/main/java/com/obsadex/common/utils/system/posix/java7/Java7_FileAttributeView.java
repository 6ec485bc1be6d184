/*
 * Base wrapper for java.nio.file.attribute.FileAttributeView objects held as Object and reached by
 * reflection. Java7_BasicFileAttributeView extends it and uses get() to reach the wrapped view.
 * Clazz resolves the interface and its name method once, Supported caches whether both were found,
 * and name forwards to the wrapped object.
 */
package com.obsadex.common.utils.system.posix.java7;

import com.obsadex.common.utils.AClass;

import java.lang.reflect.Method;

public class Java7_FileAttributeView {
    public static final class Clazz extends AClass {
        public static final Clazz INSTANCE = create(Clazz.class);
        private static final Method NAME = INSTANCE.getMethod("name"); 
        
        @Override
        protected String getName() {
            return "java.nio.file.attribute.FileAttributeView";
        }
    }
    
    private static final class Supported {
        private static final boolean IS_SUPPORTED = isSupported();
        
        private static boolean isSupported() {
            try {
                return Clazz.INSTANCE != null && Clazz.NAME != null;
            } catch (Throwable th) {
                // nop
            }
            
            return false;
        }
    }
    
    public static boolean isSupported() {
        return Supported.IS_SUPPORTED;
    }
    
    /**
     * Set once in the constructor; subclasses can read it only through get().
     */
    private final Object obj;
    
    public Java7_FileAttributeView(Object obj) {
        this.obj = obj;
    }
    
    public Object get() {
        return obj;
    }
    
    public String name() {
        try {
            // Checked throwables come back wrapped in RuntimeException, so name declares no
            // checked exception.
            return (String) Clazz.INSTANCE.invokeMethod(obj, Clazz.NAME);
        } catch (Throwable th) {
            if (th instanceof RuntimeException) {
                throw (RuntimeException)th;
            }
            
            throw new RuntimeException(th);
        }
    }
}
