/*
 * Lets a stream report whether it can skip ahead, and perform that skip.
 */
package com.obsadex.common.io;

import java.io.IOException;

public interface IStreamCanSkip {
	
	public boolean canSkip();
	
	public long skip(long offset) throws IOException;
	
}
