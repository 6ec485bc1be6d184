package com.obsadex.common.rdiff;

import com.obsadex.common.io.file.FileHandler;

/**
 * Rdiff library file compressing functions.
 */
public interface IRdiffLibrary {
    /**
     * Opens file for reading.
     *
     * @param fileHandler file handler where input stream will be stored
     * @return the command result
     */
    RdiffCommandResult openFileRead(FileHandler fileHandler);

    /**
     * Opens file for writing.
     *
     * @param fileHandler file handler where output stream will be stored
     * @return the command result
     */
    RdiffCommandResult openFileWrite(FileHandler fileHandler);

    /**
     * Closes file.
     *
     * @param fileHandler file handler with the input or output stream
     * @return the command result
     */
    RdiffCommandResult closeFile(FileHandler fileHandler);

    /**
     * Creates a signature from the source stream.
     *
     * @param sourceHandler file handler with the source input stream
     * @param signatureHandler file handler where output signature file stream will be stored
     * @param blockSize the signature block size
     * @param strongSumLen the strong sum length
     * @return the command result
     */
    RdiffCommandResult createSignature(FileHandler sourceHandler,
            FileHandler signatureHandler, int blockSize, int strongSumLen);

    /**
     * Creates a delta from the signature and the source stream.
     *
     * @param signatureHandler file handler with the source signature input stream
     * @param sourceHandler file handler with the source input stream to be compressed
     * @param deltaHandler file handler where output delta file stream will be stored
     * @return the command result
     */
    RdiffCommandResult createDelta(FileHandler signatureHandler,
            FileHandler sourceHandler, FileHandler deltaHandler);

    /**
     * Applies the delta to the source and writes the patched file.
     *
     * @param sourceHandler file handler with the source input stream
     * @param deltaHandler file handler with the delta input stream
     * @param patchHandler file handler where patched file will be stored
     * @return the command result
     */
    RdiffCommandResult createPatch(FileHandler sourceHandler,
            FileHandler deltaHandler, FileHandler patchHandler);
}
