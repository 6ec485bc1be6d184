package com.obsadex.client.net.storage.obsadex;

import com.obsadex.client.net.storage.AExtraObject;

/**
 * Upload extra object for Obsadex data stores; the part size is held by AExtraObject.
 */
public final class ObsadexUploadExtraObject extends AExtraObject {

    public ObsadexUploadExtraObject(int partSize) {
        super(partSize);
    }

}
