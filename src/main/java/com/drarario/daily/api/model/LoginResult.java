/*
 * Login response whose data carries a session string plus integer flags for new registration,
 * account type and mobile binding.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

public class LoginResult extends EntityBase
{
    private static final long serialVersionUID = 7678798541634654937L;

    @SerializedName("data")
    public LoginData data;

    public static final class LoginData
    {
        /**
         * session is null when the key is missing.
         */
        @SerializedName("session")
        public String session;

        @SerializedName("new_register")
        public int newRegister;         // 是否新注册用户

        @SerializedName("account_type")
        public int accountType;         // 账号类型

        @SerializedName("need_bind_mobile")
        public int needBindMobile;

        private boolean isNewRegister() {
            return this.newRegister == 1;
        }

        /**
         * Only the value 1 means binding is required, so 0, any other value or an absent key gives
         * false.
         */
        public final boolean isNeedBindMobile()
        {
            return this.needBindMobile == 1;
        }
    }
}
