/*
 * Reflective wrapper for a java.nio.file.FileSystem, used here to reach its user principal lookup
 * service, through which user and group names are resolved. Java7_FileSystems.getDefault produces
 * an instance, and getUserPrincipalLookupService wraps the service in
 * Java7_UserPrincipalLookupService. Clazz resolves the class and method once, and Supported caches
 * the outcome.
 */
package com.obsadex.common.utils.system.posix.java7;

import com.obsadex.common.utils.AClass;

import java.lang.reflect.Method;

public class Java7_FileSystem {
    public static final class Clazz extends AClass {
        public static final Clazz INSTANCE = create(Clazz.class);
        public static final Method GET_USER_PRINCIPAL_LOOKUP_SERVICE = INSTANCE.getMethod("getUserPrincipalLookupService");
        
        @Override
        protected String getName() {
            return "java.nio.file.FileSystem";
        }
    }
    
    private static final class Supported {
        private static final boolean IS_SUPPORTED = isSupported();
        
        private static boolean isSupported() {
            try {
                return Clazz.INSTANCE != null && Clazz.GET_USER_PRINCIPAL_LOOKUP_SERVICE != null;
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
    
    public Java7_FileSystem(Object obj) {
        this.obj = obj;
    }
    
    public Object get() {
        return obj;
    }
    
    public Java7_UserPrincipalLookupService getUserPrincipalLookupService() {
        try {
            // Unchecked exceptions from the call are rethrown as is and checked ones are wrapped
            // in RuntimeException, so callers never get an IOException here.
            return new Java7_UserPrincipalLookupService(Clazz.INSTANCE.invokeMethod(obj, Clazz.GET_USER_PRINCIPAL_LOOKUP_SERVICE));
        } catch (Throwable th) {
            if (th instanceof RuntimeException) {
                throw (RuntimeException) th;
            }
            
            throw new RuntimeException(th);
        }
    }
}
