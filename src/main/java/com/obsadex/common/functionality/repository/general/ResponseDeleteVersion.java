package com.obsadex.common.functionality.repository.general;

import com.obsadex.common.functionality.AResponseObsadex;

/**
 * 
 * The response for deleteVersion function.
 *
 */
public final class ResponseDeleteVersion extends AResponseObsadex {
}
