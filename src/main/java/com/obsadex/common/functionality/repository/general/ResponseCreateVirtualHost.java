package com.obsadex.common.functionality.repository.general;

import com.obsadex.common.functionality.AResponseObsadex;

/**
 * 
 * The response for createVirtualHost function.
 *
 */
public final class ResponseCreateVirtualHost extends AResponseObsadex {
}
