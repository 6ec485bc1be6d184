/*
 * Every response exposes a SystemResult, which AResponseObsadexPanel always returns as null.
 */
package com.obsadex.common.functionality;

import com.obsadex.common.diagnostics.SystemResult;

public interface IResponseBase
{
	public SystemResult getSystemResult();
}
