/*
 * Mirrors the JDK LinkOption enum by name and converts wrapper constants into the JDK constants
 * that Java7_Files passes to its reflective calls.
 */
package com.obsadex.common.utils.system.posix.java7;

import com.obsadex.common.conversion.CollectionConverter;
import com.obsadex.common.utils.AClass;

import java.util.LinkedList;
import java.util.List;

public enum Java7_LinkOption {

    NOFOLLOW_LINKS;

    // Class

    public static final class Clazz extends AClass {

        public static final Clazz INSTANCE = AClass.create(Clazz.class);

        @Override
        protected String getName() {
            return "java.nio.file.LinkOption";
        }

    }

    // Support

    private static final class Supported {

        private static final boolean isSupported() {
            try {
                return (Clazz.INSTANCE != null);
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

    public static Object[] convert(Java7_LinkOption... perms) {
        if (perms == null) {
            return null;
        }
        List<Object> _result = new LinkedList<Object>();
        for (Java7_LinkOption p : perms) {
            // Each wrapper constant is matched to the JDK constant with the same name. A constant
            // with no match is dropped, and a null element throws NullPointerException on
            // toString.
            Object _o = Clazz.INSTANCE.getEnum(p.toString());
            if (_o != null) {
                _result.add(_o);
            }
        }
        // For example, {NOFOLLOW_LINKS} gives a one-element array holding the JDK's
        // NOFOLLOW_LINKS, and an empty input gives a result with nothing in it.
        return CollectionConverter.toArray(_result);
    }

}
