/*
 * Gives reflective access to a java.nio.file.attribute.BasicFileAttributes object, such as the one
 * built by Java7_BasicFileAttributeView.readAttributes. Clazz resolves the class and its nine
 * accessor methods once, and Supported folds them into one cached flag. Each instance method calls
 * one accessor on the wrapped object. Time values come back as Java7_FileTime, and boolean and
 * size results are unboxed with defaults for null. Any checked Throwable from a call is wrapped in
 * a RuntimeException, so none of these methods declares IOException.
 */
package com.obsadex.common.utils.system.posix.java7;

import com.obsadex.common.utils.AClass;

import java.lang.reflect.Method;

public class Java7_BasicFileAttributes {

    public static final class Clazz extends AClass {
        public static final Clazz INSTANCE = create(Clazz.class);
        /**
         * Each accessor is looked up by name with no parameter types. If any of the nine is null
         * or its lookup throws, isSupported reports false for the whole wrapper.
         */
        private static final Method LAST_MODIFIED_TIME = INSTANCE.getMethod("lastModifiedTime"); 
        private static final Method LAST_ACCESS_TIME = INSTANCE.getMethod("lastAccessTime");
        private static final Method CREATION_TIME = INSTANCE.getMethod("creationTime");
        private static final Method SIZE = INSTANCE.getMethod("size");
        private static final Method IS_REGULAR_FILE = INSTANCE.getMethod("isRegularFile");
        private static final Method IS_DIRECTORY = INSTANCE.getMethod("isDirectory");
        private static final Method IS_SYMBOLIC_LINK = INSTANCE.getMethod("isSymbolicLink");
        private static final Method IS_OTHER = INSTANCE.getMethod("isOther");
        private static final Method FILE_KEY = INSTANCE.getMethod("fileKey");

        @Override
        protected String getName() {
            return "java.nio.file.attribute.BasicFileAttributes";
        }
    }

    private static final class Supported {
        /**
         * Computed once, on the first isSupported call; an error raised while Clazz initialises is
         * caught in the check rather than escaping.
         */
        private static final boolean IS_SUPPORTED = isSupported();

        private static boolean isSupported() {
            try {
                return Clazz.INSTANCE != null
                        && Clazz.LAST_MODIFIED_TIME != null
                        && Clazz.LAST_ACCESS_TIME != null
                        && Clazz.CREATION_TIME != null
                        && Clazz.SIZE != null
                        && Clazz.IS_REGULAR_FILE != null
                        && Clazz.IS_DIRECTORY != null
                        && Clazz.IS_SYMBOLIC_LINK != null
                        && Clazz.IS_OTHER != null
                        && Clazz.FILE_KEY != null;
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
     * Not checked here; every accessor passes it to invokeMethod as the receiver.
     */
    private final Object obj;

    public Java7_BasicFileAttributes(Object obj) {
        this.obj = obj;
    }

    public Object get() {
        return obj;
    }

    public Java7_FileTime lastModifiedTime() {
        try {
            // Checked throwables are wrapped in RuntimeException with the original kept as cause,
            // unlike the IOException path in the view class. Unchecked ones are rethrown as is.
            return new Java7_FileTime(Clazz.INSTANCE.invokeMethod(obj, Clazz.LAST_MODIFIED_TIME));
        } catch (Throwable th) {
            if (th instanceof RuntimeException) {
                throw (RuntimeException)th;
            }
            
            throw new RuntimeException(th);
        }
    }
    
    public Java7_FileTime lastAccessTime() {
        try {
            return new Java7_FileTime(Clazz.INSTANCE.invokeMethod(obj, Clazz.LAST_ACCESS_TIME));
        } catch (Throwable th) {
            if (th instanceof RuntimeException) {
                throw (RuntimeException)th;
            }
            
            throw new RuntimeException(th);
        }
    }
    
    public Java7_FileTime creationTime() {
        try {
            return new Java7_FileTime(Clazz.INSTANCE.invokeMethod(obj, Clazz.CREATION_TIME));
        } catch (Throwable th) {
            if (th instanceof RuntimeException) {
                throw (RuntimeException)th;
            }
            
            throw new RuntimeException(th);
        }
    }
    
    public boolean isRegularFile() {
        try {
            // The cast assumes a Boolean result. A null result reads as false rather than being
            // unboxed, which would throw.
            Boolean result = (Boolean) Clazz.INSTANCE.invokeMethod(obj, Clazz.IS_REGULAR_FILE);
            return result != null && result;
        } catch (Throwable th) {
            if (th instanceof RuntimeException) {
                throw (RuntimeException)th;
            }
            
            throw new RuntimeException(th);
        }
    }
    
    public boolean isDirectory() {
        try {
            Boolean result = (Boolean) Clazz.INSTANCE.invokeMethod(obj, Clazz.IS_DIRECTORY);
            return result != null && result;
        } catch (Throwable th) {
            if (th instanceof RuntimeException) {
                throw (RuntimeException)th;
            }
            
            throw new RuntimeException(th);
        }
    }
    
    public boolean isSymbolicLink() {
        try {
            Boolean result = (Boolean) Clazz.INSTANCE.invokeMethod(obj, Clazz.IS_SYMBOLIC_LINK);
            return result != null && result;
        } catch (Throwable th) {
            if (th instanceof RuntimeException) {
                throw (RuntimeException)th;
            }
            
            throw new RuntimeException(th);
        }
    }
    
    public boolean isOther() {
        try {
            Boolean result = (Boolean) Clazz.INSTANCE.invokeMethod(obj, Clazz.IS_OTHER);
            return result != null && result;
        } catch (Throwable th) {
            if (th instanceof RuntimeException) {
                throw (RuntimeException)th;
            }
            
            throw new RuntimeException(th);
        }
    }
    
    public long size() {
        try {
            // A null result maps to -1, so no value can be told apart from a real size: an empty
            // file gives 0, not -1.
            Long result = (Long) Clazz.INSTANCE.invokeMethod(obj, Clazz.SIZE);
            return result == null ? -1 : result;
        } catch (Throwable th) {
            if (th instanceof RuntimeException) {
                throw (RuntimeException)th;
            }
            
            throw new RuntimeException(th);
        }
    }
    
    public Object fileKey() {
        try {
            // Returned raw, without a wrapper, because its type depends on the file system. The
            // underlying API may return null when no key is available.
            return Clazz.INSTANCE.invokeMethod(obj, Clazz.FILE_KEY);
        } catch (Throwable th) {
            if (th instanceof RuntimeException) {
                throw (RuntimeException)th;
            }
            
            throw new RuntimeException(th);
        }
    }
}
