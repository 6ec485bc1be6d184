/*
 * Gathers several throwables into one exception, dropping nulls, and joins their messages with
 * newlines in getMessage. The count field mirrors the list size and is what every accessor checks,
 * so add and reset keep the two in step. Only the single-throwable constructor passes a message
 * and cause to the Exception superclass.
 */
package com.obsadex.common.exception;

import com.obsadex.common.conversion.CollectionConverter;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MultiException extends Exception
{
	private final List<Throwable> exceptions = new LinkedList<Throwable>();

	private int count;

	public MultiException(List<Throwable> exceptions)
	{
		if ((exceptions != null) && (exceptions.size() > 0))
		{
			this.exceptions.addAll(exceptions);
			// Removes every null entry, not just the first, so count reflects only real
			// throwables.
			this.exceptions.removeAll(Collections.singleton(null));
			count = this.exceptions.size();
		}
	}

	public MultiException(Throwable[] exceptions)
	{
		if ((exceptions != null) && (exceptions.length > 0))
		{
			this.exceptions.addAll(CollectionConverter.toArrayList(exceptions));
			this.exceptions.removeAll(Collections.singleton(null));
			count = this.exceptions.size();
		}
	}

	public MultiException(Throwable exception)
	{
		super(exception == null ? null : exception.getMessage(), exception);
		if (exception != null)
		{
			exceptions.add(exception);
			count = exceptions.size();
		}
	}

	public MultiException()
	{
		count = 0;
	}

	public void reset()
	{
		exceptions.clear();
		count = 0;
	}

	public void add(Throwable exception)
	{
		if (exception != null)
		{
			exceptions.add(exception);
			++count;
		}
	}

	public int getCount()
	{
		return count;
	}

	public Throwable get()
	{
		return (count == 0) ? null : exceptions.get(0);
	}

	public Throwable get(int idx)
	{
		// An out-of-range index gives null instead of throwing.
		return (count == 0) || (idx < 0) || (idx >= count) ? null : exceptions.get(idx);
	}

	public List<Throwable> getAll()
	{
		// Gives null rather than an empty list when nothing was collected, and otherwise the
		// internal list itself, so changes made through it bypass count.
		return (count == 0) ? null : exceptions;
	}

	public boolean isNotEmpty()
	{
		return count > 0;
	}

	@Override
	public String getMessage()
	{
		if (count == 0)
		{
			return null;
		}
		StringBuilder _sb = new StringBuilder();
		for (int i = 0; i < count; ++i)
		{
			// Messages "a" and "b" give "a\nb"; a null message is appended as the text "null".
			_sb.append((i == 0) ? exceptions.get(i).getMessage() : '\n' + exceptions.get(i).getMessage());
		}
		return _sb.toString();
	}
}
