/*
 * Server-supplied action with display text and an action string, plus a local selected flag held
 * as an int.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RemoteAction implements Serializable {

    @SerializedName("text")
    public String actionText;

    @SerializedName("action")
    public String actionRemote;

    public int selected;

    public RemoteAction() {
        super();
    }

    /**
     * Any value other than 1 counts as unselected, so switching from 1 gives 0 and switching from
     * 0 or 2 gives 1.
     */
    public void selectedSwitch() {
        selected = (!selected()) ? 1 : 0;
    }

    public boolean selected() {
        return 1 == selected;
    }
}
