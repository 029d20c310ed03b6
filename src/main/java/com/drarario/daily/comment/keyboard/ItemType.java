/*
 * Integer item codes; the activity's emoticon callback treats imageType items as images.
 */
package com.drarario.daily.comment.keyboard;

public final class ItemType {
    public static int emojiType = 1;
    public static int imageType = 2;
}
