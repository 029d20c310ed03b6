package com.yy.huanju.content;

import android.net.Uri;

/**
 * Content provider over the single "gift_table" table (received gifts). A write that changes at least one row
 * notifies observers of the request URI, and each query cursor watches the URI it was opened with.
 */
public class GiftProvider extends SingleTableProvider {

    public static final String AUTHORITY = "com.drarario.xiaozu.provider.gift";

    public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + "/gift");

    public GiftProvider() {
        super(AUTHORITY, "gift", "gift", "gift_table");
    }
}
