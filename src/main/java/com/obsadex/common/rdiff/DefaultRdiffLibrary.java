/*
 * Runs the rdiff file steps in-process on Java streams. The open methods store a buffered stream
 * as the handler's id, which createSignature and createDelta cast back to InputStream or
 * OutputStream and closeFile closes. So a handler must be opened before a create call and closed
 * afterwards. No method throws: each returns DONE on success, or IO_ERROR, PARAM_ERROR or
 * INTERNAL_ERROR carrying the caught throwable. createPatch differs in working from paths rather
 * than the stored streams.
 */
package com.obsadex.common.rdiff;

import com.obsadex.common.io.BufferedInputStream;
import com.obsadex.common.io.BufferedOutputStream;
import com.obsadex.common.io.PathOutputStream;
import com.obsadex.common.io.file.FileHandler;
import com.obsadex.common.rdiff.implementation.RdiffDelta;
import com.obsadex.common.rdiff.implementation.RdiffPatch;
import com.obsadex.common.rdiff.implementation.RdiffSignature;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Default Rdiff library implementation that uses {@link RdiffSignature},
 * {@link RdiffDelta} and {@link RdiffPatch} file implementation of rdiff algorithm.
 */
public final class DefaultRdiffLibrary implements IRdiffLibrary {
    @Override
    public RdiffCommandResult openFileRead(final FileHandler fileHandler) {
        // Any failure, such as a missing file, becomes IO_ERROR, and setId is then never reached.
        try {
            fileHandler.setId(
                    new BufferedInputStream(new FileInputStream(fileHandler.getPath())));
        } catch (final Throwable _e) {
            return new RdiffCommandResult(CRdiffCommandResult.IO_ERROR, _e);
        }
        return new RdiffCommandResult(CRdiffCommandResult.DONE, null);
    }

    @Override
    public RdiffCommandResult openFileWrite(final FileHandler fileHandler) {
        try {
            // Same as openFileRead: if the stream cannot be built, setId is skipped and IO_ERROR
            // is returned.
            fileHandler.setId(
                    new BufferedOutputStream(new PathOutputStream(fileHandler.getPath())));
        } catch (final Throwable _e) {
            return new RdiffCommandResult(CRdiffCommandResult.IO_ERROR, _e);
        }
        return new RdiffCommandResult(CRdiffCommandResult.DONE, null);
    }

    @Override
    public RdiffCommandResult closeFile(final FileHandler fileHandler) {
        try {
            // A null id counts as nothing to close and gives DONE. A non-Closeable id fails the
            // cast and is reported as IO_ERROR. The id is not cleared after closing.
            final Closeable _c = (Closeable) fileHandler.getId();
            if (_c != null) {
                _c.close();
            }
        } catch (final Throwable _e) {
            return new RdiffCommandResult(CRdiffCommandResult.IO_ERROR, _e);
        }
        return new RdiffCommandResult(CRdiffCommandResult.DONE, null);
    }

    @Override
    public RdiffCommandResult createSignature(final FileHandler sourceHandler,
     final FileHandler signatureHandler, final int blockSize, final int strongSumLen) {
        try {
            // An IllegalArgumentException is reported as PARAM_ERROR and any other throwable as
            // INTERNAL_ERROR.
            RdiffSignature.generateSignature((InputStream) sourceHandler.getId(),
                    (OutputStream) signatureHandler.getId(), blockSize, strongSumLen, null);
        } catch (final IllegalArgumentException _e) {
            return new RdiffCommandResult(CRdiffCommandResult.PARAM_ERROR, _e);
        } catch (final Throwable _e) {
            return new RdiffCommandResult(CRdiffCommandResult.INTERNAL_ERROR, _e);
        }
        return new RdiffCommandResult(CRdiffCommandResult.DONE, null);
    }

    @Override
    public RdiffCommandResult createDelta(final FileHandler signatureHandler,
       final FileHandler sourceHandler, final FileHandler deltaHandler) {
        try {
            // The signature length comes from the file on disk by path, separately from the
            // already opened signature stream.
            RdiffDelta.generateDelta((InputStream) signatureHandler.getId(),
                    new File(signatureHandler.getPath()).length(),
                    (InputStream) sourceHandler.getId(),
                    (OutputStream) deltaHandler.getId(), null);
        } catch (final IllegalArgumentException _e) {
            return new RdiffCommandResult(CRdiffCommandResult.PARAM_ERROR, _e);
        } catch (final Throwable _e) {
            return new RdiffCommandResult(CRdiffCommandResult.INTERNAL_ERROR, _e);
        }
        return new RdiffCommandResult(CRdiffCommandResult.DONE, null);
    }

    @Override
    public RdiffCommandResult createPatch(final FileHandler sourceHandler,
     final FileHandler deltaHandler, final FileHandler patchHandler) {
        try {
            // Only the three paths are used here, so the streams the command opened for these
            // handlers are neither read nor written by this call.
            RdiffPatch.applyPatch(new File(sourceHandler.getPath()),
                    new File(deltaHandler.getPath()),
                    new File(patchHandler.getPath()),
                    null,
                    null);
        } catch (final IllegalArgumentException _e) {
            return new RdiffCommandResult(CRdiffCommandResult.PARAM_ERROR, _e);
        } catch (IOException _e) {
            return new RdiffCommandResult(CRdiffCommandResult.IO_ERROR, _e);
        } catch (final Throwable _e) {
            return new RdiffCommandResult(CRdiffCommandResult.INTERNAL_ERROR, _e);
        }
        return new RdiffCommandResult(CRdiffCommandResult.DONE, null);
    }
}
