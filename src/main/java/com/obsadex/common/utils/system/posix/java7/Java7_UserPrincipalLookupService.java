/*
 * Wraps a java.nio.file.attribute.UserPrincipalLookupService object obtained elsewhere and
 * resolves user and group names through it by reflection, wrapping the results as
 * Java7_UserPrincipal or Java7_GroupPrincipal. Both lookup Methods are resolved once when Clazz
 * initializes, and isSupported is true only when the class and both methods were found. Lookup
 * failures reach the caller as IOException.
 */
package com.obsadex.common.utils.system.posix.java7;

import com.obsadex.common.utils.AClass;
import com.obsadex.common.utils.ExceptionTool;

import java.io.IOException;
import java.lang.reflect.Method;

public class Java7_UserPrincipalLookupService {
    public static final class Clazz extends AClass {

        public static final Clazz INSTANCE = AClass.create(Clazz.class);

        /**
         * These are declared after INSTANCE because static fields initialize in order; both
         * lookups take a single String argument.
         */
        private static final Method LOOKUP_PRINCIPAL_BY_NAME = INSTANCE.getMethod("lookupPrincipalByName", String.class);
        private static final Method LOOKUP_PRINCIPAL_BY_GROUP_NAME = INSTANCE.getMethod("lookupPrincipalByGroupName", String.class);

        @Override
        protected String getName() {
            return "java.nio.file.attribute.UserPrincipalLookupService";
        }
    }

    /**
     * Lazy holder: the check runs on the first isSupported call, and a Throwable during Clazz
     * initialization counts as unsupported.
     */
    private static final class Supported {
        private static final boolean IS_SUPPORTED = isSupported();

        private static boolean isSupported() {
            try {
                return Clazz.INSTANCE != null
                        && Clazz.LOOKUP_PRINCIPAL_BY_NAME != null
                        && Clazz.LOOKUP_PRINCIPAL_BY_GROUP_NAME != null;
            } catch (Throwable e) {
                return false;
            }
        }
    }

    public static boolean isSupported() {
        return Supported.IS_SUPPORTED;
    }

    private final Object obj;

    public Java7_UserPrincipalLookupService(Object obj) {
        this.obj = obj;
    }

    public Object get() {
        return obj;
    }

    /**
     * A null name returns null without touching the service. A failure that is not a
     * RuntimeException becomes an IOException whose message is ExceptionTool.firstToString of the
     * cause, and the same holds for group lookups below.
     */
    public Java7_UserPrincipal lookupPrincipalByName(String name) throws IOException {
        if (name == null) return null;
        try {
            return new Java7_UserPrincipal(Clazz.INSTANCE.invokeMethod(obj, Clazz.LOOKUP_PRINCIPAL_BY_NAME, name));
        } catch (Throwable e) {
            if (e instanceof RuntimeException) throw (RuntimeException) e;
            throw new IOException(ExceptionTool.firstToString(e));
        }
    }

    public Java7_GroupPrincipal lookupPrincipalByGroupName(String name) throws IOException {
        if (name == null) return null;
        try {
            return new Java7_GroupPrincipal(Clazz.INSTANCE.invokeMethod(obj, Clazz.LOOKUP_PRINCIPAL_BY_GROUP_NAME, name));
        } catch (Throwable e) {
            if (e instanceof RuntimeException) throw (RuntimeException) e;
            throw new IOException(ExceptionTool.firstToString(e));
        }
    }
}
