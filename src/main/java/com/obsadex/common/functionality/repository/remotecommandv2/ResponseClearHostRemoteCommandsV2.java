package com.obsadex.common.functionality.repository.remotecommandv2;

import com.obsadex.common.functionality.AResponseObsadex;

/**
 * Carries only what AResponseObsadex holds; there is no payload of its own.
 */
public final class ResponseClearHostRemoteCommandsV2 extends AResponseObsadex
{

    /**
     * No datas.
     */

}
