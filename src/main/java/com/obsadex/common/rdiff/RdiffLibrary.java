package com.obsadex.common.rdiff;

/**
 * Rdiff library class.
 */
public final class RdiffLibrary {
    //The volatile keyword ensures both concurrent RdiffLibrary registration and initialization
    private static volatile IRdiffLibrary CURRENT;

    /**
     * The default Rdiff library for threads that
     * need a library before any library is registered.
     */
    private static final class Holder {
        /**
         * Holder is initialized on first access, so the default library is built only when it is
         * first needed.
         */
        private static final IRdiffLibrary DEFAULT = new DefaultRdiffLibrary();
    }

    /**
     * Registers the given Rdiff library.
     *
     * @param rdiffLibrary the instance of Rdiff library or null to set the default Rdiff library
     */
    public static void register(final IRdiffLibrary rdiffLibrary) {
        synchronized (RdiffLibrary.class) {
            // Passing null restores the shared default rather than leaving no library.
            CURRENT = rdiffLibrary == null ? Holder.DEFAULT : rdiffLibrary;
        }
    }

    /**
     * Returns current Rdiff library.
     *
     * The method returns local variable for more thread safety.
     *
     * @return the library that is used by the system runtime, never {@code null}
     */
    public static IRdiffLibrary current() {
        // The volatile field is read once into a local, so the null check and the return see the
        // same instance even during a concurrent register.
        IRdiffLibrary _r = CURRENT;
        if (_r == null) {
            synchronized (RdiffLibrary.class) {
                _r = CURRENT;
                if (_r == null) {
                    // The first caller installs the default; a later register call replaces it.
                    CURRENT = _r = Holder.DEFAULT;
                }
            }
        }
        return _r;
    }

    /**
     * Constructor.
     */
    private RdiffLibrary() {
    }
}
