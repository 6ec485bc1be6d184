package com.obsadex.common.functionality.repository.general;

import com.obsadex.common.functionality.AResponseObsadex;

/**
 * Declares no fields; everything it carries comes from AResponseObsadex.
 */
final public class ResponseSetRemoteManagement extends AResponseObsadex {
}
