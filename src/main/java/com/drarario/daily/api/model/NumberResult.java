/*
 * Response wrapper whose result key carries a single Number value.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

public class NumberResult extends EntityBase {
    private static final long serialVersionUID = -3902552998875594313L;

    /**
     * Number leaves the caller to pick intValue, longValue or doubleValue.
     */
    @SerializedName("result")
    public Number result;

}
