package com.obsadex.common.functionality.repository.general;

import com.obsadex.common.functionality.AResponseObsadex;

/**
 * 
 * The response for createBriefcase function.
 *
 */
public final class ResponseCreateBriefcase extends AResponseObsadex {
}
