/*
 * Reports whether a wrapping stream still holds its underlying stream.
 */
package com.obsadex.common.io;

public interface IStreamIsOpened {
   
   public boolean isOpened();
   
}
