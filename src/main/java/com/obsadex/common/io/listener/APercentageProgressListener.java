/*
 * Passes progress updates on to updatedPercent only when the percentage rises, when a transfer
 * starts at zero bytes, or on error.
 */
package com.obsadex.common.io.listener;

public abstract class APercentageProgressListener extends AProgressListener
{
	private byte percentO;
	
	public APercentageProgressListener()
	{
	}
	
	
	public abstract void updatedPercent(long transferred, long size, byte percent, boolean error);
	
	@Override
	public void updated(long transferred, long size, byte percent, boolean error)
	{
		// A new transfer's zero-byte update resets percentO, so that transfer's percentages are
		// forwarded again.
		if (percent > percentO || transferred == 0 || error)
		{
			updatedPercent(transferred, size, percent, error);
			
			percentO = percent;
		}
	}
}
