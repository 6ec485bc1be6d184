/*
 * Wraps a JDK PosixFileAttributeView, which it holds through Java7_BasicFileAttributeView and
 * reaches with get(). It invokes the view's group, permission and owner methods by reflection. The
 * Method lookups in Clazz depend on Java7_GroupPrincipal.Clazz and Java7_UserPrincipal.Clazz, so
 * those classes are initialized first, and a failure in them also makes isSupported false. The
 * setters that take an object return without any call when given null, and checked failures from
 * all four methods become an IOException. Instances usually come from
 * Java7_Files.getFileAttributeView.
 */
package com.obsadex.common.utils.system.posix.java7;

import com.obsadex.common.utils.AClass;
import com.obsadex.common.utils.ExceptionTool;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Set;

public class Java7_PosixFileAttributeView extends Java7_BasicFileAttributeView {

    public Java7_PosixFileAttributeView(Object obj) {
        super(obj);
    }

    // Class

    public static final class Clazz extends AClass {

        public static final Java7_PosixFileAttributeView.Clazz INSTANCE = AClass.create(Java7_PosixFileAttributeView.Clazz.class);

        /**
         * The parameter types must match the JDK signatures exactly. A lookup that fails makes
         * isSupported false instead of failing later at a call.
         */
        private static final Method SET_GROUP = Java7_PosixFileAttributeView.Clazz.INSTANCE.getMethod("setGroup", Java7_GroupPrincipal.Clazz.INSTANCE.getClazz());
        private static final Method SET_PERMISSIONS = Java7_PosixFileAttributeView.Clazz.INSTANCE.getMethod("setPermissions", Set.class);
        private static final Method GET_OWNER = Java7_PosixFileAttributeView.Clazz.INSTANCE.getMethod("getOwner");
        private static final Method SET_OWNER = Java7_PosixFileAttributeView.Clazz.INSTANCE.getMethod("setOwner", Java7_UserPrincipal.Clazz.INSTANCE.getClazz());

        @Override
        protected String getName() {
            return "java.nio.file.attribute.PosixFileAttributeView";
        }

    }

    // Support

    private static final class Supported {

        private static final boolean isSupported() {
            try {
                // All four handles must be present. Whether INSTANCE itself is usable is checked
                // first, and the && operator stops at the first null.
                return (((Java7_PosixFileAttributeView.Clazz.INSTANCE != null) && (Java7_PosixFileAttributeView.Clazz.SET_GROUP != null) && (Java7_PosixFileAttributeView.Clazz.SET_PERMISSIONS != null) && (Java7_PosixFileAttributeView.Clazz.GET_OWNER != null) && (Java7_PosixFileAttributeView.Clazz.SET_OWNER != null)));
            } catch (Throwable e) {
                return false;
            }
        }

        private static final boolean IS_SUPPORTED = isSupported();

    }

    public static boolean isSupported() {
        return Java7_PosixFileAttributeView.Supported.IS_SUPPORTED;
    }

    // Method

    @Override
    public Java7_PosixFileAttributes readAttributes()
            throws IOException {
        // The cast only succeeds if the inherited readAttributes produced a
        // Java7_PosixFileAttributes. Any other object causes a ClassCastException.
        return (Java7_PosixFileAttributes) super.readAttributes();
    }

    public void setGroup(Java7_GroupPrincipal group)
            throws IOException {
        // A null group leaves the file's group as it is and makes no reflective call.
        if (group == null) {
            return;
        }
        try {
            // The receiver is the wrapped JDK view from get(), not a shared static object as in
            // Java7_Files.
            Java7_PosixFileAttributeView.Clazz.INSTANCE.invokeMethod(get(), Java7_PosixFileAttributeView.Clazz.SET_GROUP, group.get());
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new IOException(ExceptionTool.firstToString(e));
        }
    }

    public void setPermissions(Set<Java7_PosixFilePermission> perms)
            throws IOException {
        // A null set returns without calling setPermissions, so the existing permissions stay.
        if (perms == null) {
            return;
        }
        try {
            // convert gives null for an empty set; it is passed on as an empty set, clearing all bits.
            Object _perms = Java7_PosixFilePermission.convert(perms);
            Java7_PosixFileAttributeView.Clazz.INSTANCE.invokeMethod(get(), Java7_PosixFileAttributeView.Clazz.SET_PERMISSIONS, (_perms == null) ? Collections.emptySet() : _perms);
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new IOException(ExceptionTool.firstToString(e));
        }
    }

    public Java7_UserPrincipal getOwner()
            throws IOException {
        try {
            // The JDK's owner principal is always wrapped as a plain Java7_UserPrincipal, even
            // when the returned object is also a group principal.
            return new Java7_UserPrincipal(Java7_PosixFileAttributeView.Clazz.INSTANCE.invokeMethod(get(), Java7_PosixFileAttributeView.Clazz.GET_OWNER));
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new IOException(ExceptionTool.firstToString(e));
        }
    }

    public void setOwner(Java7_UserPrincipal owner)
            throws IOException {
        // A null owner returns without any call, so the file's owner stays unchanged.
        if (owner == null) {
            return;
        }
        try {
            Java7_PosixFileAttributeView.Clazz.INSTANCE.invokeMethod(get(), Java7_PosixFileAttributeView.Clazz.SET_OWNER, owner.get());
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new IOException(ExceptionTool.firstToString(e));
        }
    }

}
