/*
 * Opens a java.nio.channels.FileChannel through reflection and keeps the result as an opaque
 * Object. The static open method is resolved once with a Path parameter and an OpenOption array,
 * which is the varargs form. open converts the Java7_StandardOpenOption wrappers into that array
 * and passes the unwrapped Path. isSupported also requires Java7_StandardOpenOption to be
 * supported, since open cannot run without converting its options.
 */
package com.obsadex.common.utils.system.posix.java7;

import com.obsadex.common.utils.AClass;
import com.obsadex.common.utils.ExceptionTool;

import java.io.IOException;
import java.lang.reflect.Method;

public class Java7_FileChannel {
    public static final class Clazz extends AClass {
        public static final Clazz INSTANCE = create(Clazz.class);
        /**
         * The second parameter type is an array class taken from Java7_OpenOption, because a
         * varargs parameter is an array at the reflection level.
         */
        private static final Method OPEN = INSTANCE.getMethod("open", Java7_Path.Clazz.INSTANCE.getClazz(), Java7_OpenOption.Clazz.INSTANCE.getClazzArray());
        
        @Override
        protected String getName() {
            return "java.nio.channels.FileChannel";
        }
    }
    
    private static final class Supported {
        private static final boolean IS_SUPPORTED = isSupported();
        
        private static boolean isSupported() {
            try {
                return Clazz.INSTANCE != null && Clazz.OPEN != null && Java7_StandardOpenOption.isSupported();
            } catch (Throwable th) {
                // nop
            }
            
            return false;
        }
    }
    
    public static boolean isSupported() {
        return Supported.IS_SUPPORTED;
    }
    
    public static Java7_FileChannel open(Java7_Path path, Java7_StandardOpenOption... options) throws IOException {
        try {
            // The receiver is null because open is static, and the converted options go in as one
            // array argument. path must not be null: path.get() would throw NullPointerException,
            // which passes through unchanged.
            return new Java7_FileChannel(Clazz.INSTANCE.invokeMethod(null, Clazz.OPEN, path.get(), Java7_StandardOpenOption.convert(options)));
        } catch (Throwable th) {
            if (th instanceof RuntimeException) {
                throw (RuntimeException) th;
            }
            
            throw new IOException(ExceptionTool.firstToString(th));
        }
    }
    
    private final Object obj;
    
    public Java7_FileChannel(Object obj) {
        this.obj = obj;
    }
    
    public Object get() {
        return obj;
    }
}
