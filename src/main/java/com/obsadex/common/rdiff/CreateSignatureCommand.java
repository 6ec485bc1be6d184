package com.obsadex.common.rdiff;

import com.obsadex.common.io.file.FileHandler;

/**
 * Rdiff create signature command.
 */
public final class CreateSignatureCommand extends ARdiffCommand {
    private final FileHandler sourceHandler;
    private final FileHandler signatureHandler;
    /**
     * Passed unchanged to the library or the command line; no range check is made here, so invalid
     * sizes are reported by whichever backend runs.
     */
    private final int blockSize;
    private final int strongSumLen;

    /**
     * Constructor.
     *
     * @param sourceFilePath file to create signature file from
     * @param signatureFile generated signature file
     * @param blockSize the signature block size
     * @param strongSumLen the strong sum length
     * @param rdiffPath rdiff application path (not necessary in case of library version)
     */
    private CreateSignatureCommand(final String sourceFilePath,
     final SignatureFile signatureFile, final int blockSize,
     final int strongSumLen, final String rdiffPath) {
        super(rdiffPath);
        this.sourceHandler = new FileHandler(sourceFilePath);
        // signatureFile must be non-null, since its path is read here.
        this.signatureHandler = new FileHandler(signatureFile.getPath());
        this.blockSize = blockSize;
        this.strongSumLen = strongSumLen;
    }

    /**
     * Executes this command using rdiff library.
     *
     * @return command result
     */
    protected @Override RdiffCommandResult executeCommand() {
        // Open source file
        RdiffCommandResult _result = RdiffLibrary.current().openFileRead(sourceHandler);
        // The source is opened before the signature file is opened for writing. If the source
        // fails, the signature handler stays unopened and releaseResources skips it.
        if (_result.getResult() != 0) {
            return _result;
        }
        // Open signature file
        _result = RdiffLibrary.current().openFileWrite(signatureHandler);
        if (_result.getResult() != 0) {
            return _result;
        }
        // Create signature
        return RdiffLibrary.current().createSignature(sourceHandler,
         signatureHandler, blockSize, strongSumLen);
    }

    /**
     * Called from the finally block in ARdiffCommand; closeFile results are ignored.
     */
    @Override protected void releaseResources() {
        // Close source file
        if (sourceHandler.getId() != null) {
            RdiffLibrary.current().closeFile(sourceHandler);
        }
        // Close signature file
        if (signatureHandler.getId() != null) {
            RdiffLibrary.current().closeFile(signatureHandler);
        }
    }

    @Override protected String[] getArguments() {
        // For example, blockSize 2048 and strongSumLen 8 give the options "--block-size=2048" and
        // "--sum-size=8".
        return new String[] {
                        null, "signature", sourceHandler.getPath(),
                        signatureHandler.getPath(), "--block-size=" + blockSize,
                        "--sum-size=" + strongSumLen
                    };
    }

    /**
     * Executes this command.
     *
     * @param sourceFilePath file to create signature file from
     * @param signatureFile generated signature file
     * @param blockSize the signature block size
     * @param strongSumLen the strong sum length
     * @param useSeparateProcess true to use a separate process, false to use only library
     * @param rdiffPath rdiff application path (not necessary in case of library version)
     * @return the command result
     */
    public static RdiffCommandResult execute(final String sourceFilePath,
     final SignatureFile signatureFile, final int blockSize,
     final int strongSumLen, final boolean useSeparateProcess, final String rdiffPath) {
        // A new command per call, so handlers are never reused.
        return new CreateSignatureCommand(sourceFilePath, signatureFile,
         blockSize, strongSumLen, rdiffPath).execute(useSeparateProcess);
    }
}
