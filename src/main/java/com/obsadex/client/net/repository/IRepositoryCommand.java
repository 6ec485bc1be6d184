package com.obsadex.client.net.repository;

import com.obsadex.common.exception.ObsadexException;

/**
 * Interface responsible for defining the methods needed to provide server
 * cooperation.
 * 
 * @param <T>
 *            result type of the command
 */
public interface IRepositoryCommand<T>
{

	/**
	 * Executes the command
	 * 
	 * @return T value
	 * 
	 * @throws ObsadexException
	 */
	public T execute() throws ObsadexException;

}
