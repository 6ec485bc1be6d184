package com.obsadex.common.rdiff;

/**
 * Rdiff command result class.
 */
public final class RdiffCommandResult {
    private final int result;
    private final Throwable commandError;

    /**
     * Constructor for unknown result.
     */
    public RdiffCommandResult() {
        // -1 is the same value ARdiffCommand reads as "process could not run", so this result
        // triggers the library fallback.
        result = -1;
        commandError = new Throwable("Unknown");
    }

    /**
     * Constructor.
     *
     * @param result the result
     * @param commandError the command error
     */
    public RdiffCommandResult(final int result, final Throwable commandError) {
        this.result = result;
        // A zero result never carries an error, so getCommandError is null whenever isSuccess is
        // true.
        this.commandError = result == 0 ? null : commandError;
    }

    /**
     * @return true if there is no error, and false otherwise
     */
    public boolean isSuccess() {
        return result == CRdiffCommandResult.DONE;
    }

    /**
     * @return the result
     */
    public int getResult() {
        return result;
    }

    /**
     * @return the command error
     */
    public Throwable getCommandError() {
        return commandError;
    }
}
