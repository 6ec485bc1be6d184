package com.obsadex.common.functionality.repository.general;

import com.obsadex.common.functionality.AResponseObsadex;

/**
 * No fields of its own; all content comes from AResponseObsadex.
 */
final public class ResponseSetSessionProperties extends AResponseObsadex {
}
