/*
 * Response wrapper on EntityBase that Gson fills from nested JSON, so callers read the list as
 * result.data.banners.
 */
package com.drarario.daily.api.model.hello;

import com.drarario.daily.api.model.EntityBase;
import com.google.gson.annotations.SerializedName;

public class HelloBannersResult extends EntityBase {
    private static final long serialVersionUID = -3489709981937636016L;

    public static final class HelloBannersData {
        /**
         * The JSON key banner is singular, but it holds the whole HelloBanners list.
         */
        @SerializedName(value = "banner")
        public HelloBanners banners;
    }

    @SerializedName(value = "data")
    public HelloBannersData data;
}
