/*
 * Keeps the transferred byte count, the total size and a derived percentage, and pushes each
 * change to the subclass's updated hook; setSize starts a transfer and the transferred calls
 * advance it.
 */
package com.obsadex.common.io.listener;

public abstract class AProgressListener implements IProgressListener
{
	private long transferred;
	private long size;
	private byte percent;
	
	public AProgressListener(long size)
	{
		this.size = size;
	}

	public AProgressListener()
	{
		size = -1;
	}

	
	public abstract void updated(long transferred, long size, byte percent, boolean error);
	
	@Override
	public void setSize(long size)
	{
		this.size = size;
		this.transferred = 0;
		
		// A zero-byte transfer is reported as 100% at once.
		this.percent = (byte)(size == 0 ? 100 : 0);
		
		this.updated(0, size, this.percent, false);
	}

	public void transferred(long num, boolean error)
	{
		// Repeated counts are dropped unless they carry an error.
		if (transferred == num && !error)
		{
			return;
		}
		
		this.transferred = num;
		
		// Example: 512 of 2048 bytes gives 0.25*100, so 25; an error reports 0.
		this.percent = error ? 0 : (byte)((float)transferred/size*100);
		
		this.updated(this.transferred, size, percent, error);
	}
	
	@Override
	public void transferred(long num)
	{
		// A count of -1 marks the transfer as failed.
		this.transferred(num, num == -1);
	}


	/**
	 * @return the transferred
	 */
	public final long getTransferred()
	{
		return transferred;
	}


	/**
	 * @return the size
	 */
	public final long getSize()
	{
		return size;
	}


	/**
	 * @return the percent
	 */
	public final byte getPercent()
	{
		return percent;
	}
}
