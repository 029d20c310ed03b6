/*
 * Forces a PopupMenu to draw item icons. It uses the public API on API 29 and up, and reflection
 * on the private mPopup helper below that; any failure only logs a warning.
 */
package com.yy.huanju.util;

import android.os.Build;
import android.widget.PopupMenu;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 让 PopupMenu 显示菜单项图标。
 */
public class PopupMenuUtlis {

    private static final String TAG = "PopupMenuUtlis";

    public static void showMenuIcon(PopupMenu popupMenu) {
        if (popupMenu == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            popupMenu.setForceShowIcon(true);
            return;
        }
        try {
            // A missing field or method throws here and ends in the catch below, leaving the menu
            // without icons.
            Field field = PopupMenu.class.getDeclaredField("mPopup");
            field.setAccessible(true);
            Object helper = field.get(popupMenu);
            Method setForceShowIcon = helper.getClass().getDeclaredMethod("setForceShowIcon", boolean.class);
            setForceShowIcon.setAccessible(true);
            setForceShowIcon.invoke(helper, true);
        } catch (Exception e) {
            Log.w(TAG, "showMenuIcon failed: " + e.getMessage());
        }
    }
}
