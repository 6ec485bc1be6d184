package com.obsadex.common.rdiff;

import com.obsadex.common.io.file.FileHandler;

/**
 * Rdiff create patch command.
 */
public final class CreatePatchCommand extends ARdiffCommand {
    private final FileHandler sourceHandler;
    private final FileHandler deltaHandler;
    private final FileHandler patchHandler;

    /**
     * Constructor.
     *
     * @param sourceFilePath file to create patch file from
     * @param deltaFile file to apply
     * @param patchFile generates patched file
     * @param rdiffPath rdiff application path (not necessary in case of library version)
     */
    private CreatePatchCommand(final String sourceFilePath,
     final DeltaFile deltaFile, final PatchFile patchFile, final String rdiffPath) {
        super(rdiffPath);
        // deltaFile and patchFile must be non-null, since their paths are read here.
        this.sourceHandler = new FileHandler(sourceFilePath);
        this.deltaHandler = new FileHandler(deltaFile.getPath());
        this.patchHandler = new FileHandler(patchFile.getPath());
    }

    /**
     * Executes this command using rdiff library.
     *
     * @return the command result
     */
    protected @Override RdiffCommandResult executeCommand() {
        // Open old file
        RdiffCommandResult _result = RdiffLibrary.current().openFileRead(sourceHandler);
        // The source and delta are opened before the patched file is opened for writing. The first
        // failure returns at once; handlers not yet opened keep a null id and are skipped on
        // release.
        if (_result.getResult() != 0) {
            return _result;
        }
        // Open delta file
        _result = RdiffLibrary.current().openFileRead(deltaHandler);
        if (_result.getResult() != 0) {
            return _result;
        }
        // Open new file
        _result = RdiffLibrary.current().openFileWrite(patchHandler);
        if (_result.getResult() != 0) {
            return _result;
        }
        // Create patch
        return RdiffLibrary.current().createPatch(sourceHandler, deltaHandler, patchHandler);
    }

    /**
     * Called from the finally block in ARdiffCommand; closeFile results are ignored so every
     * opened file gets a close attempt.
     */
    @Override protected void releaseResources() {
        // Close source file
        if (sourceHandler.getId() != null) {
            RdiffLibrary.current().closeFile(sourceHandler);
        }
        // Close delta file
        if (deltaHandler.getId() != null) {
            RdiffLibrary.current().closeFile(deltaHandler);
        }
        // Close patched file
        if (patchHandler.getId() != null) {
            RdiffLibrary.current().closeFile(patchHandler);
        }
    }

    @Override protected String[] getArguments() {
        // Slot 0 is replaced by the executable path; the order matches the rdiff command line:
        // patch BASIS DELTA NEWFILE.
        return new String[] { null, "patch", sourceHandler.getPath(),
         deltaHandler.getPath(), patchHandler.getPath() };
    }

    /**
     * Executes this command.
     *
     * @param sourceFilePath file to create patch file from
     * @param deltaFile file to apply
     * @param patchFile generates patched file
     * @param useSeparateProcess true to use a separate process, false to use only library
     * @param rdiffPath rdiff application path (not necessary in case of library version)
     * @return the command result
     */
    public static RdiffCommandResult execute(final String sourceFilePath,
     final DeltaFile deltaFile, final PatchFile patchFile,
     final boolean useSeparateProcess, final String rdiffPath) {
        // A new command per call, so no handler state carries over between runs.
        return new CreatePatchCommand(sourceFilePath,
         deltaFile, patchFile, rdiffPath).execute(useSeparateProcess);
    }
}
