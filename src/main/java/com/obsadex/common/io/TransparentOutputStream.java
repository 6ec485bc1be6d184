/*
 * Counts bytes written through CountingOutputStream; with leaveOpen set, close only marks this
 * wrapper closed and leaves the wrapped stream open.
 */
package com.obsadex.common.io;

import java.io.IOException;
import java.io.OutputStream;

public class TransparentOutputStream extends CountingOutputStream {

  private final boolean leaveOpen;

  public TransparentOutputStream(final OutputStream out, final boolean leaveOpen){
    super(out);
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
