package com.obsadex.common.functionality.repository.general;

import com.obsadex.common.functionality.AResponseObsadex;

/**
 * 
 * The response for deleteVirtualHost function.
 *
 */
public final class ResponseDeleteVirtualHost extends AResponseObsadex {
}
