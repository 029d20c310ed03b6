/*
 * Maps a user search response whose users sit under data.user, so check data for null before
 * reading data.users.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

public class SearchUserResult extends EntityBase {

    @SerializedName(value = "data")
    public UserData data;

    public SearchUserResult() {

    }

    public static final class UserData {
        @SerializedName(value = "user")
        public Users users;
    }

}
