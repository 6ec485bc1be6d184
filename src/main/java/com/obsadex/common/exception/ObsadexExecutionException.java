/*
 * Exception that carries a SystemResult whose error code becomes the message at construction;
 * setSystemResult can later swap the result without changing that message. Both hasError forms
 * compare the result's error type with a code and give false when no result is set.
 */
package com.obsadex.common.exception;

import com.obsadex.common.diagnostics.SystemResult;

public class ObsadexExecutionException extends ObsadexException
{
	private static final long serialVersionUID = 3889980310133305970L;

	/**
	 * True only for an ObsadexExecutionException whose SystemResult error type equals code. A null
	 * throwable or a missing result gives false.
	 */
	public static boolean hasError(Throwable exception, int code)
	{
		if ((exception != null) && (exception instanceof ObsadexExecutionException))
		{
			SystemResult _sr = ((ObsadexExecutionException) exception).getSystemResult();
			if (_sr == null)
			{
				return false;
			}
			return _sr.getErrorType() == code;
		}
		return false;
	}

	private SystemResult systemResult;

	public ObsadexExecutionException(SystemResult systemResult)
	{
		// systemResult must not be null here, since its error code is read before the field is
		// assigned.
		super(systemResult.getErrorCode());
		this.systemResult = systemResult;
	}

	public final SystemResult getSystemResult()
	{
		return systemResult;
	}

	public final void setSystemResult(SystemResult systemResult)
	{
		this.systemResult = systemResult;
	}

	public final boolean hasError(int code)
	{
		return (systemResult != null) && (systemResult.getErrorType() == code);
	}

}
