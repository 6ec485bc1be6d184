package com.obsadex.client.remote;

/**
 * Defines overwrite behavior of existing files.
 */
public class CRemoteCommandOverwritePolicy {

    /**
     * Never overwrite.
     */
    public static final int NEVER = 0;

    /**
     * Overwrite identical files only
     */
    public static final int IF_IDENTICAL = 1;

    /**
     * Overwrite all
     */
    public static final int ALWAYS = 2;
}
