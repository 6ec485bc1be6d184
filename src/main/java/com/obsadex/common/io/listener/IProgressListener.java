/*
 * Minimal progress contract: announce a size, then report transferred byte counts.
 */
package com.obsadex.common.io.listener;

public interface IProgressListener
{
	void setSize(long size);
	
	void transferred(long num);
}
