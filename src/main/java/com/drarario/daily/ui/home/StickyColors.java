/*
 * Maps any group index, negative ones included, to one of four border and four background color
 * names.
 */
package com.drarario.daily.ui.home;

/**
 * 置顶分组的配色：按分组序号循环取边框色和背景色的资源名（R.color 中的名字），
 * TransformItemView 用 getIdentifier 把名字解析成颜色。
 */
public final class StickyColors {

    private static final String[] BORDER_COLOR_NAMES = {
            "sticky_border_color_0",
            "sticky_border_color_1",
            "sticky_border_color_2",
            "sticky_border_color_3"
    };

    private static final String[] BACKGROUND_COLOR_NAMES = {
            "sticky_background_color_0",
            "sticky_background_color_1",
            "sticky_background_color_2",
            "sticky_background_color_3"
    };

    private StickyColors() {
    }

    public static String getBorderColorName(int groupIndex) {
        return BORDER_COLOR_NAMES[indexOf(groupIndex, BORDER_COLOR_NAMES.length)];
    }

    public static String getBackgroundColorName(int groupIndex) {
        return BACKGROUND_COLOR_NAMES[indexOf(groupIndex, BACKGROUND_COLOR_NAMES.length)];
    }

    /**
     * Java's % keeps the sign of the dividend, so negative results are shifted up by size: with
     * size 4, -1 gives 3, 5 gives 1 and 4 gives 0.
     */
    private static int indexOf(int groupIndex, int size) {
        int index = groupIndex % size;
        return index < 0 ? index + size : index;
    }
}
