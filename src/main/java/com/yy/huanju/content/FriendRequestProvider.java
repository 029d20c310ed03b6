package com.yy.huanju.content;

import android.net.Uri;

/**
 * Content provider over the single "friendrequest" table (friend requests). A write that changes at least one row
 * notifies observers of the request URI, and each query cursor watches the URI it was opened with.
 */
public class FriendRequestProvider extends SingleTableProvider {

    public static final String AUTHORITY = "com.drarario.xiaozu.provider.friendrequest";

    public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + "/friendrequest");

    public FriendRequestProvider() {
        super(AUTHORITY, "friendrequest", "friendrequest", "friendrequest");
    }
}
