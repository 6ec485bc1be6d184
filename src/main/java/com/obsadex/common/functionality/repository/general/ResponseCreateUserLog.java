package com.obsadex.common.functionality.repository.general;

import com.obsadex.common.functionality.AResponseObsadex;

/**
 * 
 * The response for the user's log creation.
 *
 */
public final class ResponseCreateUserLog extends AResponseObsadex {
}
