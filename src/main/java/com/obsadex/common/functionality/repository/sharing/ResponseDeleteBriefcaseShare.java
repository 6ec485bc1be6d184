package com.obsadex.common.functionality.repository.sharing;

import com.obsadex.common.functionality.AResponseObsadex;

/**
 * Carries no fields of its own, only those of AResponseObsadex.
 */
public final class ResponseDeleteBriefcaseShare extends AResponseObsadex {

    public ResponseDeleteBriefcaseShare() {}

}
