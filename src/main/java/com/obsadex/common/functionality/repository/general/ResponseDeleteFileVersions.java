package com.obsadex.common.functionality.repository.general;

import com.obsadex.common.functionality.AResponseObsadex;

/**
 * 
 * The response for deleteFileVersions function.
 *
 */
public final class ResponseDeleteFileVersions extends AResponseObsadex {
}
