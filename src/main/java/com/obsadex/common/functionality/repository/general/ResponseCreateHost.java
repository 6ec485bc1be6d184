package com.obsadex.common.functionality.repository.general;

import com.obsadex.common.functionality.AResponseObsadex;

/**
 * 
 * The createHost's response.
 *
 */
public final class ResponseCreateHost extends AResponseObsadex {
}
