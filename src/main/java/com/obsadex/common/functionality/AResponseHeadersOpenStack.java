/*
 * Response base created reflectively through a subclass's public constructor that takes the HTTP
 * headers as a HashMap; any failure is printed and replaced by the shared FUNCTION_NOT_IMPLEMENTED
 * exception. Nothing in this class assigns systemResult.
 */
package com.obsadex.common.functionality;

import com.obsadex.common.diagnostics.SystemResult;
import com.obsadex.common.exception.CObsadexExecutionException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.net.HttpResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

public abstract class AResponseHeadersOpenStack extends AResponseBase
{
	public static AResponseHeadersOpenStack create(HttpResponse httpResponse, Type responseType) throws ObsadexExecutionException
	{
		try
		{
			return ((Class<AResponseHeadersOpenStack>) responseType).getConstructor(new Class<?>[] { HashMap.class }).newInstance(httpResponse.getHeaders());
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			throw CObsadexExecutionException.FUNCTION_NOT_IMPLEMENTED;
		}
	}

	private SystemResult systemResult;

	public final SystemResult getSystemResult()
	{
		return systemResult;
	}
}
