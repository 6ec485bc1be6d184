/*
 * Exposes random-access control of a file-backed stream, on top of skipping: position, size
 * changes and the file path.
 */
package com.obsadex.common.io;

import java.io.IOException;

public interface IStreamPath extends IStreamCanSkip {

   public long getPosition() throws IOException;

   public void setPosition(long position) throws IOException;

   public long getSize() throws IOException;

   public void setSize(long size) throws IOException;

   public String getPath();

}
