/*
 * Keeps the first non-null throwable passed to add and ignores later ones until reset, so a chain
 * of cleanup steps reports its earliest failure.
 */
package com.obsadex.common.exception;

public final class ExceptionCollecter
{
	private Throwable exception;

	public ExceptionCollecter add(Throwable exception)
	{
		if ((exception != null) && (this.exception == null))
		{
			this.exception = exception;
		}
		return this;
	}

	public boolean hasValue()
	{
		return exception != null;
	}

	public Throwable get()
	{
		return exception;
	}

	public void reset()
	{
		exception = null;
	}

}
