package com.yy.huanju.content;

import android.net.Uri;

/**
 * Content provider over the single "def_groups" table (default contact groups). A write that changes at least one row
 * notifies observers of the request URI, and each query cursor watches the URI it was opened with.
 */
public class GroupProvider extends SingleTableProvider {

    public static final String AUTHORITY = "com.drarario.xiaozu.provider.group";

    public static final Uri GROUP_CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + "/groups");

    public GroupProvider() {
        super(AUTHORITY, "groups", "group", "def_groups");
    }
}
