/*
 * Turns the reply's Value array of date strings into a long array on the first getValue call,
 * converting element by element and keeping the result.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.conversion.DateConverter;
import com.obsadex.common.functionality.AResponseObsadex;

final public class ResponseGetTimelinesList extends AResponseObsadex {

    private long[] value;

    @Expose
    @SerializedName("Value")
    private String[] valueTexts;

    public long[] getValue() {
        // A null text array yields null; three texts give a long array of length 3, built once.
        // Even an empty result is kept, because it is no longer null.
        if ((this.value == null) && (this.valueTexts != null)) {
            this.value = new long[this.valueTexts.length];

            for (int index = 0; index < this.valueTexts.length; index++)
                this.value[index] = DateConverter.getAsLong(this.valueTexts[index]);
        }

        return this.value;
    }

}
