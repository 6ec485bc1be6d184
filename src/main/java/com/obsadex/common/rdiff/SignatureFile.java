package com.obsadex.common.rdiff;

import com.obsadex.common.io.file.TemporaryFile;

/**
 * Signature temporary file used in Rdiff process for binary compression.
 */
public final class SignatureFile extends TemporaryFile {
    /**
     * Constructor.
     */
    private SignatureFile() {
    }

    /**
     * Defines this signature temporary file for a given path.
     *
     * @param path temporary file path
     * @return the signature file
     */
    public static SignatureFile define(final String path) {
        final SignatureFile _result = new SignatureFile();
        _result.defineFile(path);
        return _result;
    }
}
