/*
 * Response envelope whose data lists the options offered when editing a profile: region items,
 * property groups, chatObj choices and emotion choices.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class UserInfoEditResult extends EntityBase {

    public static class Data implements Serializable {

	/**
	 * The "region" array is read into the field named arrayList.
	 */
	@SerializedName("region")
	public ArrayList<RegionItem>       arrayList;
	@SerializedName("property")
	public ArrayList<UserProperty>             property;
	@SerializedName("chatObj")
	public ArrayList<UserInfoValue>            chatObj;
	@SerializedName("emotion")
	public ArrayList<UserInfoValue>            emotion;
    }

    @SerializedName("data")
    public Data data;

}
