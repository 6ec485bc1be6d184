package com.obsadex.common.functionality.repository.general;

import com.obsadex.common.functionality.AResponseObsadex;

/**
 * 
 * The close session response.
 *
 */
public final class ResponseCloseSession extends AResponseObsadex {
}
