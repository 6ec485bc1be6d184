/*
 * Reflective wrapper for a java.nio.file.attribute.FileAttribute, the name and value pair that
 * file creation calls accept as an initial attribute. Clazz resolves the interface and its name
 * and value methods once, and Supported caches whether both were found. Instances only forward
 * calls to the wrapped object, and any checked Throwable comes back as a RuntimeException holding
 * it as cause.
 */
package com.obsadex.common.utils.system.posix.java7;

import com.obsadex.common.utils.AClass;

import java.lang.reflect.Method;

public class Java7_FileAttribute {
    public static final class Clazz extends AClass {
        public static final Clazz INSTANCE = create(Clazz.class);
        private static final Method NAME = INSTANCE.getMethod("name"); 
        private static final Method VALUE = INSTANCE.getMethod("value"); 
        
        @Override
        protected String getName() {
            return "java.nio.file.attribute.FileAttribute";
        }
    }
    
    private static final class Supported {
        private static final boolean IS_SUPPORTED = isSupported();
        
        private static boolean isSupported() {
            try {
                return Clazz.INSTANCE != null && Clazz.NAME != null && Clazz.VALUE != null;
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
    
    public Java7_FileAttribute(Object obj) {
        this.obj = obj;
    }
    
    public Object get() {
        return obj;
    }
    
    public String name() {
        try {
            // The String cast matches FileAttribute.name. A result of another type fails with
            // ClassCastException inside the try block and is rethrown unchanged as a
            // RuntimeException.
            return (String) Clazz.INSTANCE.invokeMethod(obj, Clazz.NAME);
        } catch (Throwable th) {
            if (th instanceof RuntimeException) {
                throw (RuntimeException)th;
            }
            
            throw new RuntimeException(th);
        }
    }
    
    public Object value() {
        try {
            // Returned as a plain Object because its type depends on the attribute, for example a
            // set of permissions for a posix:permissions attribute.
            return Clazz.INSTANCE.invokeMethod(obj, Clazz.VALUE);
        } catch (Throwable th) {
            if (th instanceof RuntimeException) {
                throw (RuntimeException)th;
            }
            
            throw new RuntimeException(th);
        }
    }
}
