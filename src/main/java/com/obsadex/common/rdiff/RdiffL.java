package com.obsadex.common.rdiff;

import com.obsadex.common.utils.AClassExt;

/**
 * Implementation of {@link AClassExt} class for {@link IRdiffLibrary} objects.
 */
public class RdiffL extends AClassExt<IRdiffLibrary> {
    /**
     * Singleton instance.
     */
    private static final RdiffL INSTANCE = new RdiffL();

    /**
     * Constructor.
     */
    private RdiffL() {
    }

    @Override
    public IRdiffLibrary initializeDefault() {
        // The commands in this package read RdiffLibrary.current(), not this registry, so
        // registering here does not change what they use.
        return new DefaultRdiffLibrary();
    }

    /**
     * Registers Rdiff library
     *
     * @param lib the Rdiff library
     */
    public static void register(final IRdiffLibrary lib) {
        INSTANCE.setCurrent(lib);
    }

    /**
     * @return the current Rdiff library
     */
    public static IRdiffLibrary current() {
        return INSTANCE.getCurrent();
    }
}
