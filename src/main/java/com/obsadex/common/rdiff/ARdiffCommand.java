package com.obsadex.common.rdiff;

import com.obsadex.common.utils.ExceptionTool;
import com.obsadex.common.utils.ExternalCommand;
import com.obsadex.common.utils.Logger;
import com.obsadex.common.utils.LoggerFactory;

/**
 * Abstract Rdiff command.
 */
public abstract class ARdiffCommand {
    /**
     * Only failures are logged here; successful runs are silent.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(ARdiffCommand.class.getName());
    /**
     * May be null, in which case the plain command name "rdiff" is used as the executable.
     */
    private final String rdiffPath;

    /**
     * Creates rdiff command object.
     *
     * @param rdiffPath rdiff application path (not necessary in case of library version)
     */
    protected ARdiffCommand(final String rdiffPath) {
        this.rdiffPath = rdiffPath;
    }

    /**
     * This method is supposed to execute command using the rdiff library.
     *
     * @return command result
     */
    protected abstract RdiffCommandResult executeCommand();

    /**
     * This method is supposed to release resources.
     */
    protected abstract void releaseResources();

    /**
     * This method is supposed to return all arguments for the separate command process.
     * The first element of the string array should be a null value. This value will be replaced by
     * {@link ARdiffCommand#rdiffPath}.
     *
     * @return the arguments for the separate command process
     */
    protected abstract String[] getArguments();

    /**
     * Returns command to execute.
     *
     * @return command to execute
     */
    private String[] getCommand() {
        // Each shown subclass builds a new array per call, so writing slot 0 below does not leak
        // into later calls.
        final String[] _args = getArguments();
        // Command can not be empty
        if (_args == null) {
            return null;
        }
        // Set command path
        _args[0] = rdiffPath == null ? "rdiff" : rdiffPath;
        // Return command
        return _args;
    }

    /**
     * Executes this command using separate process.
     *
     * @return command result
     */
    private RdiffCommandResult executeProcess() {
        // A result of -1 here marks "process could not be run" and makes execute retry through the
        // library.
        final ExternalCommand.Result _r = ExternalCommand.execute(getCommand(), null, null, null, false);
        if (_r.getException() != null) {
            return new RdiffCommandResult(-1, _r.getException());
        }
        // The process result becomes the command result; RdiffCommandResult discards any error
        // text when that result is 0.
        return new RdiffCommandResult(_r.getResult(),
                _r.getError() == null ? null : new Throwable(_r.getError()));
    }

    /**
     * Executes this command directly using rdiff library.
     *
     * @return command result
     */
    private RdiffCommandResult executeLibrary() {
        try {
            return executeCommand();
        } finally {
            // Runs even when an open step fails, so files opened before the failure are still
            // closed.
            releaseResources();
        }
    }

    /**
     * Executes this command.
     *
     * @param useSeparateProcess true to use a separate process, false to use only library
     * @return the command result
     */
    protected final RdiffCommandResult execute(final boolean useSeparateProcess) {
        RdiffCommandResult _r = (useSeparateProcess ? executeProcess() : executeLibrary());
        // Fall back to the library when the separate process could not be run
        if (_r.getResult() == -1 && useSeparateProcess) {
            // Only -1 triggers the fallback; any other failing result from the process is returned
            // as is. The library result replaces the process result entirely.
            _r = executeLibrary();
        }
        if (!_r.isSuccess()) {
            LOGGER.error("Rdiff command error (R): ({}) {}",
                    _r.getResult(), ExceptionTool.firstToString(_r.getCommandError()));
        }
        return _r;
    }
}
