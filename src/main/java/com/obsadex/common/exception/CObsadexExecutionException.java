package com.obsadex.common.exception;

import com.obsadex.common.diagnostics.SystemResult;

/**
 * Shared ObsadexExecutionException instances; every throw reuses the same object.
 */
public final class CObsadexExecutionException
{
	public static final ObsadexExecutionException FUNCTION_NOT_IMPLEMENTED = new ObsadexExecutionException(new SystemResult(10, 4002, 2998));
}
