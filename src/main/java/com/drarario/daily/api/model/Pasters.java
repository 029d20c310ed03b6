package com.drarario.daily.api.model;

import java.util.ArrayList;

/**
 * Gson fills this list from a JSON array of pasters (stickers).
 */
public class Pasters extends ArrayList<Paster> {
    private static final long serialVersionUID = 1L;

    public Pasters() {
        super();
    }
}
