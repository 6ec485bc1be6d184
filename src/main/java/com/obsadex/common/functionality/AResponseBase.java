/*
 * Picks the response family from the requested type and hands parsing to that family's static
 * create. The checks run in a fixed order and the first matching superclass wins. responseType
 * must be a Class, since the casts throw ClassCastException for other Type forms such as
 * parameterised types.
 */
package com.obsadex.common.functionality;

import com.obsadex.common.exception.CObsadexExecutionException;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.net.HttpResponse;
import com.obsadex.common.utils.Logger;
import com.obsadex.common.utils.LoggerFactory;

import java.io.IOException;
import java.lang.reflect.Type;

public abstract class AResponseBase implements IResponseBase
{
	private static final Logger LOGGER = LoggerFactory.getLogger(AResponseBase.class.getName());

	public static AResponseBase create(HttpResponse httpResponse, Type responseType) throws ObsadexException, IOException
	{
		if (AResponseObsadex.class.isAssignableFrom((Class<?>) responseType))
		{
			return AResponseObsadex.create(httpResponse, responseType);
		}
		if (AResponseHeadersObsadex.class.isAssignableFrom((Class<?>) responseType))
		{
			return AResponseHeadersObsadex.create(httpResponse, responseType);
		}
		if (AResponseOpenStack.class.isAssignableFrom((Class<?>) responseType))
		{
			return AResponseOpenStack.create(httpResponse, responseType);
		}
		if (AResponseHeadersOpenStack.class.isAssignableFrom((Class<?>) responseType))
		{
			return AResponseHeadersOpenStack.create(httpResponse, responseType);
		}
		if (AResponseObsadexPanel.class.isAssignableFrom((Class<?>) responseType))
		{
			return AResponseObsadexPanel.create(httpResponse, responseType);
		}
		LOGGER.error("BAD RESPONSE TYPE: {}", responseType);
		// The thrown object is shared, so its stack trace is the one recorded at class
		// initialisation, not this call.
		throw CObsadexExecutionException.FUNCTION_NOT_IMPLEMENTED;
	}
}
