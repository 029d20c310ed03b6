package com.drarario.daily.api.model;

import java.util.ArrayList;

/**
 * Gson fills this list from a JSON array of messages.
 */
public class Messages extends ArrayList<Message> {
    private static final long serialVersionUID = 1L;

    public Messages() {
        super();
    }
}
