/*
 * Extends the base toolbar with text, color and size setters for the left and right labels.
 */
package com.drarario.daily.view.inflate.header;

public interface HeaderToolbarWithText extends HeaderToolbar {

    HeaderToolbar leftText(String text);

    HeaderToolbar rightText(String text);

    HeaderToolbar leftTextColor(int color);

    HeaderToolbar rightTextColor(int color);

    HeaderToolbar leftTextSize(float dp);

    HeaderToolbar rightTextSize(float sp);

}
