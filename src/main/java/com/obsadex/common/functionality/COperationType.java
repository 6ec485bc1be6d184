/*
 * Integer codes 0 to 4 for operation kinds, compared by value rather than through an enum.
 */
package com.obsadex.common.functionality;

public final class COperationType
{
	public final static int CREATE = 0;

	public final static int GET = 1;

	public final static int UPDATE = 2;

	public final static int SET = 3;

	public final static int DELETE = 4;

}
