package com.obsadex.common.exception;

public class ObsadexException extends Exception
{
	private static final long serialVersionUID = 1399065004221087735L;

	/**
	 * An ObsadexException is returned unchanged, and null gives one with no message or cause.
	 * Anything else is replaced by its cause when it has one, which drops the outer throwable.
	 */
	public static ObsadexException newInstance(Throwable innerException)
	{
		if (innerException == null)
		{
			return new ObsadexException((Throwable) null);
		}
		if (innerException instanceof ObsadexException)
		{
			return (ObsadexException) innerException;
		}
		Throwable _e = innerException.getCause();
		_e = _e == null ? innerException : _e;
		return new ObsadexException(_e.getMessage(), _e);
	}

	private ObsadexException(String message, Throwable innerException)
	{
		super(message, innerException);
	}

	private ObsadexException(Throwable innerException)
	{
		super(innerException == null ? null : innerException.getMessage(), innerException);
	}

	public ObsadexException(String message)
	{
		super(message);
	}

}
