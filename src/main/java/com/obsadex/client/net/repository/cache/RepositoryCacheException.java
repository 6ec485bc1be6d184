/*
 * Checked exception that carries a numeric code beside its cause; the codes defined here are 1 to
 * 5 and 8, and getCode returns whichever was passed in.
 */
package com.obsadex.client.net.repository.cache;

public final class RepositoryCacheException extends Exception
{
	public final static int DISABLED                       = 1;
	public final static int ACCESS_FAILED                  = 2;
	public final static int WORKING_DIRECTORY_NOT_EXIST    = 3;
	public final static int INITIALIZATION_ERROR           = 4;
	public final static int HOST_NOT_INCLUDED              = 5;
	public final static int TEMPORARY_DIRECTORY_NOT_DEFINED = 8;

	private final static long serialVersionUID = 1;

	private final int code;
	
	/**
	 * The code is stored as given and is not checked against the constants above.
	 */
	public RepositoryCacheException(int code, Throwable t)
	{
		super(t);
		
		this.code = code;
	}
	
	public int getCode()
	{
		return this.code;
	}
}
