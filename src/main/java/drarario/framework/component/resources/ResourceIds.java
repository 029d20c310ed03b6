/*
 * Holds resource ids as int literals in three nested holder classes: Color2 for colors, Dimen for
 * dimensions and Drawable2 for drawables, none of which outside code can instantiate. Nothing here
 * looks anything up; callers read the constants directly. Each is a compile-time constant, so
 * javac copies its value into every class that reads it, and a changed value reaches a caller only
 * once that caller is recompiled. Within a class all values share one upper 16-bit prefix, 0x7f06,
 * 0x7f07 or 0x7f08, and no two constants here share a value.
 */
package drarario.framework.component.resources;

/**
 * 资源Id
 */
public final class ResourceIds {
    
    /**
     * The private constructor stops code outside ResourceIds from creating an instance; the class
     * serves only as a namespace for the nested holders.
     */
    private ResourceIds() {
    }
    
    /**
     * 定义颜色 (color)
     */
    public static final class Color2 {
        /**
         * Like the outer class, Color2 cannot be instantiated from outside. Its values rise as the
         * names sort in plain character order, not as they are declared:
         * color_colour_no_10_all_background (0x7f06009c) is below color_colour_no_7_all_background
         * (0x7f0600a9), since "10" sorts before "7".
         */
        private Color2() {
        }
        
        /**
         * 黑色 - 风格1
         */
        /** 背景颜色 **/
        public static final int color_black_no_1_all_background = 0x7f060094;
        
        /** 文字颜色 **/
        public static final int color_black_no_1_all_textcolor = 0x7f060095;
        
        /**
         * 黑色 - 风格2
         */
        /** 背景颜色 **/
        public static final int color_black_no_2_all_background = 0x7f060096;

        
        /** 文字颜色 **/
        public static final int color_black_no_2_all_textcolor = 0x7f060097;
        
        /**
         * 黑色 - 风格3
         */
        /** 背景颜色 **/
        public static final int color_black_no_3_all_background = 0x7f060098;
        
        /** 文字颜色 **/
        public static final int color_black_no_3_all_textcolor = 0x7f060099;
        
        /**
         * 黑色 - 风格4
         */
        /** 背景颜色 **/
        public static final int color_black_no_4_all_background = 0x7f06009a;
        
        /** 文字颜色 **/
        public static final int color_black_no_4_all_textcolor = 0x7f06009b;
        
        /**
         * 彩色 - 风格7
         */
        /** 背景颜色 **/
        public static final int color_colour_no_7_all_background = 0x7f0600a9;
        
        /** 文字颜色 **/
        public static final int color_colour_no_7_all_textcolor = 0x7f0600aa;
        
        /**
         * 彩色 - 风格8
         */
        /** 背景颜色 **/
        public static final int color_colour_no_8_all_background = 0x7f0600ab;
        
        /** 文字颜色 **/
        public static final int color_colour_no_8_all_textcolor = 0x7f0600ac;
        
        /**
         * 彩色 - 风格9
         */
        /** 文字颜色 **/
        public static final int color_colour_no_9_all_textcolor = 0x7f0600ad;
        
        /**
         * 彩色 - 风格10
         */
        /** 文字颜色 **/
        public static final int color_colour_no_10_all_textcolor = 0x7f06009d;
        
        /** 背景颜色 **/
        public static final int color_colour_no_10_all_background = 0x7f06009c;
        
        /**
         * 彩色 - 风格11
         */
        /** 背景颜色 **/
        public static final int color_colour_no_11_all_background = 0x7f06009e;
        
        /** 文字颜色 **/
        public static final int color_colour_no_11_all_textcolor = 0x7f06009f;
        
        /**
         * 彩色 - 风格12
         */
        /** 背景颜色 **/
        public static final int color_colour_no_12_all_background = 0x7f0600a0;
        
        /** 文字颜色 **/
        public static final int color_colour_no_12_all_textcolor = 0x7f0600a1;
        
        /**
         * 彩色 - 风格13
         */
        /** 背景颜色 **/
        public static final int color_colour_no_13_all_background = 0x7f0600a2;
        
        /** 文字颜色 **/
        public static final int color_colour_no_13_all_textcolor = 0x7f0600a3;
        
        /**
         * 彩色 - 风格14
         */
        /** 背景颜色 **/
        public static final int color_colour_no_14_all_background = 0x7f0600a4;
        
        /** 文字颜色 **/
        public static final int color_colour_no_14_all_textcolor = 0x7f0600a5;
        
        /**
         * 彩色 - 风格15
         */
        /** 背景颜色 **/
        public static final int color_colour_no_15_all_background = 0x7f0600a6;
        
        /** 文字颜色 **/
        public static final int color_colour_no_15_all_textcolor = 0x7f0600a7;
        
        /** 文字颜色 **/
        public static final int color_colour_no_16_all_textcolor = 0x7f0600a8;
        
        /**
         * 灰色 - 风格 1
         */
        /** 背景颜色 **/
        public static final int color_gray_no_1_all_background = 0x7f0600b6;
        
        /** 文字颜色 **/
        public static final int color_gray_no_1_all_textcolor = 0x7f0600b7;
        
        /**
         * 灰色 - 风格 2
         */
        /** 背景颜色 **/
        public static final int color_gray_no_2_all_background = 0x7f0600b8;
        
        /** 文字颜色 **/
        public static final int color_gray_no_2_all_textcolor = 0x7f0600b9;
        
        /**
         * 灰色 - 风格 3
         */
        /** 背景颜色 **/
        public static final int color_gray_no_3_all_background = 0x7f0600ba;
        
        /** 文字颜色 **/
        public static final int color_gray_no_3_all_textcolor = 0x7f0600bb;
        
        /**
         * 灰色 - 风格 4
         */
        /** 背景颜色 **/
        public static final int color_gray_no_4_all_background = 0x7f0600bc;
        
        /** 文字颜色 **/
        public static final int color_gray_no_4_all_textcolor = 0x7f0600bd;
        
        /**
         * 灰色 - 风格 5
         */
        /** 背景颜色 **/
        public static final int color_gray_no_5_all_background = 0x7f0600be;
        
        /** 文字颜色 **/
        public static final int color_gray_no_5_all_textcolor = 0x7f0600bf;
        
        /**
         * 灰色 - 风格 6
         */
        /** 背景颜色 **/
        public static final int color_gray_no_6_all_background = 0x7f0600c0;
        
        /** 文字颜色 **/
        public static final int color_gray_no_6_all_textcolor = 0x7f0600c1;
        
        /**
         * 灰色 - 风格 7
         */
        /** 背景颜色 **/
        public static final int color_gray_no_7_all_background = 0x7f0600c2;

        
        /** 文字颜色 **/
        public static final int color_gray_no_7_all_textcolor = 0x7f0600c3;
        
        /**
         * 灰色 - 风格 8
         */
        /** 背景颜色 **/
        public static final int color_gray_no_8_all_background = 0x7f0600c4;
        
        /** 文字颜色 **/
        public static final int color_gray_no_8_all_textcolor = 0x7f0600c5;
        
        /** 文字颜色 **/
        public static final int color_gray_no_9_all_textcolor = 0x7f0600c6;
        
        /**
         * 紫色 - 风格 1
         */
        /** 背景颜色 **/
        public static final int color_purple_no_1_all_background = 0x7f0600e3;
        
        /** 文字颜色 **/
        public static final int color_purple_no_1_all_textcolor = 0x7f0600e4;
        
        /**
         * 紫色 - 风格 2
         */
        /** 背景颜色 **/
        public static final int color_purple_no_2_all_background = 0x7f0600e5;
        
        /** 文字颜色 **/
        public static final int color_purple_no_2_all_textcolor = 0x7f0600e6;
        
        /**
         * 紫色 - 风格 3
         */
        /** 背景颜色 **/
        public static final int color_purple_no_3_all_background = 0x7f0600e7;
        
        /** 文字颜色 **/
        public static final int color_purple_no_3_all_textcolor = 0x7f0600e8;
        
        /**
         * 紫色 - 风格 4
         */
        /** 背景颜色 **/
        public static final int color_purple_no_4_all_background = 0x7f0600e9;
        
        /** 文字颜色 **/
        public static final int color_purple_no_4_all_textcolor = 0x7f0600ea;
        
        /**
         * 红色 - 风格 1
         */
        /** 背景颜色 **/
        public static final int color_red_no_1_all_background = 0x7f0600eb;
        
        /** 文字颜色 **/
        public static final int color_red_no_1_all_textcolor = 0x7f0600ec;
        
        /**
         * 红色 - 风格 2
         */
        /** 背景颜色 **/
        public static final int color_red_no_2_all_background = 0x7f0600ed;
        
        /** 文字颜色 **/
        public static final int color_red_no_2_all_textcolor = 0x7f0600ee;
        
        /**
         * 红色 - 风格 3
         */
        /** 背景颜色 **/
        public static final int color_red_no_3_all_background = 0x7f0600ef;
        
        /** 文字颜色 **/
        public static final int color_red_no_3_all_textcolor = 0x7f0600f0;
        
        /**
         * 红色 - 风格 4
         */
        /** 背景颜色 **/
        public static final int color_red_no_4_all_background = 0x7f0600f1;
        
        /** 文字颜色 **/
        public static final int color_red_no_4_all_textcolor = 0x7f0600f2;
        
        /**
         * 白色 - 风格 1
         */
        /** 背景颜色 **/
        public static final int color_white_no_1_all_background = 0x7f060111;
        
        /** 文字颜色 **/
        public static final int color_white_no_1_all_textcolor = 0x7f060112;
        
        /**
         * color_main_no_1 (0x7f0600ce) sits one below its _background (0x7f0600cf), the reverse of
         * the _all_background/_all_textcolor pairs above, where the background id is the lower
         * one.
         */
        public static final int color_main_no_1 = 0x7f0600ce;
        
        /**
         * No other constant falls between this id (0x7f0600cf) and color_main_no_2 (0x7f0600d0),
         * so the four main_no ids run from 0x7f0600ce to 0x7f0600d1 without a gap.
         */
        public static final int color_main_no_1_background = 0x7f0600cf;
        
        /**
         * color_main_no_2 repeats the color_main_no_1 layout: the plain name at 0x7f0600d0 and its
         * _background one above.
         */
        public static final int color_main_no_2 = 0x7f0600d0;
        
        /**
         * After 0x7f0600d1 the next value in this class is color_main_ui at 0x7f0600d4, which is
         * declared much further down.
         */
        public static final int color_main_no_2_background = 0x7f0600d1;
        
        /**
         * The color_no_01 to color_no_05 pairs run without a gap from 0x7f0600d9 to 0x7f0600e2,
         * ending just below color_purple_no_1_all_background at 0x7f0600e3.
         */
        public static final int color_no_01_all_background = 0x7f0600d9;
        /**
         * As in the other pairs, the textcolor id is the background id plus one: 0x7f0600d9 + 1 =
         * 0x7f0600da.
         */
        public static final int color_no_01_all_textcolor = 0x7f0600da;
        
        /**
         * Each numbered pair takes the next two ids, so the background of pair n is 0x7f0600d9 + 2
         * × (n − 1); for n = 2 that is 0x7f0600db.
         */
        public static final int color_no_02_all_background = 0x7f0600db;
        /**
         * The text id 0x7f0600dc is one above the color_no_02 background.
         */
        public static final int color_no_02_all_textcolor = 0x7f0600dc;
        /**
         * For n = 3 the formula gives 0x7f0600d9 + 4 = 0x7f0600dd.
         */
        public static final int color_no_03_all_background = 0x7f0600dd;
        /**
         * Text id 0x7f0600de, again one above its background.
         */
        public static final int color_no_03_all_textcolor = 0x7f0600de;
        /**
         * For n = 4: 0x7f0600d9 + 6 = 0x7f0600df.
         */
        public static final int color_no_04_all_background = 0x7f0600df;
        /**
         * Adding one carries into the next hex digit, from 0x7f0600df to 0x7f0600e0, and this is
         * still the background plus one.
         */
        public static final int color_no_04_all_textcolor = 0x7f0600e0;
        /**
         * For n = 5: 0x7f0600d9 + 8 = 0x7f0600e1, the last background in the run.
         */
        public static final int color_no_05_all_background = 0x7f0600e1;
        /**
         * 0x7f0600e2 closes the run; the next id, 0x7f0600e3, belongs to
         * color_purple_no_1_all_background.
         */
        public static final int color_no_05_all_textcolor = 0x7f0600e2;
        
        /**
         * 透明色 - [ 0% ]
         */
        public static final int color_trans_black_00 = 0x7f0600fc;
        
        /**
         * 透明色 - [ 30% ]
         */
        public static final int color_trans_black_30 = 0x7f0600fe;
        
        /**
         * 透明色 - [ 40% ]
         */
        public static final int color_trans_black_40 = 0x7f0600ff;
        
        /**
         * 透明色 - [ 50% ]
         */
        public static final int color_trans_black_50 = 0x7f060100;
        
        /**
         * 透明色 - [ 70% ]
         */
        public static final int color_trans_black_70 = 0x7f060101;
        
        /**
         * 透明色 - [ 90% ]
         */
        public static final int color_trans_black_90 = 0x7f060102;
        
        /**
         * 透明色 - [ 100% ]
         */
        public static final int color_trans_black_100 = 0x7f0600fd;
        
        /**
         * 透明色 - [ 30% ]
         */
        public static final int color_trans_white_30 = 0x7f060108;
        
        /**
         * 透明色 - [ 40% ]
         */
        public static final int color_trans_white_40 = 0x7f060109;
        
        /**
         * 透明色 - [ 50% ]
         */
        public static final int color_trans_white_50 = 0x7f06010a;
        
        /**
         * 透明色 - [ 70% ]
         */
        public static final int color_trans_white_70 = 0x7f06010b;
        
        /**
         * 透明色 - [ 90% ]
         */
        public static final int color_trans_white_90 = 0x7f06010c;
        
        /**
         * 透明色 - [ 30% ]
         */
        public static final int color_trans_main_30 = 0x7f060103;
        
        /**
         * 透明色 - [ 40% ]
         */
        public static final int color_trans_main_40 = 0x7f060104;
        
        /**
         * 透明色 - [ 50% ]
         */
        public static final int color_trans_main_50 = 0x7f060105;
        
        /**
         * 透明色
         */
        public static final int transparent = 0x7f0602ae;
        
        /**
         * 分隔线颜色
         */
        public static final int color_view_divider_line = 0x7f060110;
        /**
         * 透明色 - [ 70% ]
         */
        public static final int color_trans_main_70 = 0x7f060106;
        /**
         * 透明色 - [ 90% ]
         */
        public static final int color_trans_main_90 = 0x7f060107;
        
        /**
         * 主色
         */
        public static final int color_main = 0x7f0600cb;
        
        /**
         * color_main_light is declared after color_main (0x7f0600cb), yet its id 0x7f0600cd is
         * above that of color_main_background (0x7f0600cc), which is declared next.
         */
        public static final int color_main_light = 0x7f0600cd;
        
        /**
         * color_main, color_main_background and color_main_light fill 0x7f0600cb to 0x7f0600cd,
         * just below the color_main_no_1 block that starts at 0x7f0600ce.
         */
        public static final int color_main_background = 0x7f0600cc;
        
        /**
         * color_main_ui is 0x7f0600d4, and color_main_ui_title_bar, declared next, is one above at
         * 0x7f0600d5.
         */
        public static final int color_main_ui = 0x7f0600d4;
        
        /**
         * 标题栏颜色
         */
        public static final int color_main_ui_title_bar = 0x7f0600d5;
    }
    
    /**
     * 定义的尺寸
     */
    public static final class Dimen {
        
        /**
         * Dimen also cannot be instantiated from outside; its values lie between 0x7f0700e7 and
         * 0x7f0700f4, plus a typeface run from 0x7f070217 to 0x7f07021b.
         */
        private Dimen() {
        }
        
        /**
         * ui - ui中的左右padding
         */
        public static final int dimen_ui_main_padding_LR = 0x7f0700ef;
        
        /**
         * ui - ui中主体左偏移
         */
        public static final int dimen_ui_main_body_offset_left = 0x7f0700ed;
        
        /**
         * ui - post list item 内容距离上下的空隙
         */
        public static final int dimen_ui_post_list_item_margin_TB = 0x7f0700f0;
        /**
         * This id (0x7f0700f4) is declared right after the item margin, yet it is the highest of
         * the post_list group, above the three item padding ids 0x7f0700f1 to 0x7f0700f3.
         */
        public static final int dimen_ui_post_list_title_item_margin_TB = 0x7f0700f4;
        
        /**
         * The padding_LR and padding_TB ids are adjacent, 0x7f0700f1 and 0x7f0700f2, and sit just
         * above dimen_ui_post_list_item_margin_TB (0x7f0700f0).
         */
        public static final int dimen_ui_post_list_item_padding_LR = 0x7f0700f1;
        public static final int dimen_ui_post_list_item_padding_TB = 0x7f0700f2;
        /**
         * dimen_ui_post_list_item_tag_padding_top, at 0x7f0700f3, falls between the item padding
         * ids and the title margin at 0x7f0700f4.
         */
        public static final int dimen_ui_post_list_item_tag_padding_top = 0x7f0700f3;
        
        /**
         * dimen_transform_item_divider_line_height has the lowest Dimen id, 0x7f0700e7, even
         * though it is declared after the ui dimensions.
         */
        public static final int dimen_transform_item_divider_line_height = 0x7f0700e7;
        
        /**
         * typeface_no_1 to typeface_no_5 _all_textsize are consecutive, so typeface_no_n is
         * 0x7f070216 + n; for n = 1 that gives 0x7f070217.
         */
        public static final int typeface_no_1_all_textsize = 0x7f070217;
        /**
         * For n = 2: 0x7f070216 + 2 = 0x7f070218.
         */
        public static final int typeface_no_2_all_textsize = 0x7f070218;
        /**
         * For n = 3: 0x7f070219.
         */
        public static final int typeface_no_3_all_textsize = 0x7f070219;
        /**
         * For n = 4: 0x7f07021a.
         */
        public static final int typeface_no_4_all_textsize = 0x7f07021a;
        /**
         * For n = 5: 0x7f07021b, the highest Dimen id.
         */
        public static final int typeface_no_5_all_textsize = 0x7f07021b;
    }
    
    /**
     * 定义的Drawable
     */
    public static final class Drawable2 {

        /**
         * Drawable2 cannot be instantiated from outside. As in Color2, its values rise as the
         * names sort, so avatar_default_170 (0x7f08009b) is below avatar_default_50 (0x7f08009c).
         * Its transparent (0x7f08081c) is a different value from Color2.transparent (0x7f0602ae),
         * so qualify it with the holder class whenever both could be meant.
         */
        private Drawable2() {
        }

        /** 透明色 **/
        public static final int transparent = 0x7f08081c;
        /** 性别 - 男 未选中 **/
        public static final int sex_male_uncheck_icon = 0x7f080791;

        /** 性别 - 男 选中 **/
        public static final int sex_male_check_icon = 0x7f080790;

        /** 性别 - 女 未选中 **/
        public static final int sex_female_uncheck_icon = 0x7f08078e;

        /** 性别 - 女 选中 **/
        public static final int sex_female_check_icon = 0x7f08078d;

        /** 性别 - 未知 未选中 **/
        public static final int sex_unknown_uncheck_icon = 0x7f080794;

        /** 性别 - 未知 选中 **/
        public static final int sex_unknown_check_icon = 0x7f080793;
        
        /** 礼物为空 **/
        public static final int gift_null_icon = 0x7f0803d5;
        /** 默认用户头像-50 **/
        public static final int avatar_default_50 = 0x7f08009c;
        /** 默认用户头像-76 **/
        public static final int avatar_default_76 = 0x7f08009d;
        /** 默认用户头像-170 **/
        public static final int avatar_default_170 = 0x7f08009b;
        /** 默认作品图片-120 **/
        public static final int cover_default_120 = 0x7f08028a;
        /** 默认作品图片-140 **/
        public static final int cover_default_140 = 0x7f08028b;
        /** 默认作品图片-170 **/
        public static final int cover_default_170 = 0x7f08028c;
        /**
         * 加载图片
         */
        public static final int ic_loading_post = 0x7f080484;

        /**
         * drawable_background_red_star is 0x7f0802c5, which is above
         * drawable_background_im_unread_star (0x7f0802bf) even though the latter is declared after
         * it.
         */
        public static final int drawable_background_red_star = 0x7f0802c5;

        /** im 有未读消息 **/
        public static final int drawable_background_im_unread_star = 0x7f0802bf;

        /** 专题item背景色 **/
        public static final int theme_drawable_transform_topic_item_background = 0x7f080803;
    }
}
