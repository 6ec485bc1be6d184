package com.obsadex.common.functionality.repository.general;

import com.obsadex.common.functionality.AResponseObsadex;

/**
 * 
 * The deleteHost's response.
 *
 */
public final class ResponseDeleteHost extends AResponseObsadex {
}
