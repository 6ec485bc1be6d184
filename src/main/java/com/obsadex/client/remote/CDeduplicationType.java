/*
 * Registers the five deduplication modes as name and code pairs in one shared AEnums instance.
 */
package com.obsadex.client.remote;

import com.obsadex.client.remote.enums.AEnums;
import com.obsadex.client.remote.enums.CEnum;

public final class CDeduplicationType extends AEnums {

    public static final CEnum AUTO = new CEnum("Auto", 0);
    public static final CEnum NON = new CEnum("Non", 1);
    public static final CEnum DELTA_INCREMENTAL = new CEnum("TrueDeltaIncremental", 2);
    public static final CEnum DELTA_DIFFERENTIAL = new CEnum("TrueDeltaDifferential", 3);
    public static final CEnum CHUNKS = new CEnum("Chanks", 4);

    private CDeduplicationType() {

        super(AUTO, NON, DELTA_INCREMENTAL, DELTA_DIFFERENTIAL, CHUNKS);
    }

    /**
     * Must follow the constants, since static fields are initialised in source order.
     */
    public static final CDeduplicationType INSTANCE = new CDeduplicationType();
}
