/*
 * Maps the listed open-option names onto the constants of java.nio.file.StandardOpenOption, which
 * are found by name through the reflective AClass helper, so reflective file calls can use them.
 * isSupported reports, once, whether that class resolved.
 */
package com.obsadex.common.utils.system.posix.java7;

import com.obsadex.common.conversion.CollectionConverter;
import com.obsadex.common.utils.AClass;

import java.util.LinkedList;
import java.util.List;

public enum Java7_StandardOpenOption implements Java7_OpenOption {
    APPEND,
    CREATE,
    CREATE_NEW,
    DELETE_ON_CLOSE,
    DSYNC,
    READ,
    SPARSE,
    SYNC,
    TRUNCATE_EXISTING,
    WRITE;

    public static final class Clazz extends AClass {

        public static final Clazz INSTANCE = AClass.create(Clazz.class);

        @Override
        protected String getName() {
            return "java.nio.file.StandardOpenOption";
        }
    }

    /**
     * Lazy holder: the check runs on the first isSupported call, and any Throwable while
     * initializing Clazz counts as unsupported.
     */
    private static final class Supported {
        private static final boolean IS_SUPPORTED = isSupported();

        private static boolean isSupported() {
            try {
                return Clazz.INSTANCE != null;
            } catch (Throwable e) {
                return false;
            }
        }
    }

    public static boolean isSupported() {
        return Supported.IS_SUPPORTED;
    }

    public static Object[] convert(Java7_StandardOpenOption... perms) {
        if (perms == null) return null;
        List<Object> _result = new LinkedList<>();
        for (Java7_StandardOpenOption p : perms) {
            // Constants are matched by name, and names that getEnum cannot resolve are dropped, so
            // the result may be shorter than the input while keeping input order.
            Object _o = Clazz.INSTANCE.getEnum(p.toString());
            if (_o != null) _result.add(_o);
        }
        return CollectionConverter.toArray(_result);
    }
}
