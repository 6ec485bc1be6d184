package com.obsadex.common.functionality.repository.general;

import com.obsadex.common.functionality.AResponseObsadex;

/**
 * 
 * The response for deleteFilesVersions function.
 *
 */
public final class ResponseDeleteFilesVersions extends AResponseObsadex {
}
