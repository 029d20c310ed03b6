/*
 * Maps a response whose data object carries a single reason value of type RemoteActions.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

public class RemotesActionResult extends EntityBase {
    private static final long serialVersionUID = -8695974747428793887L;

    /**
     * Public two-character delimiter constant exposed alongside this result type.
     */
    public static final String SPLIT = "&&";

    @SerializedName(value = "data")
    public RemotesActionData data;

    public static final class RemotesActionData {
        @SerializedName(value = "reason")
        public RemoteActions reason;
    }

}
