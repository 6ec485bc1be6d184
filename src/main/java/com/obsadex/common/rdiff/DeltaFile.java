package com.obsadex.common.rdiff;

import com.obsadex.common.io.file.TemporaryFile;

/**
 * Delta temporary file used in Rdiff process for binary compression.
 */
public final class DeltaFile extends TemporaryFile {
    /**
     * Constructor.
     */
    private DeltaFile() {
    }

    /**
     * Defines this delta temporary file for a given temporary directory and file extension.
     *
     * @param directory directory to be used for creating temporary file
     * @param fileExtension file extension
     * @param shouldDeleteFile true to delete temporary file on the application exit,
     * false to use a preset file without deleting
     * @return the delta file
     */
    public static DeltaFile define(
            final String directory, final String fileExtension, final boolean shouldDeleteFile) {
        // The constructor is private, so define is the only way to get a DeltaFile;
        // shouldDeleteFile is passed straight to defineFile.
        final DeltaFile _result = new DeltaFile();
        _result.defineFile(directory, fileExtension, shouldDeleteFile);
        return _result;
    }
}
