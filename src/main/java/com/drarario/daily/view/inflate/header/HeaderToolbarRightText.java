/*
 * Extends the base toolbar with a left image resource and with text, color and size setters for
 * the right label.
 */
package com.drarario.daily.view.inflate.header;

public interface HeaderToolbarRightText extends HeaderToolbar {

    HeaderToolbar leftImageResource(int left_drawable_res);

    HeaderToolbar rightText(String text);

    HeaderToolbar rightTextColor(int color);

    HeaderToolbar rightTextSize(float dp);
}
