package com.obsadex.common.functionality.repository.general;

import com.obsadex.common.functionality.AResponseObsadex;

/**
 * 
 * The response for deleteBriefcase function.
 *
 */
public final class ResponseDeleteBriefcase extends AResponseObsadex {
}
