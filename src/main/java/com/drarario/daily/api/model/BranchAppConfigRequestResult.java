/*
 * Holds the branch channel configuration reply parsed from data: approval state, a link, free
 * packages, an advertising banner and the unlock type.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 分支渠道配置请求的回复类
 */
public class BranchAppConfigRequestResult extends EntityBase {

    private static final long serialVersionUID = -2294432476326262857L;

    @SerializedName(value = "data")
    public BranchAppConfig data;

    /**
     * Compared against BranchAppConfig.approved; any value other than APPROVE_DONE counts as not
     * approved.
     */
    public static final int APPROVE_DOING = 0;
    public static final int APPROVE_DONE = 1;

    public static final class BranchAppConfig {
        @SerializedName(value = "approved")
        public int approved;            // 1，审核完成；0，审核中

        @SerializedName(value = "android_drarario")
        public String androidDrarario;    // drarario android link

        @SerializedName(value = "free_packages")
        public FreePackages freePackages;

        @SerializedName(value = "advertising_banner")
        public ImageLinks advertisingBanner;

        @SerializedName(value = "unlock_type")
        public String unlockType;       // only_download 仅仅下载解锁

        /**
         * 审核是否完成
         *
         * @return 是否审核完成
         */
        private boolean isApproved() {
            // Any value other than APPROVE_DONE reads as not approved, including a missing field,
            // which Gson leaves at 0.
            if (APPROVE_DONE == approved) {
                return true;
            }
            return false;
        }
    }
}
