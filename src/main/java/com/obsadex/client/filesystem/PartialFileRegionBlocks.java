/*
 * Maps each region to a mutable int counter of the blocks started in it.
 */
package com.obsadex.client.filesystem;

import com.obsadex.common.referencedatatypes.R_int;

import java.util.HashMap;

public class PartialFileRegionBlocks
    extends HashMap<PartialFileRegion, R_int> {

  private static final long serialVersionUID = -225333365821485123L;
}
