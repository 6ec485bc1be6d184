package com.obsadex.common.functionality.repository.panel.logs.list;

/**
 * List of available types of logs (from logtype field).
 *
 */
public final class CLogType {

    /**
     * It all went fine :)
     */
    public static final String OK = "OK";

    /**
     * Something needs to be looked at :|
     */
    public static final String WARNING = "NOTICE";

    /**
     * There is an error :(
     */
    public static final String ERROR = "ERROR";

}
