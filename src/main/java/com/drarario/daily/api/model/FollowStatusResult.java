/*
 * Response whose data object carries one follow_status boolean; followStatus is false when the key
 * is absent.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

public class FollowStatusResult extends EntityBase {

    private static final long serialVersionUID = -8338439487280337457L;

    @SerializedName(value = "data")
    public FollowStatusData data;

    public static final class FollowStatusData {
        @SerializedName(value = "follow_status")
        public boolean followStatus;
    }
}
