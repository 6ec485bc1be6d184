/*
 * Response base that buffers the whole body in memory before parsing, so the bytes can be parsed
 * twice: first as the requested type and, if that throws, as ResponseError. A read failure and a
 * close failure are both passed to an ExceptionCollecter, so the source stream is always closed
 * and the first failure is thrown afterwards.
 */
package com.obsadex.common.functionality;

import com.obsadex.common.diagnostics.SystemResult;
import com.obsadex.common.exception.ExceptionCollecter;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.functionality.repository.panel.AObsadexResponse;
import com.obsadex.common.functionality.repository.panel.ResponseError;
import com.obsadex.common.io.ByteArrayInOutStream;
import com.obsadex.common.net.HttpResponse;
import com.obsadex.common.serialization.JsonSerializer;
import com.obsadex.common.utils.ExceptionTool;
import com.obsadex.common.utils.Stream;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

public abstract class AResponseObsadexPanel extends AResponseBase
{
	public static AResponseObsadexPanel create(HttpResponse httpResponse, Type responseType) throws ObsadexException, IOException
	{
		ExceptionCollecter _ec = new ExceptionCollecter();
		int bRead;
		InputStream _is = httpResponse.getContent();
		ByteArrayInOutStream _baios = new ByteArrayInOutStream();
		byte[] _b = new byte[1024];
		try
		{
			// The loop ends on -1 at end of stream, and also on a read that returns 0.
			while ((bRead = _is.read(_b)) > 0)
			{
				_baios.write(_b, 0, bRead);
			}
			_baios.flush();
		}
		catch (IOException e)
		{
			_ec.add(e);
		}
		finally
		{
			// Runs even after a read failure; since the collecter keeps only the first throwable,
			// a close error is reported only when reading succeeded.
			_ec.add(Stream.close(_is));
		}
		if (_ec.hasValue())
		{
			throw (IOException) _ec.get();
		}

		try
		{
			return JsonSerializer.deserialize(_baios.getInputStream(), responseType);
		}
		catch (Throwable e)
		{
			// The body may be an error response instead of the expected type; re-read it as such
			try
			{
				_baios.reset();
				return JsonSerializer.deserialize(_baios.getInputStream(), ResponseError.class);
			}
			catch (Throwable ex)
			{
				if (ex instanceof IOException)
				{
					throw (IOException) ex;
				}
				if (ex.getCause() instanceof IOException)
				{
					// Unlike AResponseObsadex, the message here is taken from the cause.
					throw new IOException(ExceptionTool.firstToString(ex.getCause()));
				}
				throw ObsadexException.newInstance(ex);
			}
		}
		finally
		{
			// The buffer is closed on every path, whether a response is returned or an exception
			// is thrown.
			Stream.close(_baios);
		}
	}

	protected AResponseObsadexPanel()
	{
	}

	@Override
	public final SystemResult getSystemResult()
	{
		// Always null here; the content is exposed through getObsadexResponse instead.
		return null;
	}

	public abstract AObsadexResponse getObsadexResponse();
}
