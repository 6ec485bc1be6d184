/*
 * Response base for JSON bodies that carry a SystemResult under the key SystemResult; create
 * passes the content stream and the concrete type to JsonSerializer, so subclasses declare their
 * own @Expose fields to be filled.
 */
package com.obsadex.common.functionality;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.diagnostics.SystemResult;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.net.HttpResponse;
import com.obsadex.common.serialization.JsonSerializer;
import com.obsadex.common.utils.ExceptionTool;

import java.io.IOException;
import java.lang.reflect.Type;

public abstract class AResponseObsadex extends AResponseBase
{
	public static AResponseObsadex create(HttpResponse httpResponse, Type responseType) throws ObsadexException, IOException
	{
		try
		{
			// Parses the JSON body directly into responseType. I/O errors surface as IOException,
			// including when they arrive wrapped as a cause. Anything else becomes an
			// ObsadexException.
			return JsonSerializer.deserialize(httpResponse.getContent(), responseType);
		}
		catch (Throwable e)
		{
			if (e instanceof IOException)
			{
				throw (IOException) e;
			}
			if (e.getCause() instanceof IOException)
			{
				Throwable _t = e.getCause();
				// The message comes from ExceptionTool.firstToString applied to the outer
				// throwable e, not to its cause.
				throw new IOException(_t == null ? null : ExceptionTool.firstToString(e));
			}
			// Any other failure goes through ObsadexException.newInstance, which may return e
			// itself.
			throw ObsadexException.newInstance(e);
		}
	}

	@Expose
	@SerializedName("SystemResult")
	private SystemResult systemResult;

	protected AResponseObsadex()
	{
	}

	public final SystemResult getSystemResult()
	{
		return systemResult;
	}
}
