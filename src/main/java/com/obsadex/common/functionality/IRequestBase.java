/*
 * Requests report an integer operation code, which ARequestBase leaves to concrete subclasses.
 */
package com.obsadex.common.functionality;

public interface IRequestBase
{
	public int getOperationType();
}
