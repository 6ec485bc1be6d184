/*
 * Lets a worker ask whether it should keep processing; Pipe answers false once closed.
 */
package com.obsadex.common.io;

public interface IProcessible {
	
   public boolean shouldProcess();
   
}
