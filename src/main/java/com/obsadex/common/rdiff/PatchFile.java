package com.obsadex.common.rdiff;

import com.obsadex.common.io.file.TemporaryFile;

/**
 * Patched temporary file used in Rdiff process for binary decompression.
 */
public final class PatchFile extends TemporaryFile {
    /**
     * Constructor.
     */
    private PatchFile() {
    }

    /**
     * Defines this patched temporary file for a given path.
     *
     * @param path temporary file path
     * @return the patch file
     */
    public static PatchFile define(final String path) {
        // This is the only way to get a PatchFile; the caller supplies the full path.
        final PatchFile _result = new PatchFile();
        _result.defineFile(path);
        return _result;
    }
}
