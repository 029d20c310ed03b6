/*
 * Maps a response whose data key carries a list of RemoteMenuAction entries, on top of the fields
 * from EntityBase.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RemoteMenuActionResult extends EntityBase {
    @SerializedName(value = "data")
    public ArrayList<RemoteMenuAction> remoteMenuActions;
}
