/*
 * Reflective wrapper around a java.io.File that exposes only toPath, the bridge from the older
 * file API to the java.nio.file wrappers in this package. Clazz resolves File and its toPath
 * method once, Supported caches whether that worked, and toPath returns the result as a
 * Java7_Path.
 */
package com.obsadex.common.utils.system.posix.java7;

import com.obsadex.common.utils.AClass;
import com.obsadex.common.utils.ExceptionTool;

import java.io.IOException;
import java.lang.reflect.Method;

public class Java7_File {
    
    public static final class Clazz extends AClass {
        public static final Clazz INSTANCE = create(Clazz.class);
        private static final Method TO_PATH = INSTANCE.getMethod("toPath");
        
        @Override
        protected String getName() {
            return "java.io.File";
        }
    }
    
    private static final class Supported {
        private static final boolean IS_SUPPORTED = isSupported();
        
        private static boolean isSupported() {
            try {
                // False when toPath was not found on java.io.File, so callers should check this
                // before calling toPath.
                return Clazz.INSTANCE != null && Clazz.TO_PATH != null;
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
    
    public Java7_File(Object obj) {
        this.obj = obj;
    }
    
    public Object get() {
        return obj;
    }
    
    public Java7_Path toPath() throws IOException {
        try {
            // Unchecked exceptions from the call are rethrown unchanged. Other throwables become
            // an IOException that carries only the text from ExceptionTool.firstToString, with no
            // cause.
            return new Java7_Path(Clazz.INSTANCE.invokeMethod(obj, Clazz.TO_PATH));
        } catch (Throwable th) {
            if (th instanceof RuntimeException) {
                throw (RuntimeException)th;
            }
            
            throw new IOException(ExceptionTool.firstToString(th));
        }
    }
}
