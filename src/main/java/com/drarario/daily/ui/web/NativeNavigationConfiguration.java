/*
 * Gson model of the navigation-bar settings a web page sends over the bridge: title text, colour
 * strings for the title, bar and shadow line, flags for a transparent bar, a hidden back item and
 * a light status bar, plus an optional right-side menu. Each colour string is paired with a check
 * that it is non-empty and a getter that turns it into an ARGB int, so callers test first and
 * convert second.
 */
package com.drarario.daily.ui.web;

import android.graphics.Color;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NativeNavigationConfiguration implements Serializable {

    private static final long serialVersionUID = -1699471494738846293L;

    /**
     * Right-menu entry; its text colour uses the same check-then-parse pattern as the outer
     * fields.
     */
    public static class RightMenu implements Serializable {

        private static final long serialVersionUID = 9055147758640312603L;

        @SerializedName("shuLink")
        public String link;

        @SerializedName("jsFunc")
        public String jsfunction;

        @SerializedName("text")
        public String text;

        @SerializedName("textColorStr")
        public String textColot;

        @SerializedName("icon")
        public String icon;

        @SerializedName("fontSize")
        public String textSize;

        public boolean textColotNeedUpdate() {
            return !TextUtils.isEmpty(textColot);
        }

        public int menuTextColor() {
            return parsecolor(textColot);
        }
    }


    @SerializedName("title")
    public String navigationTitleText;

    public boolean navigationTitleTextNeedUpdate() {
        return !TextUtils.isEmpty(navigationTitleText);
    }


    @SerializedName("navTitleColorStr")
    public String navigationTitleTextColor;

    public boolean navigationTitleTextColorNeedUpdate() {
        return !TextUtils.isEmpty(navigationTitleTextColor);
    }

    public int navigationTitleColor() {
        return parsecolor(navigationTitleTextColor);
    }


    @SerializedName("navBarColorStr")
    public String navigationBackground;

    public boolean navigationBackgroundNeedUpdate() {
        return !TextUtils.isEmpty(navigationBackground);
    }

    public int navigationBackground() {
        return parsecolor(navigationBackground);
    }


    /**
     * When true, the fragment uses a transparent bar and ignores navBarColorStr even if it is set.
     */
    @SerializedName("isNavBarAlpha")
    public boolean navigationAlpha;


    @SerializedName("navBarShadowColorStr")
    public String navigationShadowLine;

    public boolean navigationShadowLineNeedUpdate() {
        return !TextUtils.isEmpty(navigationShadowLine);
    }

    public int navigationShadowLineBackground() {
        return parsecolor(navigationShadowLine);
    }


    @SerializedName("isLeftBarItemHidden")
    public boolean navigationReturnHidden;


    @SerializedName("isStatusBarLightColor")
    public boolean statusBarLightMode;


    @SerializedName("rightBarConfig")
    public RightMenu menu;


    /**
     * Any string that Color.parseColor rejects, null included, falls back to opaque white. For
     * example "#FF0000" gives red, while "bad" gives 0xFFFFFFFF, and a caller cannot tell that
     * fallback from a real white.
     */
    private static int parsecolor(String color) {
        int result;

        try {
            result = Color.parseColor(color);
        } catch (Exception e) {
            result = Color.parseColor("#FFFFFF");
        }

        return result;
    }

}
