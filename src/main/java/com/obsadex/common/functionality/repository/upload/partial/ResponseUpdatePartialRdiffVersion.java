package com.obsadex.common.functionality.repository.upload.partial;

import com.obsadex.common.functionality.AResponseObsadex;

/**
 * Adds no fields to AResponseObsadex; only the system result is read.
 */
public final class ResponseUpdatePartialRdiffVersion extends AResponseObsadex {

}
