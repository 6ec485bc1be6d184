/*
 * Integer codes that choose which relative path and default port Services produces.
 */
package com.obsadex.common.globalsettings;

public final class CServiceType {

    public static final int REPOSITORY = 0;
    public static final int DATASTORES = 1;
    public static final int MANAGEMENT = 2;
}
