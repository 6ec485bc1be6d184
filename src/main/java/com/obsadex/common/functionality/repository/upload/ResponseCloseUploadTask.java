package com.obsadex.common.functionality.repository.upload;

import com.obsadex.common.functionality.AResponseObsadex;

/**
 * Adds no fields to AResponseObsadex, and Gson ignores any extra keys in the reply.
 */
public final class ResponseCloseUploadTask extends AResponseObsadex {

}
