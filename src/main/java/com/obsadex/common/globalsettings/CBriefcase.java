/*
 * Holds process-wide constants for the briefcase virtual host and its project name, building the
 * host once when the class loads.
 */
package com.obsadex.common.globalsettings;

import com.obsadex.client.net.repository.VirtualHost;

public final class CBriefcase {

    public static final VirtualHost HOST = initializeBriefcaseVirtualHost();
    public static final String PROJECT_NAME = "GLOBAL";

    public static final String HOST_NAME = "BRIEFCASE_HOST_NAME";

    /**
     * Any Throwable from the VirtualHost constructor is swallowed, so HOST is null instead of the
     * class failing to load; HOST_NAME is a compile-time constant, so it is already usable here
     * although it is declared below HOST.
     */
    private static VirtualHost initializeBriefcaseVirtualHost() {
        try {
            return new VirtualHost(HOST_NAME);
        } catch (Throwable e) {
            return null;
        }
    }
}
