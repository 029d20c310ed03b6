/*
 * Holds integer IDs for app resources as public static final constants, sorted into nested holder
 * classes by kind: colors, dimensions, drawables, ids, integers, layouts, strings, styles,
 * styleables, attributes and booleans. No logic runs here. The outer class and every holder are
 * final with private constructors, so they act only as namespaces. The one link between holders is
 * in StyleableRes: its int arrays list attribute IDs, many of which reappear as AttrRes fields,
 * and its index constants point into those arrays.
 */
package sg.bigo.sdk.push;

public final class AppResources {
    /**
     * The private constructor keeps the class from being instantiated outside itself, and every
     * member is static.
     */
    private AppResources() {
    }

    /**
     * Color IDs. Like every int field in this file, each value is a compile-time constant, so
     * javac copies the number into each class that reads it. After a value changes here, those
     * classes must be recompiled or they keep the old number.
     */
    public static final class ColorRes {
        public static final int common_google_signin_btn_text_dark = 2131099943;
        public static final int common_google_signin_btn_text_dark_default = 2131099944;
        public static final int common_google_signin_btn_text_dark_disabled = 2131099945;
        public static final int common_google_signin_btn_text_dark_focused = 2131099946;
        public static final int common_google_signin_btn_text_dark_pressed = 2131099947;
        public static final int common_google_signin_btn_text_light = 2131099948;
        public static final int common_google_signin_btn_text_light_default = 2131099949;
        public static final int common_google_signin_btn_text_light_disabled = 2131099950;
        public static final int common_google_signin_btn_text_light_focused = 2131099951;
        public static final int common_google_signin_btn_text_light_pressed = 2131099952;
        public static final int common_google_signin_btn_tint = 2131099953;
        public static final int notification_action_color_filter = 2131100203;
        public static final int notification_icon_bg_color = 2131100204;
        public static final int notification_material_background_media_default_color = 2131100205;
        public static final int primary_text_default_material_dark = 2131100234;
        public static final int ripple_material_light = 2131100254;
        public static final int secondary_text_default_material_dark = 2131100278;
        public static final int secondary_text_default_material_light = 2131100279;

        private ColorRes() {
        }
    }

    /**
     * Dimension IDs. The values are opaque keys, so none may be derived by arithmetic from a
     * neighbour, even where consecutive names have consecutive numbers.
     */
    public static final class DimenRes {
        public static final int compat_button_inset_horizontal_material = 2131165306;
        public static final int compat_button_inset_vertical_material = 2131165307;
        public static final int compat_button_padding_horizontal_material = 2131165308;
        public static final int compat_button_padding_vertical_material = 2131165309;
        public static final int compat_control_corner_material = 2131165310;
        public static final int notification_action_icon_size = 2131165623;
        public static final int notification_action_text_size = 2131165624;
        public static final int notification_big_circle_margin = 2131165625;
        public static final int notification_content_margin_start = 2131165626;
        public static final int notification_large_icon_height = 2131165627;
        public static final int notification_large_icon_width = 2131165628;
        public static final int notification_main_column_padding_top = 2131165629;
        public static final int notification_media_narrow_margin = 2131165630;
        public static final int notification_right_icon_size = 2131165631;
        public static final int notification_right_side_padding_top = 2131165632;
        public static final int notification_small_icon_background_padding = 2131165633;
        public static final int notification_small_icon_size_as_large = 2131165634;
        public static final int notification_subtext_size = 2131165635;
        public static final int notification_top_pad = 2131165636;
        public static final int notification_top_pad_large_text = 2131165637;

        private DimenRes() {
        }
    }

    /**
     * Drawable IDs. A name can recur in another holder with another value:
     * common_google_signin_btn_text_dark is 2131099943 in ColorRes but 2131231353 here. Callers
     * must therefore name the holder, not just the field.
     */
    public static final class DrawableRes {
        public static final int common_full_open_on_phone = 2131231343;
        public static final int common_google_signin_btn_icon_dark = 2131231344;
        public static final int common_google_signin_btn_icon_dark_focused = 2131231345;
        public static final int common_google_signin_btn_icon_dark_normal = 2131231346;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2131231347;
        public static final int common_google_signin_btn_icon_disabled = 2131231348;
        public static final int common_google_signin_btn_icon_light = 2131231349;
        public static final int common_google_signin_btn_icon_light_focused = 2131231350;
        public static final int common_google_signin_btn_icon_light_normal = 2131231351;
        public static final int common_google_signin_btn_icon_light_normal_background = 2131231352;
        public static final int common_google_signin_btn_text_dark = 2131231353;
        public static final int common_google_signin_btn_text_dark_focused = 2131231354;
        public static final int common_google_signin_btn_text_dark_normal = 2131231355;
        public static final int common_google_signin_btn_text_dark_normal_background = 2131231356;
        public static final int common_google_signin_btn_text_disabled = 2131231357;
        public static final int common_google_signin_btn_text_light = 2131231358;
        public static final int common_google_signin_btn_text_light_focused = 2131231359;
        public static final int common_google_signin_btn_text_light_normal = 2131231360;
        public static final int common_google_signin_btn_text_light_normal_background = 2131231361;
        public static final int googleg_disabled_color_18 = 2131231723;
        public static final int googleg_standard_color_18 = 2131231724;
        public static final int hms_cancel = 2131231760;
        public static final int ic_launcher = 2131231870;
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

        private DrawableRes() {
        }
    }

    /**
     * Id-kind constants, including generic names such as auto, none, normal and center. Every
     * field in these holders is a plain int with no type of its own, so passing a value from the
     * wrong holder still compiles.
     */
    public static final class IdRes {
        public static final int action0 = 2131296360;
        public static final int action_container = 2131296368;
        public static final int action_divider = 2131296370;
        public static final int action_image = 2131296372;
        public static final int action_text = 2131296378;
        public static final int actions = 2131296381;
        public static final int adjust_height = 2131296441;
        public static final int adjust_width = 2131296447;
        public static final int async = 2131296478;
        public static final int auto = 2131296480;
        public static final int blocking = 2131296523;
        public static final int cancel_action = 2131296606;
        public static final int center = 2131296643;
        public static final int chronometer = 2131296689;
        public static final int classic = 2131296693;
        public static final int dark = 2131296763;
        public static final int date = 2131296765;
        public static final int download_info_progress = 2131296809;
        public static final int end_padder = 2131296852;
        public static final int forever = 2131296957;
        public static final int hms_message_text = 2131297087;
        public static final int hms_progress_bar = 2131297088;
        public static final int hms_progress_text = 2131297089;
        public static final int icon = 2131297118;
        public static final int icon_group = 2131297119;
        public static final int icon_only = 2131297120;
        public static final int info = 2131297180;
        public static final int italic = 2131297192;
        public static final int light = 2131297472;
        public static final int line1 = 2131297477;
        public static final int line3 = 2131297478;
        public static final int material = 2131297638;
        public static final int media_actions = 2131297654;
        public static final int none = 2131297785;
        public static final int normal = 2131297786;
        public static final int notification_background = 2131297792;
        public static final int notification_main_column = 2131297794;
        public static final int notification_main_column_container = 2131297795;
        public static final int radio = 2131297998;
        public static final int right_icon = 2131298094;
        public static final int right_side = 2131298100;
        public static final int standard = 2131298318;
        public static final int status_bar_latest_event_content = 2131298327;
        public static final int text = 2131298451;
        public static final int text1 = 2131298452;
        public static final int text2 = 2131298453;
        public static final int time = 2131298477;
        public static final int title = 2131298480;
        public static final int title_view = 2131298495;
        public static final int toolbar = 2131298503;
        public static final int wide = 2131299080;
        public static final int wrap_content = 2131299093;

        private IdRes() {
        }
    }

    /**
     * Integer-kind IDs, three in all. The holder is final and cannot be instantiated, so the
     * constants are reached only as IntegerRes.name.
     */
    public static final class IntegerRes {
        public static final int cancel_button_image_alpha = 2131361798;
        public static final int google_play_services_version = 2131361805;
        public static final int status_bar_notification_info_maxnum = 2131361816;

        private IntegerRes() {
        }
    }

    /**
     * Layout IDs. The notification_template_ entries happen to take the unbroken values 2131493419
     * to 2131493429 in declaration order, but nothing here treats that run as an index, so each
     * must be used by name.
     */
    public static final class LayoutRes {
        public static final int hms_download_progress = 2131493219;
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

        private LayoutRes() {
        }
    }

    /**
     * String IDs. StringRes.hms_cancel (2131755909) and DrawableRes.hms_cancel (2131231760) share
     * a name but not a value, so they are not interchangeable.
     */
    public static final class StringRes {
        public static final int app_name = 2131755323;
        public static final int common_google_play_services_enable_button = 2131755565;
        public static final int common_google_play_services_enable_text = 2131755566;
        public static final int common_google_play_services_enable_title = 2131755567;
        public static final int common_google_play_services_install_button = 2131755568;
        public static final int common_google_play_services_install_text = 2131755569;
        public static final int common_google_play_services_install_title = 2131755570;
        public static final int common_google_play_services_notification_channel_name = 2131755571;
        public static final int common_google_play_services_notification_ticker = 2131755572;
        public static final int common_google_play_services_unknown_issue = 2131755573;
        public static final int common_google_play_services_unsupported_text = 2131755574;
        public static final int common_google_play_services_update_button = 2131755575;
        public static final int common_google_play_services_update_text = 2131755576;
        public static final int common_google_play_services_update_title = 2131755577;
        public static final int common_google_play_services_updating_text = 2131755578;
        public static final int common_google_play_services_wear_update_text = 2131755579;
        public static final int common_open_on_phone = 2131755580;
        public static final int common_signin_button_text = 2131755581;
        public static final int common_signin_button_text_long = 2131755582;
        public static final int fcm_fallback_notification_channel_label = 2131755795;
        public static final int hms_abort = 2131755905;
        public static final int hms_abort_message = 2131755906;
        public static final int hms_bindfaildlg_message = 2131755907;
        public static final int hms_bindfaildlg_title = 2131755908;
        public static final int hms_cancel = 2131755909;
        public static final int hms_check_failure = 2131755910;
        public static final int hms_check_no_update = 2131755911;
        public static final int hms_checking = 2131755912;
        public static final int hms_confirm = 2131755913;
        public static final int hms_download_failure = 2131755914;
        public static final int hms_download_no_space = 2131755915;
        public static final int hms_download_retry = 2131755916;
        public static final int hms_downloading = 2131755917;
        public static final int hms_downloading_new = 2131755918;
        public static final int hms_install = 2131755919;
        public static final int hms_install_message = 2131755920;
        public static final int hms_retry = 2131755921;
        public static final int hms_update = 2131755922;
        public static final int hms_update_message = 2131755923;
        public static final int hms_update_message_new = 2131755924;
        public static final int hms_update_title = 2131755925;
        public static final int hw_push_app_id = 2131755933;
        public static final int status_bar_notification_info_overflow = 2131756983;

        private StringRes() {
        }
    }

    /**
     * Style IDs. Styles whose names share a prefix, such as the TextAppearance_Compat_Notification
     * family, are still separate fields, and changing one value leaves the others as they are.
     */
    public static final class StyleRes {
        public static final int AppBaseTheme = 2131820558;
        public static final int AppTheme = 2131820559;
        public static final int TextAppearance_Compat_Notification = 2131820875;
        public static final int TextAppearance_Compat_Notification_Info = 2131820876;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131820877;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131820878;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131820879;
        public static final int TextAppearance_Compat_Notification_Media = 2131820880;
        public static final int TextAppearance_Compat_Notification_Time = 2131820881;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131820882;
        public static final int TextAppearance_Compat_Notification_Title = 2131820883;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131820884;
        public static final int Widget_Compat_NotificationActionContainer = 2131821054;
        public static final int Widget_Compat_NotificationActionText = 2131821055;

        private StyleRes() {
        }
    }

    /**
     * Pairs each int array of attribute IDs with index constants named Array_attribute that give a
     * position in that array. Each array is in ascending numeric order. An array and its indexes
     * have to change together, because inserting or reordering an entry shifts every later
     * position, and those indexes would then name the wrong attribute. Unlike the int fields, the
     * arrays are not compile-time constants, so callers read them from this class at run time.
     */
    public static final class StyleableRes {
        /**
         * Six entries, equal in order to AttrRes.fontProviderAuthority through fontProviderQuery.
         * Example: FontFamily[FontFamily_fontProviderQuery] is FontFamily[5], which is 2130968919,
         * the same value as AttrRes.fontProviderQuery.
         */
        public static final int[] FontFamily = {2130968914, 2130968915, 2130968916, 2130968917, 2130968918, 2130968919};
        /**
         * The android_ indexes do not follow name order: font is 0, fontWeight 1, fontStyle 2,
         * ttcIndex 3 and fontVariationSettings 4, matching the first five values of
         * FontFamilyFont. Index with these constants rather than by guessed position.
         */
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        /**
         * Ten entries: positions 0 to 4 are reached through the android_ indexes and positions 5
         * to 9 through the plain ones. Only positions 5, 6 and 8 have a matching AttrRes field
         * (font, fontStyle, fontWeight). The values 2130968921 and 2130969595 have no field in
         * this file.
         */
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968912, 2130968920, 2130968921, 2130968922, 2130969595};
        /**
         * Example: FontFamilyFont[FontFamilyFont_fontWeight] is FontFamilyFont[8], 2130968922,
         * equal to AttrRes.fontWeight. The android_fontWeight index 1 gives 16844083 instead.
         */
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        /**
         * Indexes into FontFamily, one per entry from 0 to 5, so the highest stays below
         * FontFamily.length, which is 6.
         */
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        /**
         * Entries equal AttrRes.circleCrop, imageAspectRatio and imageAspectRatioAdjust in that
         * order, matching indexes 0, 1 and 2 below.
         */
        public static final int[] LoadingImageView = {2130968747, 2130969000, 2130969001};
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        /**
         * Entries equal AttrRes.buttonSize, colorScheme and scopeUris in that order. For example,
         * SignInButton[SignInButton_scopeUris] is SignInButton[2], which is 2130969375.
         */
        public static final int[] SignInButton = {2130968706, 2130968777, 2130969375};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;

        private StyleableRes() {
        }
    }

    /**
     * Attribute IDs. Their values are the ones the StyleableRes arrays hold, so an AttrRes value
     * and the matching array entry must be edited together. Two FontFamilyFont entries have no
     * field here.
     */
    public static final class AttrRes {
        public static final int buttonSize = 2130968706;
        public static final int circleCrop = 2130968747;
        public static final int colorScheme = 2130968777;
        public static final int font = 2130968912;
        public static final int fontProviderAuthority = 2130968914;
        public static final int fontProviderCerts = 2130968915;
        public static final int fontProviderFetchStrategy = 2130968916;
        public static final int fontProviderFetchTimeout = 2130968917;
        public static final int fontProviderPackage = 2130968918;
        public static final int fontProviderQuery = 2130968919;
        public static final int fontStyle = 2130968920;
        public static final int fontWeight = 2130968922;
        public static final int imageAspectRatio = 2130969000;
        public static final int imageAspectRatioAdjust = 2130969001;
        public static final int scopeUris = 2130969375;

        private AttrRes() {
        }
    }

    /**
     * A single boolean-kind ID, in a holder built on the same final, private-constructor pattern
     * as the rest.
     */
    public static final class BoolRes {
        public static final int abc_action_bar_embed_tabs = 2131034112;

        private BoolRes() {
        }
    }
}
