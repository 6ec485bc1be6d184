package com.obsadex.common.functionality.repository.upload.regular;

import com.obsadex.common.functionality.AResponseObsadex;

/**
 * Adds no fields to AResponseObsadex; only the system result is read.
 */
public final class ResponseUpdateRegularVersion extends AResponseObsadex {

}
