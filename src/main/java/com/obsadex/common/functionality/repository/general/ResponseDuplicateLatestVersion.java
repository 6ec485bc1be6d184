package com.obsadex.common.functionality.repository.general;

import com.obsadex.common.functionality.AResponseObsadex;

/**
 * 
 * The response for duplicateLatestVersion function.
 *
 */
public final class ResponseDuplicateLatestVersion extends AResponseObsadex {
}
