package com.drarario.daily.api.model;

import java.util.ArrayList;

/**
 * Advertisements the server asks to insert into a feed.
 */
public class InsertAdvertisements extends ArrayList<InsertAdvertisement> {
    private static final long serialVersionUID = 1L;

    public InsertAdvertisements() {
        super();
    }
}
