package com.obsadex.common.functionality.repository.general;

import com.obsadex.common.functionality.AResponseObsadex;

/**
 * 
 * The cleanupRepository's response.
 *
 */
public final class ResponseCleanupRepository extends AResponseObsadex {
}
