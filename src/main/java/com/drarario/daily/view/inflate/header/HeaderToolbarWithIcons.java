/*
 * Extends the base toolbar with drawable resource ids for the left and right images.
 */
package com.drarario.daily.view.inflate.header;

public interface HeaderToolbarWithIcons extends HeaderToolbar {

    HeaderToolbar leftImageResource(int left_drawable_res);

    HeaderToolbar rightImageResource(int right_drawable_res);

}
