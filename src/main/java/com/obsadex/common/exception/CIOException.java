/*
 * Holds shared IOException instances that are created once when the class is initialised, so every
 * throw of one of them reuses the same object and the stack trace recorded at that moment. Three
 * of them take their message from SystemResult.getErrorCode instead of fixed text.
 */
package com.obsadex.common.exception;

import com.obsadex.common.diagnostics.SystemResult;

import java.io.IOException;

public final class CIOException
{
	public static final IOException STREAM_IS_OPENED = new IOException("Stream is opened.");

	public static final IOException STREAM_IS_CLOSED = new IOException("Stream is closed.");

	public static final IOException READ_ONE_BYTE_NOT_SUPPORTED = new IOException("Read one byte not supported.");

	public static final IOException WRITE_ONE_BYTE_NOT_SUPPORTED = new IOException("Write one byte not supported.");

	/**
	 * The message is whatever getErrorCode yields for these three numbers; the download and upload
	 * variants below differ only in the middle value.
	 */
	public static final IOException DATA_VALIDATION_ERROR = new IOException(new SystemResult(10, 4100, 3200).getErrorCode());

	public static final IOException DOWNLOAD_DATA_VALIDATION_ERROR = new IOException(new SystemResult(10, 1001, 3200).getErrorCode());

	public static final IOException UPLOAD_DATA_VALIDATION_ERROR = new IOException(new SystemResult(10, 1000, 3200).getErrorCode());

	public static final IOException READING_NOT_SUPPORTED = new IOException("Reading from stream not supported");

	public static final IOException WRITING_NOT_SUPPORTED = new IOException("Writing to stream not supported");

	public static final IOException SKIPPING_NOT_SUPPORTED = new IOException("Skipping in stream is not supported");

}
