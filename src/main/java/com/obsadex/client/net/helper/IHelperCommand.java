/*
 * A callback whose execute Helper may call repeatedly, after re-authentication and on each retry.
 */
package com.obsadex.client.net.helper;

import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.exception.ObsadexException;

public interface IHelperCommand<T> {
	public T execute() throws ObsadexException, NetException;
}
