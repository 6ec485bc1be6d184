package com.obsadex.common.functionality.repository.general;

import com.obsadex.common.functionality.AResponseObsadex;

/**
 * 
 * The copy version response.
 *
 */
public final class ResponseCopyVersion extends AResponseObsadex {
}
