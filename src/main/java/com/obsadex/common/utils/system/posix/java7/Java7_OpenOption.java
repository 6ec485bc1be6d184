/*
 * Holds only a Clazz naming the JDK OpenOption type and, unlike its sibling wrappers, has no
 * isSupported check.
 */
package com.obsadex.common.utils.system.posix.java7;

import com.obsadex.common.utils.AClass;

public interface Java7_OpenOption {

    // Class

    public static final class Clazz extends AClass {

        public static final Clazz INSTANCE = AClass.create(Clazz.class);

        @Override
        protected String getName() {
            return "java.nio.file.OpenOption";
        }

    }

}
