/*
 * Maps resource names to fixed int ids, one nested holder class per resource kind, for code that
 * refers to layouts, views, drawables, colors, dimensions, styles, animations, strings and
 * attributes by constant name. Each holder has only static finals and a private constructor, so
 * nothing here is ever instantiated. Values follow Android's package-type-entry id layout: within
 * a holder every id shares the same second byte, for example 0x7f07 for all of Dimen.
 */
package com.lantavel.res;

public final class R2 {
    /**
     * Private so the outer holder cannot be instantiated either; it only namespaces the nested
     * classes.
     */
    private R2() {}

    /**
     * Style ids, both under the 0x7f11 prefix.
     */
    public static final class Style {
        public static final int PopupAnimation = 0x7f110103;

        public static final int keyboard_dialog = 0x7f11024c;

        private Style() {}
    }

    /**
     * Dimension ids; every one carries the 0x7f07 prefix, so a value copied from another holder
     * would name a different resource type.
     */
    public static final class Dimen {
        public static final int bar_tool_btn_width = 0x7f070064;

        public static final int bar_height = 0x7f070061;

        public static final int horizontalspit_view_height = 0x7f070149;

        public static final int verticalspit_view_width = 0x7f07022b;

        public static final int indicator_margin = 0x7f070150;

        public static final int activity_horizontal_margin = 0x7f07004b;

        public static final int item_emoticon_size_default = 0x7f070155;

        public static final int activity_vertical_margin = 0x7f07004c;

        private Dimen() {}
    }

    /**
     * Color ids, all under the 0x7f06 prefix.
     */
    public static final class Color2 {
        public static final int base_middle_gray_light = 0x7f060036;

        public static final int btn_select = 0x7f060055;

        public static final int qq_bg = 0x7f06024f;

        public static final int toolbar_spilt_line = 0x7f0602a8;

        public static final int btn_send_textcolor = 0x7f060057;

        public static final int toolbar_btn_select = 0x7f0602a7;

        public static final int base_middle_gray = 0x7f060035;

        public static final int spilt_line = 0x7f06028d;

        public static final int common_bg = 0x7f060126;

        public static final int white = 0x7f0602b5;

        public static final int toolbar_btn_nomal = 0x7f0602a6;

        private Color2() {}
    }

    /**
     * Drawable ids prefixed 0x7f08; pressed, normal and select variants of one icon are separate
     * entries, for example icon_voice_press 0x7f08057c beside icon_voice_nomal 0x7f08057b.
     */
    public static final class Drawable2 {
        public static final int bg_emoticon_pressed = 0x7f0800cc;

        public static final int btn_voice = 0x7f0801d9;

        public static final int btn_voice_press = 0x7f0801de;

        public static final int btn_voice_or_text_keyboard = 0x7f0801dd;

        public static final int btn_multi_bg = 0x7f0801b1;

        public static final int btn_toolbtn_bg = 0x7f0801d8;

        public static final int bg_emoticon = 0x7f0800cb;

        public static final int icon_face_pop = 0x7f080536;

        public static final int btn_send_bg_disable = 0x7f0801c5;

        public static final int icon_voice_press = 0x7f08057c;

        public static final int indicator_point_nomal = 0x7f080590;

        public static final int icon_voice_nomal = 0x7f08057b;

        public static final int input_bg_gray = 0x7f080592;

        public static final int icon_softkeyboard_press = 0x7f080557;

        public static final int input_bg_green = 0x7f080593;

        public static final int btn_send_bg = 0x7f0801c4;

        public static final int icon_add_press = 0x7f080524;

        public static final int btn_voice_nomal = 0x7f0801da;

        public static final int btn_voice_or_text = 0x7f0801dc;

        public static final int icon_add_nomal = 0x7f080523;

        public static final int icon_face_nomal = 0x7f080535;

        public static final int indicator_point_select = 0x7f080591;

        public static final int icon_softkeyboard_nomal = 0x7f080556;

        private Drawable2() {}
    }

    /**
     * Layout ids, all under the 0x7f0c prefix.
     */
    public static final class Layout2 {
        public static final int ic_spitview_vertical = 0x7f0c0165;

        public static final int view_func_emoticon = 0x7f0c0290;

        public static final int item_emoticon = 0x7f0c017b;

        public static final int item_emoticonpage = 0x7f0c017c;

        public static final int item_toolbtn = 0x7f0c01b1;

        public static final int view_keyboard_xhs = 0x7f0c030c;

        public static final int ic_spitview_horizontal = 0x7f0c0164;

        public static final int view_emoticonstoolbar = 0x7f0c0285;

        private Layout2() {}
    }

    /**
     * View ids, all sharing the 0x7f09 prefix.
     */
    public static final class Id {
        public static final int hsv_toolbar = 0x7f090352;

        public static final int view_spit = 0x7f090ad7;

        public static final int iv_emoticon = 0x7f09042f;

        public static final int id_toolbar_left = 0x7f090369;

        public static final int btn_multimedia = 0x7f09013e;

        public static final int record_btn_box = 0x7f0906f5;

        public static final int rl_multi_and_send = 0x7f09074b;

        public static final int btn_voice = 0x7f090151;

        public static final int btn_face = 0x7f09012a;

        public static final int view_epv = 0x7f090ac7;

        public static final int gv_emotion = 0x7f09032e;

        public static final int ly_tool = 0x7f09053b;

        public static final int id_autolayout = 0x7f090361;

        public static final int iv_icon = 0x7f090446;

        public static final int ly_kvml = 0x7f090539;

        public static final int iv_emoticon_delete = 0x7f090430;

        public static final int view_etv = 0x7f090ac8;

        public static final int view_eiv = 0x7f090ac6;

        public static final int ly_root = 0x7f09053a;

        public static final int id_tag_pageset = 0x7f090368;

        public static final int rl_input = 0x7f090746;

        public static final int btn_voice_or_text = 0x7f090152;

        public static final int btn_send = 0x7f09014a;

        public static final int et_chat = 0x7f090262;

        public static final int id_toolbar_right = 0x7f09036a;

        private Id() {}
    }

    /**
     * Animation ids under the 0x7f01 prefix.
     */
    public static final class Anim {
        public static final int down_out = 0x7f010041;

        public static final int up_in = 0x7f01006d;

        private Anim() {}
    }

    /**
     * Attribute ids under the 0x7f04 prefix; these three values reappear, in the same ascending
     * order, as the entries of Styleable.EmoticonsIndicatorView.
     */
    public static final class Attr {
        public static final int indicatorMargin = 0x7f0401af;

        public static final int bmpNomal = 0x7f040066;

        public static final int bmpSelect = 0x7f040067;

        private Attr() {}
    }

    /**
     * Attribute arrays paired with index constants that give each attribute's position in the
     * array.
     */
    public static final class Styleable {
        /**
         * Entries are the Attr ids bmpNomal, bmpSelect and indicatorMargin in ascending numeric
         * order; changing an Attr id or this order requires updating the matching index constants
         * below.
         */
        public static final int[] EmoticonsIndicatorView = {
            0x7f040066, 0x7f040067, 0x7f0401af
        };

        /**
         * Index 0 selects 0x7f040066, the value of Attr.bmpNomal.
         */
        public static final int EmoticonsIndicatorView_bmpNomal = 0;

        /**
         * Index 1 selects 0x7f040067, Attr.bmpSelect.
         */
        public static final int EmoticonsIndicatorView_bmpSelect = 1;

        /**
         * Index 2 selects 0x7f0401af, Attr.indicatorMargin, the largest of the three ids and so
         * the last entry.
         */
        public static final int EmoticonsIndicatorView_indicatorMargin = 2;

        private Styleable() {}
    }

    /**
     * String ids under the 0x7f10 prefix; the three are consecutive, 0x7f100147 through
     * 0x7f100149.
     */
    public static final class Strings {
        public static final int btn_text_send = 0x7f100147;

        public static final int btn_text_speak = 0x7f100148;

        public static final int btn_text_speak_over = 0x7f100149;

        private Strings() {}
    }


}
