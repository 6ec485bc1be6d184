/*
 * Holds the process-wide ICQuery dialect. register replaces it, register(null) restores the H2
 * default, and current() installs that default on first use under double-checked locking on the
 * volatile field.
 */
package com.obsadex.client.net.repository.cache.db.jdbc;

public final class CQuery {

    private static volatile ICQuery CURRENT;

    private static final class Holder {
        private static final ICQuery DEFAULT = new CQueryH2();
    }

    public static void register(ICQuery query) {
        synchronized (CQuery.class) {
            CURRENT = query == null ? Holder.DEFAULT : query;
        }
    }

    public static ICQuery current() {
        if (CURRENT == null) {
            synchronized (CQuery.class) {
                if (CURRENT == null)
                    CURRENT = Holder.DEFAULT;
            }
        }
        return CURRENT;
    }

    private CQuery() {
    }
}
