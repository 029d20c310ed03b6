/*
 * Holds one popup menu entry's icon, title and value; set fills only the icon and title and leaves
 * value unchanged.
 */
package com.drarario.daily.ui.camera;

import android.graphics.drawable.Drawable;

/**
 * 弹出菜单里的一项：图标、标题和它代表的值（如闪光灯模式）。
 */
public class ToolItem {
    public Drawable icon;
    public String title;
    public String value;

    public void set(Drawable icon, String title) {
        this.icon = icon;
        this.title = title;
    }
}
