/*
 * Gives access to the static file operations of the JDK's java.nio.file.Files class through
 * reflection, passing and returning the Java7_* wrapper types instead of the JDK types. The Method
 * handles are looked up once when Clazz is initialized, and isSupported reports whether every
 * lookup succeeded, so it is the check to make before calling the other methods. Each operation
 * unwraps its Java7_Path arguments with get(), invokes the matching handle on Clazz.OBJECT and
 * wraps the JDK result again. Runtime exceptions pass through unchanged, and any other Throwable
 * is turned into an IOException whose message comes from ExceptionTool.firstToString.
 */
package com.obsadex.common.utils.system.posix.java7;

import com.obsadex.common.utils.AClass;
import com.obsadex.common.utils.ExceptionTool;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Set;

public final class Java7_Files {

    // Class

    public static final class Clazz extends AClass {

        /**
         * Java initializes static fields in textual order, and OBJECT and every Method field below
         * read INSTANCE, so INSTANCE must stay declared first or those initializers would see
         * null.
         */
        public static final Clazz INSTANCE = AClass.create(Clazz.class);

        /**
         * Every invokeMethod call in this class passes this object as the receiver.
         */
        private static final Object OBJECT = Clazz.INSTANCE.newObject();

        /**
         * A lookup can fail either by returning null or by throwing while Clazz is initialized,
         * and Supported.isSupported turns both outcomes into false.
         */
        private static final Method SET_POSIX_FILE_PERMISSIONS = Clazz.INSTANCE.getMethod("setPosixFilePermissions", Java7_Path.Clazz.INSTANCE.getClazz(), Set.class);
        private static final Method GET_FILE_ATTRIBUTE_VIEW = Clazz.INSTANCE.getMethod("getFileAttributeView", Java7_Path.Clazz.INSTANCE.getClazz(), Class.class, Java7_LinkOption.Clazz.INSTANCE.getClazzArray());
        private static final Method READ_ATTRIBUTES = Clazz.INSTANCE.getMethod("readAttributes", Java7_Path.Clazz.INSTANCE.getClazz(), Class.class, Java7_LinkOption.Clazz.INSTANCE.getClazzArray());
        private static final Method READ_SYMBOLIC_LINK = Clazz.INSTANCE.getMethod("readSymbolicLink", Java7_Path.Clazz.INSTANCE.getClazz());
        private static final Method CREATE_SYMBOLIC_LINK = Clazz.INSTANCE.getMethod("createSymbolicLink", Java7_Path.Clazz.INSTANCE.getClazz(), Java7_Path.Clazz.INSTANCE.getClazz(), Java7_FileAttribute.Clazz.INSTANCE.getClazzArray());
        private static final Method CREATE_LINK = Clazz.INSTANCE.getMethod("createLink", Java7_Path.Clazz.INSTANCE.getClazz(), Java7_Path.Clazz.INSTANCE.getClazz());

        @Override
        protected String getName() {
            // Naming the JDK class here is how the lookups above know which class to search.
            return "java.nio.file.Files";
        }

    }

    // Support

    private static final class Supported {

        private static final boolean isSupported() {
            try {
                // Supported is a holder class, so this runs once, the first time isSupported is
                // called. Catching Throwable also covers a failure inside Clazz's own static
                // initialization, which otherwise surfaces as an Error at the first access to
                // Clazz.
                return (((Clazz.INSTANCE != null) && (Clazz.SET_POSIX_FILE_PERMISSIONS != null) && (Clazz.GET_FILE_ATTRIBUTE_VIEW != null) && (Clazz.READ_ATTRIBUTES != null) && (Clazz.READ_SYMBOLIC_LINK != null) && (Clazz.CREATE_SYMBOLIC_LINK != null) && (Clazz.CREATE_LINK != null)));
            } catch (Throwable e) {
                return false;
            }
        }

        private static final boolean IS_SUPPORTED = isSupported();

    }

    public static boolean isSupported() {
        return Supported.IS_SUPPORTED;
    }

    // Method

    public static Java7_Path setPosixFilePermissions(Java7_Path path, Set<Java7_PosixFilePermission> perms)
            throws IOException {
        // A null set is a no-op that returns the given path without touching the file.
        if (perms == null) {
            return path;
        }
        try {
            // convert gives null for an empty set; it is passed on as an empty set, clearing all bits.
            Object _perms = Java7_PosixFilePermission.convert(perms);
            // A null path is not checked here, so path.get() throws NullPointerException, which
            // the catch below rethrows unchanged.
            return new Java7_Path(Clazz.INSTANCE.invokeMethod(
                                          Clazz.OBJECT, Clazz.SET_POSIX_FILE_PERMISSIONS, path.get(), (_perms == null) ? Collections.emptySet() : _perms));
        } catch (Throwable e) {
            // Any RuntimeException, such as one the JDK call itself throws, keeps its type.
            // Checked exceptions and Errors are reported as an IOException that carries only the
            // text from firstToString, not the cause object.
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new IOException(ExceptionTool.firstToString(e));
        }
    }

    /**
     * clazz is the wrapper type that gets built, and it needs a declared constructor taking one
     * Object. aclazz supplies the JDK view type that is passed to the JDK call, for example
     * Java7_PosixFileAttributeView.class paired with Java7_PosixFileAttributeView.Clazz.INSTANCE.
     * A missing constructor raises a checked reflective exception, which ends up as an
     * IOException.
     */
    public static <V extends Java7_FileAttributeView> V getFileAttributeView
            (Java7_Path path, Class<V> clazz, AClass aclazz, Java7_LinkOption... options)
            throws IOException {
        if (path == null) {
            throw new IOException("Path is null");
        }
        try {
            // When the JDK has no view of the requested type it returns null, and the wrapper is
            // then built around null instead of this method returning null.
            Object _o = Clazz.INSTANCE.invokeMethod(Clazz.OBJECT, Clazz.GET_FILE_ATTRIBUTE_VIEW, path.get(), aclazz.getClazz(), Java7_LinkOption.convert(options));
            // The result is whatever clazz constructs.
            return clazz.getDeclaredConstructor(Object.class).newInstance(_o);
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new IOException(ExceptionTool.firstToString(e));
        }
    }

    public static <V extends Java7_BasicFileAttributes> V readAttributes
            (Java7_Path path, Class<V> clazz, AClass aclazz, Java7_LinkOption... options)
            throws IOException {
        if (path == null) {
            throw new IOException("Path is null");
        }
        try {
            Object _o = Clazz.INSTANCE.invokeMethod(Clazz.OBJECT, Clazz.READ_ATTRIBUTES, path.get(), aclazz.getClazz(), Java7_LinkOption.convert(options));
            // If the JDK does not support the requested attributes type, it throws
            // UnsupportedOperationException, which passes through unchanged.
            return clazz.getDeclaredConstructor(Object.class).newInstance(_o);
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new IOException(ExceptionTool.firstToString(e));
        }
    }

    public static Java7_Path readSymbolicLink(Java7_Path path)
           throws IOException {
        if (path == null) {
            throw new IOException("Path is null");
        }
        try {
            // The returned path is the link's target as the JDK reads it, wrapped again.
            return new Java7_Path(Clazz.INSTANCE.invokeMethod(Clazz.OBJECT, Clazz.READ_SYMBOLIC_LINK, path.get()));
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new IOException(ExceptionTool.firstToString(e));
        }
    }

    public static Java7_Path createSymbolicLink(Java7_Path link, Java7_Path target, Java7_FileAttribute... attrs)
            throws IOException {
        if (link == null) {
            throw new IOException("Link is null");
        }
        if (target == null) {
            throw new IOException("Target is null");
        }
        try {
            // A null or empty attrs gives a zero-length array. The array's component type is the
            // JDK FileAttribute class, so it fits the reflective varargs parameter. For example,
            // two attrs give a length-2 array holding attrs[0].get() and attrs[1].get(), and a
            // null element throws NullPointerException.
            int _attrsL = (((attrs != null) && (attrs.length >= 1)) ? attrs.length : 0);
            Object _attrs = AClass.createArray(Java7_FileAttribute.Clazz.INSTANCE.getClazz(), _attrsL);
            for (int i = 0; (i < _attrsL); i++) {
                Array.set(_attrs, i, attrs[i].get());
            }
            return new Java7_Path(Clazz.INSTANCE.invokeMethod(Clazz.OBJECT, Clazz.CREATE_SYMBOLIC_LINK, link.get(), target.get(), _attrs));
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new IOException(ExceptionTool.firstToString(e));
        }
    }

    public static Java7_Path createLink(Java7_Path link, Java7_Path target)
            throws IOException {
        if (link == null) {
            throw new IOException("Link is null");
        }
        if (target == null) {
            throw new IOException("Target is null");
        }
        try {
            // Creates a hard link at link that points to the existing file target, and returns
            // link as wrapped by the JDK.
            return new Java7_Path(Clazz.INSTANCE.invokeMethod(Clazz.OBJECT, Clazz.CREATE_LINK, link.get(), target.get()));
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new IOException(ExceptionTool.firstToString(e));
        }
    }

}
