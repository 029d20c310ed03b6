/*
 * Declares the fluent setters shared by every header toolbar variant. Each returns HeaderToolbar,
 * so a chain loses access to subtype methods after its first call.
 */
package com.drarario.daily.view.inflate.header;

import android.view.View;

public interface HeaderToolbar {

    HeaderToolbar backgroundColor(int bg_color);

    HeaderToolbar leftClickListener(View.OnClickListener listener);

    HeaderToolbar rightClickListener(View.OnClickListener listener);

    HeaderToolbar titleClickListener(View.OnClickListener listener);

    HeaderToolbar titleText(String text);

    HeaderToolbar titleTextColor(int color);

    View leftView();

    View rightView();

    HeaderToolbar leftVisibility(int visibility);

    HeaderToolbar rightVisibility(int visibility);
}
