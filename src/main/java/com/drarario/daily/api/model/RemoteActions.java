/*
 * ArrayList subclass giving Gson the RemoteAction element type for a JSON array.
 */
package com.drarario.daily.api.model;

import java.util.ArrayList;

public class RemoteActions extends ArrayList<RemoteAction> {
    private static final long serialVersionUID = -566169091316784616L;

    public RemoteActions() {
        super();
    }
}
