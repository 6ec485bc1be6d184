/*
 * Carries one flag read from the reply field IsProductKeyExpiring, returned by
 * isProductKeyExpiring and false when the reply omits it.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.AResponseObsadex;

final public class ResponseGetProductKeyInfo extends AResponseObsadex {

    @Expose
    @SerializedName("IsProductKeyExpiring")
    private boolean productKeyExpiring;

    public boolean isProductKeyExpiring() {
        return productKeyExpiring;
    }

}
