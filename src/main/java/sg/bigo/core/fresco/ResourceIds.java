/*
 * Holds integer resource ids as constants, grouped by resource kind into nested holder classes.
 * Every class here has a private constructor and serves only as a namespace. Most groups are flat
 * lists of named ids. Styleable instead pairs attribute-id arrays with index constants that locate
 * each attribute inside its array. Several of those array entries repeat the ids that Attr lists
 * by name.
 */
package sg.bigo.core.fresco;

/**
 * Resource ids used by this package.
 *
 */
public final class ResourceIds {

    /**
     * Private so the outer class is never instantiated; callers reach the constants through the
     * nested classes.
     */
    private ResourceIds() {
    }

    /**
     * Each int[] here lists attribute ids, and each index constant named Array_attribute gives
     * that attribute's slot in the array. For example, FontFamily_fontProviderFetchTimeout = 3
     * selects the fourth entry, 2130968917. The int constants are compile-time constants that Java
     * copies into the classes reading them, while the arrays are read at run time.
     */
    public static final class Styleable {

        /**
         * The six entries follow the FontFamily_* indices 0 to 5 in order. They equal, in turn,
         * Attr.fontProviderAuthority through Attr.fontProviderQuery. Reordering the array means
         * renumbering the indices below.
         */
        public static final int[] FontFamily = {2130968914, 2130968915, 2130968916, 2130968917, 2130968918,
                2130968919};

        /**
         * The indices run from 0 to 5, one per array slot. An index outside that range would fall
         * off the end of the six-entry FontFamily array.
         */
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        /**
         * Ten ids, addressed by the FontFamilyFont_* indices 0 to 9. Slots 5, 6 and 8 hold the
         * same values as Attr.font, Attr.fontStyle and Attr.fontWeight, so those attributes can be
         * reached either way.
         */
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968912,
                2130968920, 2130968921, 2130968922, 2130969595};

        /**
         * Indices 0 to 4 name the android-prefixed attributes and point at the first five slots.
         * For example, FontFamilyFont_android_fontWeight = 1 selects 16844083.
         */
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        /**
         * Indices 5 to 9 name the unprefixed attributes. FontFamilyFont_font = 5 selects
         * 2130968912, the same value as Attr.font.
         */
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        /**
         * Slot 9 is the last one, which matches the array's length of ten. Adding an attribute
         * means appending an id and a new index together.
         */
        public static final int FontFamilyFont_ttcIndex = 9;

        /**
         * Private so Styleable is used only for its constants.
         */
        private Styleable() {
        }
    }

    /**
     * Each following group is a flat list of named ids with no arrays or indices. Order inside a
     * group carries no meaning, because lookups go by constant name, and the values are not
     * sorted.
     */
    public static final class IntegerRes {

        public static final int status_bar_notification_info_maxnum = 2131361816;
        public static final int cancel_button_image_alpha = 2131361798;

        private IntegerRes() {
        }
    }

    /**
     * Same pattern as IntegerRes: named ids only, with a private constructor.
     */
    public static final class StringRes {

        public static final int app_name = 2131755323;
        public static final int status_bar_notification_info_overflow = 2131756983;

        private StringRes() {
        }
    }

    /**
     * Same flat pattern; the two ids are unrelated to the Styleable arrays.
     */
    public static final class Bool {

        public static final int abc_action_bar_embed_tabs = 2131034112;
        public static final int md_is_tablet = 2131034117;

        private Bool() {
        }
    }

    /**
     * Names attribute ids one by one. fontProviderAuthority through fontProviderQuery equal
     * FontFamily[0] through FontFamily[5], and font, fontStyle and fontWeight equal
     * FontFamilyFont[5], [6] and [8]. A changed value here must be changed in those arrays too for
     * them to keep agreeing.
     */
    public static final class Attr {

        public static final int font = 2130968912;
        public static final int fontProviderAuthority = 2130968914;
        public static final int fontProviderCerts = 2130968915;
        public static final int fontProviderFetchStrategy = 2130968916;
        public static final int fontProviderFetchTimeout = 2130968917;
        public static final int fontProviderPackage = 2130968918;
        public static final int fontProviderQuery = 2130968919;
        public static final int fontStyle = 2130968920;
        public static final int fontWeight = 2130968922;

        private Attr() {
        }
    }


    /**
     * A flat list of style ids; the plain and _Media variants are separate constants with distinct
     * values.
     */
    public static final class Style {

        public static final int TextAppearance_Compat_Notification = 2131820875;
        public static final int TextAppearance_Compat_Notification_Media = 2131820880;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131820878;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131820879;
        public static final int TextAppearance_Compat_Notification_Time = 2131820881;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131820882;
        public static final int TextAppearance_Compat_Notification_Title = 2131820883;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131820884;
        public static final int TextAppearance_Compat_Notification_Info = 2131820876;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131820877;
        public static final int Widget_Compat_NotificationActionContainer = 2131821054;
        public static final int Widget_Compat_NotificationActionText = 2131821055;

        private Style() {
        }
    }

    /**
     * A flat list of dimension ids. The blank line only splits the list into two runs and has no
     * effect on the values.
     */
    public static final class Dimen {

        public static final int notification_large_icon_width = 2131165628;
        public static final int notification_large_icon_height = 2131165627;
        public static final int notification_big_circle_margin = 2131165625;
        public static final int notification_subtext_size = 2131165635;
        public static final int notification_small_icon_size_as_large = 2131165634;
        public static final int notification_small_icon_background_padding = 2131165633;
        public static final int compat_button_inset_vertical_material = 2131165307;
        public static final int compat_button_inset_horizontal_material = 2131165306;
        public static final int compat_button_padding_vertical_material = 2131165309;
        public static final int compat_button_padding_horizontal_material = 2131165308;
        public static final int compat_control_corner_material = 2131165310;

        public static final int notification_action_icon_size = 2131165623;
        public static final int notification_content_margin_start = 2131165626;
        public static final int notification_action_text_size = 2131165624;
        public static final int notification_main_column_padding_top = 2131165629;
        public static final int notification_top_pad = 2131165636;
        public static final int notification_top_pad_large_text = 2131165637;
        public static final int notification_right_icon_size = 2131165631;
        public static final int notification_right_side_padding_top = 2131165632;
        public static final int notification_media_narrow_margin = 2131165630;

        private Dimen() {
        }
    }

    /**
     * Color2 follows the same flat pattern. The blank line again only separates two runs of
     * constants.
     */
    public static final class Color2 {

        public static final int notification_action_color_filter = 2131100203;
        public static final int notification_icon_bg_color = 2131100204;
        public static final int notification_material_background_media_default_color = 2131100205;

        public static final int primary_text_default_material_dark = 2131100234;
        public static final int ripple_material_light = 2131100254;
        public static final int secondary_text_default_material_dark = 2131100278;
        public static final int secondary_text_default_material_light = 2131100279;

        private Color2() {
        }

    }

    /**
     * A flat list of drawable ids; the names are used here exactly as declared.
     */
    public static final class Drawable2 {

        public static final int notification_action_background = 2131232442;
        public static final int notification_bg = 2131232443;
        public static final int notification_bg_low = 2131232444;
        public static final int notification_bg_low_normal = 2131232445;
        public static final int notification_bg_low_pressed = 2131232446;
        public static final int notification_bg_normal = 2131232447;
        public static final int notification_bg_normal_pressed = 2131232448;
        public static final int notification_icon_background = 2131232451;
        public static final int notification_template_icon_bg = 2131232452;
        public static final int notification_template_icon_low_bg = 2131232453;
        public static final int notification_tile_bg = 2131232454;
        public static final int notify_panel_notification_icon_bg = 2131232455;

        private Drawable2() {
        }
    }

    /**
     * A flat list of layout ids whose values rise one step per line in the order shown.
     */
    public static final class Layout2 {

        public static final int notification_action = 2131493415;
        public static final int notification_action_tombstone = 2131493416;
        public static final int notification_media_action = 2131493417;
        public static final int notification_media_cancel_action = 2131493418;
        public static final int notification_template_big_media = 2131493419;
        public static final int notification_template_big_media_custom = 2131493420;
        public static final int notification_template_big_media_narrow = 2131493421;
        public static final int notification_template_big_media_narrow_custom = 2131493422;
        public static final int notification_template_custom_big = 2131493423;
        public static final int notification_template_icon_group = 2131493424;
        public static final int notification_template_lines_media = 2131493425;
        public static final int notification_template_media = 2131493426;
        public static final int notification_template_media_custom = 2131493427;
        public static final int notification_template_part_chronometer = 2131493428;
        public static final int notification_template_part_time = 2131493429;

        private Layout2() {
        }
    }

    /**
     * A flat list of view ids, not kept in numeric order. For example, time, 2131298477, comes
     * before line1, 2131297477.
     */
    public static final class Id {

        public static final int time = 2131298477;
        public static final int title = 2131298480;
        public static final int line1 = 2131297477;
        public static final int line3 = 2131297478;
        public static final int normal = 2131297786;
        public static final int chronometer = 2131296689;
        public static final int status_bar_latest_event_content = 2131298327;
        public static final int info = 2131297180;
        public static final int async = 2131296478;
        public static final int forever = 2131296957;
        public static final int tag_transition_group = 2131298426;
        public static final int italic = 2131297192;
        public static final int end_padder = 2131296852;
        public static final int notification_background = 2131297792;
        public static final int action_image = 2131296372;
        public static final int blocking = 2131296523;
        public static final int media_actions = 2131297654;
        public static final int text2 = 2131298453;
        public static final int text = 2131298451;
        public static final int icon_group = 2131297119;
        public static final int cancel_action = 2131296606;
        public static final int actions = 2131296381;
        public static final int action_text = 2131296378;
        public static final int action0 = 2131296360;
        public static final int notification_main_column = 2131297794;
        public static final int icon = 2131297118;
        public static final int notification_main_column_container = 2131297795;
        public static final int right_icon = 2131298094;
        public static final int right_side = 2131298100;
        public static final int action_container = 2131296368;
        public static final int action_divider = 2131296370;

        private Id() {
        }
    }

}
