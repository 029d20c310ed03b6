/*
 * Response envelope whose "data" member Gson parses into a UserInfoData.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

public class UserInfoDataResult extends EntityBase {

	@SerializedName("data")
	public UserInfoData userInfoData;

}
