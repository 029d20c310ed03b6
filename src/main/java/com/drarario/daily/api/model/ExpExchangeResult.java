/*
 * Response wrapper that reads one ExpExchange from the data key on top of the EntityBase fields.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

public class ExpExchangeResult extends EntityBase {

    private static final long serialVersionUID = -1012517850033888061L;

    @SerializedName(value = "data")
    public ExpExchange expExchange;

}
