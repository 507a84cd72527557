/*
 * Holds Android resource ids as int fields, grouped into nested holder classes by resource type,
 * from attr through styleable. The styleable holder ties the others together: each of its int
 * arrays lists attribute ids, and each Array_name field gives one attribute's position in that
 * array. For example, styleable.FontFamilyFont[styleable.FontFamilyFont_font] yields 2130969100,
 * the value of attr.font. No holder can be instantiated, and every value lives in a static field.
 */
package cz.mivebex.orchestrator.api;

/**
 * Android resource ids.
 */
@SuppressWarnings("ALL")
public final class ResourceIds {

    /**
     * Private, so the holder is reached only through its static nested classes and is never
     * instantiated.
     */
    private ResourceIds() { }

    /**
     * Attribute ids, rising down the list; most reappear inside styleable arrays, so a value
     * changed here no longer matches the array entry that repeats it.
     */
    public static final class attr {

        /**
         * Every nested holder repeats this private constructor, so none of them can be
         * instantiated either.
         */
        private attr() { }

        /**
         * Fields are public static but not final, so they are not compile-time constants: callers
         * read them at run time and cannot use them as switch case labels. This value is entry 3
         * of styleable.ColorStateListItem.
         */
        public static int alpha = 2130968625;
        /**
         * Appears as entry 5 of styleable.FontFamilyFont, right after the five android-prefixed
         * entries.
         */
        public static int font = 2130969100;
        /**
         * This and the next six fontProvider ids appear in the same order in styleable.FontFamily;
         * 2130969104, which falls between Certs and FetchStrategy there, has no field here.
         */
        public static int fontProviderAuthority = 2130969102;
        public static int fontProviderCerts = 2130969103;
        public static int fontProviderFetchStrategy = 2130969105;
        public static int fontProviderFetchTimeout = 2130969106;
        public static int fontProviderPackage = 2130969107;
        public static int fontProviderQuery = 2130969108;
        public static int fontProviderSystemFontFamily = 2130969109;
        /**
         * fontStyle, fontVariationSettings and fontWeight fill entries 6, 7 and 8 of
         * styleable.FontFamilyFont.
         */
        public static int fontStyle = 2130969110;
        public static int fontVariationSettings = 2130969111;
        public static int fontWeight = 2130969112;
        /**
         * Unlike its neighbours, this attribute id appears in none of the styleable arrays in this
         * class.
         */
        public static int nestedScrollViewStyle = 2130969461;
        /**
         * Together with shortcutMatchRequired, forms styleable.Capability, with 2130969530 at
         * index 0 and 2130969583 at index 1.
         */
        public static int queryPatterns = 2130969530;
        public static int shortcutMatchRequired = 2130969583;
        /**
         * The last entry, index 9, of styleable.FontFamilyFont.
         */
        public static int ttcIndex = 2130969848;
    }

    /**
     * Color ids. In this and every other holder the values increase down the list but leave gaps,
     * so no id can be derived from its neighbour.
     */
    public static final class color {

        private color() { }

        public static int androidx_core_ripple_material_light = 2131099675;
        public static int androidx_core_secondary_text_default_material_light = 2131099676;
        public static int notification_action_color_filter = 2131100414;
        public static int notification_icon_bg_color = 2131100415;
    }

    /**
     * Dimension ids: the seven compat_ values form one consecutive run from 2131165270 to
     * 2131165276, and the fifteen notification_ values run from 2131165966 to 2131165980.
     */
    public static final class dimen {

        private dimen() { }

        public static int compat_button_inset_horizontal_material = 2131165270;
        public static int compat_button_inset_vertical_material = 2131165271;
        public static int compat_button_padding_horizontal_material = 2131165272;
        public static int compat_button_padding_vertical_material = 2131165273;
        public static int compat_control_corner_material = 2131165274;
        public static int compat_notification_large_icon_max_height = 2131165275;
        public static int compat_notification_large_icon_max_width = 2131165276;
        public static int notification_action_icon_size = 2131165966;
        public static int notification_action_text_size = 2131165967;
        public static int notification_big_circle_margin = 2131165968;
        public static int notification_content_margin_start = 2131165969;
        public static int notification_large_icon_height = 2131165970;
        public static int notification_large_icon_width = 2131165971;
        public static int notification_main_column_padding_top = 2131165972;
        public static int notification_media_narrow_margin = 2131165973;
        public static int notification_right_icon_size = 2131165974;
        public static int notification_right_side_padding_top = 2131165975;
        public static int notification_small_icon_background_padding = 2131165976;
        public static int notification_small_icon_size_as_large = 2131165977;
        public static int notification_subtext_size = 2131165978;
        public static int notification_top_pad = 2131165979;
        public static int notification_top_pad_large_text = 2131165980;
    }

    /**
     * Drawable ids, consecutive from 2131230961, except that 2131230969 is skipped between
     * notification_icon_background and notification_template_icon_bg.
     */
    public static final class drawable {

        private drawable() { }

        public static int notification_action_background = 2131230961;
        public static int notification_bg = 2131230962;
        public static int notification_bg_low = 2131230963;
        public static int notification_bg_low_normal = 2131230964;
        public static int notification_bg_low_pressed = 2131230965;
        public static int notification_bg_normal = 2131230966;
        public static int notification_bg_normal_pressed = 2131230967;
        public static int notification_icon_background = 2131230968;
        public static int notification_template_icon_bg = 2131230970;
        public static int notification_template_icon_low_bg = 2131230971;
        public static int notification_tile_bg = 2131230972;
        public static int notify_panel_notification_icon_bg = 2131230973;
    }

    /**
     * View ids, listed by name, with values rising in that same order.
     */
    public static final class id {

        private id() { }

        /**
         * The accessibility_custom_action ids follow the string order of their names, not numeric
         * order: _0 is 2131296275 and _1 is 2131296276, then _10 takes 2131296277 and _2 only gets
         * 2131296287. Action N is therefore not action 0 plus N.
         */
        public static int accessibility_action_clickable_span = 2131296274;
        public static int accessibility_custom_action_0 = 2131296275;
        public static int accessibility_custom_action_1 = 2131296276;
        public static int accessibility_custom_action_10 = 2131296277;
        public static int accessibility_custom_action_11 = 2131296278;
        public static int accessibility_custom_action_12 = 2131296279;
        public static int accessibility_custom_action_13 = 2131296280;
        public static int accessibility_custom_action_14 = 2131296281;
        public static int accessibility_custom_action_15 = 2131296282;
        public static int accessibility_custom_action_16 = 2131296283;
        public static int accessibility_custom_action_17 = 2131296284;
        public static int accessibility_custom_action_18 = 2131296285;
        public static int accessibility_custom_action_19 = 2131296286;
        /**
         * Comes after _19 because the names sort as strings, which is why its value follows _19's
         * 2131296286.
         */
        public static int accessibility_custom_action_2 = 2131296287;
        public static int accessibility_custom_action_20 = 2131296288;
        public static int accessibility_custom_action_21 = 2131296289;
        public static int accessibility_custom_action_22 = 2131296290;
        public static int accessibility_custom_action_23 = 2131296291;
        public static int accessibility_custom_action_24 = 2131296292;
        public static int accessibility_custom_action_25 = 2131296293;
        public static int accessibility_custom_action_26 = 2131296294;
        public static int accessibility_custom_action_27 = 2131296295;
        public static int accessibility_custom_action_28 = 2131296296;
        public static int accessibility_custom_action_29 = 2131296297;
        public static int accessibility_custom_action_3 = 2131296298;
        public static int accessibility_custom_action_30 = 2131296299;
        public static int accessibility_custom_action_31 = 2131296300;
        public static int accessibility_custom_action_4 = 2131296301;
        public static int accessibility_custom_action_5 = 2131296302;
        public static int accessibility_custom_action_6 = 2131296303;
        public static int accessibility_custom_action_7 = 2131296304;
        public static int accessibility_custom_action_8 = 2131296305;
        public static int accessibility_custom_action_9 = 2131296306;
        /**
         * From here the values jump, to 2131296320 after 2131296306, and continue with gaps.
         */
        public static int action_container = 2131296320;
        public static int action_divider = 2131296322;
        public static int action_image = 2131296323;
        public static int action_text = 2131296329;
        public static int actions = 2131296330;
        public static int async = 2131296347;
        public static int blocking = 2131296359;
        public static int chronometer = 2131296381;
        public static int dialog_button = 2131296419;
        public static int forever = 2131296474;
        public static int icon = 2131296494;
        public static int icon_group = 2131296495;
        public static int info = 2131296504;
        public static int italic = 2131296508;
        public static int line1 = 2131296518;
        public static int line3 = 2131296519;
        public static int normal = 2131296602;
        public static int notification_background = 2131296604;
        public static int notification_main_column = 2131296605;
        public static int notification_main_column_container = 2131296606;
        public static int right_icon = 2131296653;
        public static int right_side = 2131296654;
        /**
         * The thirteen tag_ ids form one consecutive run from 2131296724, which text and text2
         * continue up to 2131296738.
         */
        public static int tag_accessibility_actions = 2131296724;
        public static int tag_accessibility_clickable_spans = 2131296725;
        public static int tag_accessibility_heading = 2131296726;
        public static int tag_accessibility_pane_title = 2131296727;
        public static int tag_on_apply_window_listener = 2131296728;
        public static int tag_on_receive_content_listener = 2131296729;
        public static int tag_on_receive_content_mime_types = 2131296730;
        public static int tag_screen_reader_focusable = 2131296731;
        public static int tag_state_description = 2131296732;
        public static int tag_transition_group = 2131296733;
        public static int tag_unhandled_key_event_manager = 2131296734;
        public static int tag_unhandled_key_listeners = 2131296735;
        public static int tag_window_insets_animation_callback = 2131296736;
        public static int text = 2131296737;
        public static int text2 = 2131296738;
        /**
         * time and title resume after a gap, at 2131296754 and 2131296755.
         */
        public static int time = 2131296754;
        public static int title = 2131296755;
    }

    /**
     * A holder may contain a single id, as integer and string do; the same private-constructor
     * pattern applies.
     */
    public static final class integer {

        private integer() { }

        public static int status_bar_notification_info_maxnum = 2131361862;
    }

    /**
     * Layout ids; custom_dialog at 2131492898 sits well below the notification_ layouts, which
     * start at 2131492969 and skip several values.
     */
    public static final class layout {

        private layout() { }

        public static int custom_dialog = 2131492898;
        public static int notification_action = 2131492969;
        public static int notification_action_tombstone = 2131492970;
        public static int notification_template_custom_big = 2131492977;
        public static int notification_template_icon_group = 2131492978;
        public static int notification_template_part_chronometer = 2131492982;
        public static int notification_template_part_time = 2131492983;
    }

    public static final class string {

        private string() { }

        public static int status_bar_notification_info_overflow = 2131886304;
    }

    /**
     * Style ids; the TextAppearance entries rise with gaps, e.g. 2131952081 then 2131952083,
     * before the two Widget entries.
     */
    public static final class style {

        private style() { }

        public static int TextAppearance_Compat_Notification = 2131952080;
        public static int TextAppearance_Compat_Notification_Info = 2131952081;
        public static int TextAppearance_Compat_Notification_Line2 = 2131952083;
        public static int TextAppearance_Compat_Notification_Time = 2131952086;
        public static int TextAppearance_Compat_Notification_Title = 2131952088;
        public static int Widget_Compat_NotificationActionContainer = 2131952454;
        public static int Widget_Compat_NotificationActionText = 2131952455;
    }

    /**
     * Pairs each int[] of attribute ids with int fields giving an attribute's position in that
     * array, so Array[Array_name] gives that attribute's id. For example,
     * GradientColor[GradientColor_android_endColor] is 16843166.
     */
    public static final class styleable {

        private styleable() { }

        /**
         * Declared in name order without initializers; the static block assigns each one its
         * position in the matching array, so the declaration order says nothing about the index.
         */
        public static int Capability_queryPatterns;
        public static int Capability_shortcutMatchRequired;
        /**
         * ColorStateListItem_alpha is 3 and ColorStateListItem_android_alpha is 1, pointing at
         * different array entries, 2130968625 and 16843551.
         */
        public static int ColorStateListItem_alpha;
        public static int ColorStateListItem_android_alpha;
        public static int ColorStateListItem_android_color;
        public static int ColorStateListItem_android_lStar;
        public static int ColorStateListItem_lStar;
        /**
         * The android_ entries take indices 0 to 4 and their unprefixed namesakes take 5 to 9,
         * e.g. FontFamilyFont_android_fontWeight is 1 while FontFamilyFont_fontWeight is 8.
         */
        public static int FontFamilyFont_android_font;
        public static int FontFamilyFont_android_fontStyle;
        public static int FontFamilyFont_android_fontVariationSettings;
        public static int FontFamilyFont_android_fontWeight;
        public static int FontFamilyFont_android_ttcIndex;
        public static int FontFamilyFont_font;
        public static int FontFamilyFont_fontStyle;
        public static int FontFamilyFont_fontVariationSettings;
        public static int FontFamilyFont_fontWeight;
        public static int FontFamilyFont_ttcIndex;
        /**
         * FontFamily_fontProviderFallbackQuery, at index 2, is the only FontFamily entry whose id,
         * 2130969104, has no field in attr.
         */
        public static int FontFamily_fontProviderAuthority;
        public static int FontFamily_fontProviderCerts;
        public static int FontFamily_fontProviderFallbackQuery;
        public static int FontFamily_fontProviderFetchStrategy;
        public static int FontFamily_fontProviderFetchTimeout;
        public static int FontFamily_fontProviderPackage;
        public static int FontFamily_fontProviderQuery;
        public static int FontFamily_fontProviderSystemFontFamily;
        /**
         * GradientColorItem_android_color and ColorStateListItem_android_color are both 0, and
         * both point at 16843173, which heads both arrays.
         */
        public static int GradientColorItem_android_color;
        public static int GradientColorItem_android_offset;
        /**
         * GradientColor_android_centerColor is declared first but holds 7, because the indices
         * follow the twelve-entry array, where startColor is 0 and endY is 11.
         */
        public static int GradientColor_android_centerColor;
        public static int GradientColor_android_centerX;
        public static int GradientColor_android_centerY;
        public static int GradientColor_android_endColor;
        public static int GradientColor_android_endX;
        public static int GradientColor_android_endY;
        public static int GradientColor_android_gradientRadius;
        public static int GradientColor_android_startColor;
        public static int GradientColor_android_startX;
        public static int GradientColor_android_startY;
        public static int GradientColor_android_tileMode;
        public static int GradientColor_android_type;

        static {
            // Two entries, equal to attr.queryPatterns and attr.shortcutMatchRequired, matching
            // indices 0 and 1.
            Capability = new int[] { 2130969530, 2130969583 };
            Capability_queryPatterns = 0;
            Capability_shortcutMatchRequired = 1;
            // Five entries; index 3 equals attr.alpha, and index 4, 2130969221, has no field in
            // attr.
            ColorStateListItem = new int[] { 16843173, 16843551, 16844359, 2130968625, 2130969221 };
            ColorStateListItem_android_color = 0;
            ColorStateListItem_android_alpha = 1;
            ColorStateListItem_android_lStar = 2;
            ColorStateListItem_alpha = 3;
            ColorStateListItem_lStar = 4;
            // Eight consecutive ids from 2130969102 to 2130969109, so each index here equals the
            // id minus 2130969102: for example, 2130969105 gives 3 for FetchStrategy.
            FontFamily = new int[] { 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109 };
            FontFamily_fontProviderAuthority = 0;
            FontFamily_fontProviderCerts = 1;
            FontFamily_fontProviderFallbackQuery = 2;
            FontFamily_fontProviderFetchStrategy = 3;
            FontFamily_fontProviderFetchTimeout = 4;
            FontFamily_fontProviderPackage = 5;
            FontFamily_fontProviderQuery = 6;
            FontFamily_fontProviderSystemFontFamily = 7;
            // Ten entries: five from 16844082 upward for the android_ attributes, then attr.font,
            // fontStyle, fontVariationSettings, fontWeight and ttcIndex in that order.
            FontFamilyFont = new int[] { 16844082, 16844083, 16844095, 16844143, 16844144, 2130969100, 2130969110, 2130969111, 2130969112, 2130969848 };
            FontFamilyFont_android_font = 0;
            FontFamilyFont_android_fontWeight = 1;
            FontFamilyFont_android_fontStyle = 2;
            FontFamilyFont_android_ttcIndex = 3;
            FontFamilyFont_android_fontVariationSettings = 4;
            FontFamilyFont_font = 5;
            FontFamilyFont_fontStyle = 6;
            FontFamilyFont_fontVariationSettings = 7;
            FontFamilyFont_fontWeight = 8;
            FontFamilyFont_ttcIndex = 9;
            // Twelve entries, one per GradientColor index field; the order of these ids, not the
            // field names, fixes each index.
            GradientColor = new int[] { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
            GradientColor_android_startColor = 0;
            GradientColor_android_endColor = 1;
            GradientColor_android_type = 2;
            GradientColor_android_centerX = 3;
            GradientColor_android_centerY = 4;
            GradientColor_android_gradientRadius = 5;
            GradientColor_android_tileMode = 6;
            GradientColor_android_centerColor = 7;
            GradientColor_android_startX = 8;
            GradientColor_android_startY = 9;
            GradientColor_android_endX = 10;
            GradientColor_android_endY = 11;
            // Two entries; 16843173 again sits at index 0, as it does in ColorStateListItem.
            GradientColorItem = new int[] { 16843173, 16844052 };
            GradientColorItem_android_color = 0;
            GradientColorItem_android_offset = 1;
        }

        /**
         * The arrays are public and not final, so each styleable lookup reads whatever an array
         * holds at that moment. None has an initializer, which leaves the static block's
         * assignment in place.
         */
        public static int[] Capability;
        public static int[] ColorStateListItem;
        public static int[] FontFamily;
        public static int[] FontFamilyFont;
        public static int[] GradientColor;
        public static int[] GradientColorItem;
    }
}
