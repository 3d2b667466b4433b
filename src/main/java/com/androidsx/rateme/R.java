package com.androidsx.rateme;

public final class R {

    private R() {
    }

    public static final class attr {
        public static final int font = 2130968829;
        public static final int fontProviderAuthority = 2130968831;
        public static final int fontProviderCerts = 2130968832;
        public static final int fontProviderFetchStrategy = 2130968833;
        public static final int fontProviderFetchTimeout = 2130968834;
        public static final int fontProviderPackage = 2130968835;
        public static final int fontProviderQuery = 2130968836;
        public static final int fontStyle = 2130968837;
        public static final int fontWeight = 2130968839;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131099795;
        public static final int notification_icon_bg_color = 2131099796;
        public static final int ripple_material_light = 2131099809;
        public static final int secondary_text_default_material_light = 2131099811;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165264;
        public static final int compat_button_inset_vertical_material = 2131165265;
        public static final int compat_button_padding_horizontal_material = 2131165266;
        public static final int compat_button_padding_vertical_material = 2131165267;
        public static final int compat_control_corner_material = 2131165268;
        public static final int notification_action_icon_size = 2131165396;
        public static final int notification_action_text_size = 2131165397;
        public static final int notification_big_circle_margin = 2131165398;
        public static final int notification_content_margin_start = 2131165399;
        public static final int notification_large_icon_height = 2131165400;
        public static final int notification_large_icon_width = 2131165401;
        public static final int notification_main_column_padding_top = 2131165402;
        public static final int notification_media_narrow_margin = 2131165403;
        public static final int notification_right_icon_size = 2131165404;
        public static final int notification_right_side_padding_top = 2131165405;
        public static final int notification_small_icon_background_padding = 2131165406;
        public static final int notification_small_icon_size_as_large = 2131165407;
        public static final int notification_subtext_size = 2131165408;
        public static final int notification_top_pad = 2131165409;
        public static final int notification_top_pad_large_text = 2131165410;
        public static final int rateme__button_title_size = 2131165429;
        public static final int rateme__default_padding = 2131165430;
        public static final int rateme__dialog_title_height = 2131165431;
        public static final int rateme__horizontal_spacing = 2131165432;
        public static final int rateme__horizontal_spacing_small = 2131165433;
        public static final int rateme__icon_size = 2131165434;
        public static final int rateme__small_padding = 2131165435;
        public static final int rateme__text_size = 2131165436;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131231008;
        public static final int notification_bg = 2131231009;
        public static final int notification_bg_low = 2131231010;
        public static final int notification_bg_low_normal = 2131231011;
        public static final int notification_bg_low_pressed = 2131231012;
        public static final int notification_bg_normal = 2131231013;
        public static final int notification_bg_normal_pressed = 2131231014;
        public static final int notification_icon_background = 2131231015;
        public static final int notification_template_icon_bg = 2131231016;
        public static final int notification_template_icon_low_bg = 2131231017;
        public static final int notification_tile_bg = 2131231018;
        public static final int notify_panel_notification_icon_bg = 2131231019;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_container = 2131361830;
        public static final int action_divider = 2131361832;
        public static final int action_image = 2131361833;
        public static final int action_text = 2131361839;
        public static final int actions = 2131361840;
        public static final int app_icon_dialog_mail = 2131361860;
        public static final int app_icon_dialog_rating = 2131361861;
        public static final int async = 2131361862;
        public static final int blocking = 2131361866;
        public static final int buttonCancel = 2131361875;
        public static final int buttonClose = 2131361876;
        public static final int buttonRateMe = 2131361878;
        public static final int buttonShare = 2131361879;
        public static final int buttonThanks = 2131361880;
        public static final int buttonYes = 2131361881;
        public static final int chronometer = 2131361890;
        public static final int confirmDialogTitle = 2131361898;
        public static final int dialog_title = 2131361913;
        public static final int forever = 2131361940;
        public static final int icon = 2131361971;
        public static final int icon_group = 2131361972;
        public static final int info = 2131361984;
        public static final int italic = 2131361987;
        public static final int line1 = 2131362078;
        public static final int line3 = 2131362079;
        public static final int mail_dialog_message = 2131362103;
        public static final int normal = 2131362128;
        public static final int notification_background = 2131362129;
        public static final int notification_main_column = 2131362130;
        public static final int notification_main_column_container = 2131362131;
        public static final int ratingBar = 2131362159;
        public static final int rating_dialog_message = 2131362160;
        public static final int right_icon = 2131362176;
        public static final int right_side = 2131362177;
        public static final int tag_transition_group = 2131362279;
        public static final int text = 2131362282;
        public static final int text2 = 2131362283;
        public static final int time = 2131362296;
        public static final int title = 2131362297;

        private id() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131427343;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131558536;
        public static final int notification_action_tombstone = 2131558537;
        public static final int notification_template_custom_big = 2131558544;
        public static final int notification_template_icon_group = 2131558545;
        public static final int notification_template_part_chronometer = 2131558549;
        public static final int notification_template_part_time = 2131558550;
        public static final int rateme__dialog_message = 2131558557;
        public static final int rateme__dialog_title = 2131558558;
        public static final int rateme__feedback_dialog_message = 2131558559;
        public static final int rateme__feedback_dialog_title = 2131558560;

        private layout() {
        }
    }

    public static final class string {
        public static final int rateme__dialog_feedback_message = 2131820700;
        public static final int rateme__dialog_first_button_rate = 2131820701;
        public static final int rateme__dialog_first_message = 2131820702;
        public static final int rateme__dialog_first_thanks = 2131820703;
        public static final int rateme__dialog_first_title = 2131820704;
        public static final int rateme__email_subject = 2131820705;
        public static final int rateme__icon_content_description = 2131820706;
        public static final int status_bar_notification_info_overflow = 2131820728;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131886362;
        public static final int TextAppearance_Compat_Notification_Info = 2131886363;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131886365;
        public static final int TextAppearance_Compat_Notification_Time = 2131886368;
        public static final int TextAppearance_Compat_Notification_Title = 2131886370;
        public static final int Widget_Compat_NotificationActionContainer = 2131886539;
        public static final int Widget_Compat_NotificationActionText = 2131886540;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] FontFamily;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont;

        static {

            FontFamily = new int[]{2130968831, 2130968832, 2130968833, 2130968834, 2130968835, 2130968836};
            FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130968829, 2130968837, 2130968838, 2130968839, 2130969200};
        }

        private styleable() {
        }
    }
}
