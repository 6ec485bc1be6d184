/*
 * AExtraObject for OpenStack uploads that only passes the part size to its parent.
 */
package com.obsadex.client.net.storage.openstack;

import com.obsadex.client.net.storage.AExtraObject;

public final class OpenStackUploadExtraObject extends AExtraObject {

    public OpenStackUploadExtraObject(int partSize) {
        super(partSize);
    }

}
