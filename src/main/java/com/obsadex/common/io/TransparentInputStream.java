/*
 * Counts bytes read through CountingInputStream; with leaveOpen set, close only marks this wrapper
 * closed and leaves the wrapped stream open.
 */
package com.obsadex.common.io;

import java.io.IOException;
import java.io.InputStream;

public class TransparentInputStream extends CountingInputStream {

  private final boolean leaveOpen;

  public TransparentInputStream(final InputStream in, final boolean leaveOpen){
    super(in);
    this.leaveOpen=leaveOpen;
  }

  @Override
  public void close() throws IOException{
    if(leaveOpen){
      setClosed();
    } else{
      super.close();
    }
  }

}
