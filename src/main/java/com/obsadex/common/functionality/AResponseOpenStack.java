/*
 * Response base whose subclasses parse the raw body themselves: create reflectively calls the
 * subclass's public constructor that takes the content InputStream. An IOException, thrown
 * directly or found as the immediate cause, is rethrown as IOException; anything else is printed
 * and becomes FUNCTION_NOT_IMPLEMENTED. Nothing in this class assigns systemResult.
 */
package com.obsadex.common.functionality;

import com.obsadex.common.diagnostics.SystemResult;
import com.obsadex.common.exception.CObsadexExecutionException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.net.HttpResponse;
import com.obsadex.common.utils.ExceptionTool;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

public abstract class AResponseOpenStack extends AResponseBase
{
	public static AResponseOpenStack create(HttpResponse httpResponse, Type responseType) throws ObsadexExecutionException, IOException
	{
		try
		{
			return ((Class<AResponseOpenStack>) responseType).getConstructor(new Class<?>[] { InputStream.class }).newInstance(httpResponse.getContent());
		}
		catch (Throwable e)
		{
			if (e instanceof IOException)
			{
				throw (IOException) e;
			}
			// Constructor.newInstance wraps whatever the constructor throws in
			// InvocationTargetException, so an IOException raised while the subclass reads the
			// stream is found here as the cause.
			if (e.getCause() instanceof IOException)
			{
				Throwable _t = e.getCause();
				throw new IOException(_t == null ? null : ExceptionTool.firstToString(e));
			}
			e.printStackTrace();
			throw CObsadexExecutionException.FUNCTION_NOT_IMPLEMENTED;
		}
	}

	private SystemResult systemResult;

	protected AResponseOpenStack()
	{
	}

	public final SystemResult getSystemResult()
	{
		return systemResult;
	}
}
