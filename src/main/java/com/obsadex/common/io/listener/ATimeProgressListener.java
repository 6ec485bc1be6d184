/*
 * Throttles progress updates to updatedTime: one passes when more than 999 ms have gone by since
 * the last, or at the start, at 100% or on error.
 */
package com.obsadex.common.io.listener;

public abstract class ATimeProgressListener extends AProgressListener
{
	private long tO;
	
	public ATimeProgressListener()
	{
		super();
	}
	
	public ATimeProgressListener(long size)
	{
		super(size);
	}
	
	public abstract void updatedTime(long transferred, long size, byte percent, boolean error);
	
	@Override
	public void updated(long transferred, long size, byte percent, boolean error)
	{
		long _t = System.currentTimeMillis();
		
		// tO starts at 0, so the first call always passes.
		if (_t - tO > 999 || transferred == 0 || percent == 100 || error)
		{
			this.updatedTime(transferred, size, percent, error);

			tO = _t;
		}
	}
}
