/*
 * Source-only int constants for image view kinds; AVATAR selects the small disk cache.
 */
package com.yy.huanju.image;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ImageViewType {
    int NORMAL = 0;
    int AVATAR = 1;
    int PHOTO_WALL = 2;
    int GIFT = 3;
}
