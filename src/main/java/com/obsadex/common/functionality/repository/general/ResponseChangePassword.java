package com.obsadex.common.functionality.repository.general;

import com.obsadex.common.functionality.AResponseObsadex;

/**
 * 
 * The change password response.
 *
 */
public final class ResponseChangePassword extends AResponseObsadex {
}
