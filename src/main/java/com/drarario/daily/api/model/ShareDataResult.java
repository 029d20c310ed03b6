/*
 * Maps a share response whose data object carries two independent payloads, share_master as
 * ShareMaster and share_money as ShareMoney; either may be null.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

public class ShareDataResult extends EntityBase {
    @SerializedName(value = "data")
    public ShareDataPayload data;

    public static final class ShareDataPayload {
        @SerializedName(value = "share_master")
        public ShareMaster shareMaster;
        @SerializedName(value = "share_money")
        public ShareMoney shareMoney;
    }
}
