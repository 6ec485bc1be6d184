package com.obsadex.common.rdiff;

import com.obsadex.common.io.file.FileHandler;

/**
 * Rdiff create delta command.
 */
public final class CreateDeltaCommand extends ARdiffCommand {
    /**
     * Handlers hold only paths until the library opens them; a null id means the file was never
     * opened.
     */
    private final FileHandler signatureHandler;
    private final FileHandler sourceHandler;
    private final FileHandler deltaHandler;

    /**
     * Constructor.
     *
     * @param signatureFile signature file
     * @param sourceFilePath file to create delta file from
     * @param deltaFile generated delta file
     * @param rdiffPath rdiff application path (not necessary in case of library version)
     */
    private CreateDeltaCommand(final SignatureFile signatureFile,
     final String sourceFilePath, final DeltaFile deltaFile, final String rdiffPath) {
        super(rdiffPath);
        // signatureFile and deltaFile must be non-null, since their paths are read here.
        this.signatureHandler = new FileHandler(signatureFile.getPath());
        this.sourceHandler = new FileHandler(sourceFilePath);
        this.deltaHandler = new FileHandler(deltaFile.getPath());
    }

    /**
     * Executes this command using rdiff library.
     *
     * @return the command result
     */
    protected @Override RdiffCommandResult executeCommand() {
        // Open signature file
        RdiffCommandResult _result = RdiffLibrary.current().openFileRead(signatureHandler);
        // Inputs are opened before the delta file is opened for writing. The first failure returns
        // at once, leaving later handlers unopened for releaseResources to skip.
        if (_result.getResult() != 0) {
            return _result;
        }
        // Open source file
        _result = RdiffLibrary.current().openFileRead(sourceHandler);
        if (_result.getResult() != 0) {
            return _result;
        }
        // Open delta file
        _result = RdiffLibrary.current().openFileWrite(deltaHandler);
        if (_result.getResult() != 0) {
            return _result;
        }
        // Create delta
        return RdiffLibrary.current().createDelta(signatureHandler, sourceHandler, deltaHandler);
    }

    /**
     * Called from the finally block in ARdiffCommand; the results of closeFile are ignored, so one
     * failed close does not stop the others.
     */
    @Override protected void releaseResources() {
        // Close signature file
        if (signatureHandler.getId() != null) {
            RdiffLibrary.current().closeFile(signatureHandler);
        }
        // Close source file
        if (sourceHandler.getId() != null) {
            RdiffLibrary.current().closeFile(sourceHandler);
        }
        // Close delta file
        if (deltaHandler.getId() != null) {
            RdiffLibrary.current().closeFile(deltaHandler);
        }
    }

    @Override protected String[] getArguments() {
        // Slot 0 is filled with the executable path; the remaining order follows the rdiff command
        // line: delta SIGNATURE NEWFILE DELTA.
        return new String[] { null, "delta", signatureHandler.getPath(),
         sourceHandler.getPath(), deltaHandler.getPath() };
    }

    /**
     * Executes this command.
     *
     * @param signatureFile signature file
     * @param sourceFilePath file to create delta file from
     * @param deltaFile generated delta file
     * @param useSeparateProcess true to use a separate process, false to use only library
     * @param rdiffPath rdiff application path (not necessary in case of library version)
     * @return the command result
     */
    public static RdiffCommandResult execute(final SignatureFile signatureFile,
     final String sourceFilePath, final DeltaFile deltaFile,
     final boolean useSeparateProcess, final String rdiffPath) {
        // A new command per call, so handlers are never shared between runs.
        return new CreateDeltaCommand(signatureFile,
         sourceFilePath, deltaFile, rdiffPath).execute(useSeparateProcess);
    }
}
