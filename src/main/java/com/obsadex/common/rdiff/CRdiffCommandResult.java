package com.obsadex.common.rdiff;

/**
 * Rdiff command result constants class.
 */
public final class CRdiffCommandResult {
    /*
     * librsync defines its result codes in the enum rs_result, from librsync.h.
     * The codes are:
     * RS_DONE = 0 (operation completed successfully)
     * RS_BLOCKED = 1 (returned by rs_job_iter when input or output runs out)
     * RS_RUNNING = 2
     * RS_TEST_SKIPPED = 77
     * RS_IO_ERROR = 100
     * RS_SYNTAX_ERROR = 101
     * RS_MEM_ERROR = 102
     * RS_INPUT_ENDED = 103
     * RS_BAD_MAGIC = 104
     * RS_UNIMPLEMENTED = 105
     * RS_CORRUPT = 106
     * RS_INTERNAL_ERROR = 107
     * RS_PARAM_ERROR = 108
     */

    /**
     * Operation completed successfully.
     */
    public static final int DONE = 0;
    /**
     * Returned by rs_job_iter when input or output runs out.
     */
    public static final int BLOCKED = 1;
    /**
     * Running.
     */
    public static final int RUNNING = 2;
    /**
     * Test skipped.
     */
    public static final int TEST_SKIPPED = 77;
    /**
     * IO error.
     */
    public static final int IO_ERROR = 100;
    /**
     * Syntax error.
     */
    public static final int SYNTAX_ERROR = 101;
    /**
     * Memory error.
     */
    public static final int MEM_ERROR = 102;
    /**
     * Input ended.
     */
    public static final int INPUT_ENDED = 103;
    /**
     * Bad magic.
     */
    public static final int BAD_MAGIC = 104;
    /**
     * Unimplemented.
     */
    public static final int UNIMPLEMENTED = 105;
    /**
     * Corrupt.
     */
    public static final int CORRUPT = 106;
    /**
     * Internal error.
     */
    public static final int INTERNAL_ERROR = 107;
    /**
     * Parameter error.
     */
    public static final int PARAM_ERROR = 108;
}
