/*
 * Immutable span of a source stream, given by a start offset and a positive length, that
 * PartialFileReader reads blocks from.
 */
package com.obsadex.client.filesystem;

import com.obsadex.common.exception.ObsadexException;

public class PartialFileRegion
    extends APartialFileItem {

  private final long offset;
  private final long length;

  public PartialFileRegion(final long offset, final long length) throws ObsadexException {

    super();

    // A zero length or a negative offset is rejected, so every region covers at least one byte.
    if (offset < 0L || length <= 0L) {
      throw new ObsadexException("Offset length out of range.");
    }

    this.offset = offset;
    this.length = length;
  }

  public final long getOffset() {
    return this.offset;
  }

  public final long getLength() {
    return this.length;
  }
}
