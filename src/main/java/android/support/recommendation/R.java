package android.support.recommendation;

public final class R {

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131099766;
        public static final int notification_icon_bg_color = 2131099767;
        public static final int notification_material_background_media_default_color = 2131099768;
        public static final int primary_text_default_material_dark = 2131099773;
        public static final int ripple_material_light = 2131099778;
        public static final int secondary_text_default_material_dark = 2131099780;
        public static final int secondary_text_default_material_light = 2131099781;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165258;
        public static final int compat_button_inset_vertical_material = 2131165259;
        public static final int compat_button_padding_horizontal_material = 2131165260;
        public static final int compat_button_padding_vertical_material = 2131165261;
        public static final int compat_control_corner_material = 2131165262;
        public static final int notification_action_icon_size = 2131165507;
        public static final int notification_action_text_size = 2131165508;
        public static final int notification_big_circle_margin = 2131165509;
        public static final int notification_content_margin_start = 2131165510;
        public static final int notification_large_icon_height = 2131165511;
        public static final int notification_large_icon_width = 2131165512;
        public static final int notification_main_column_padding_top = 2131165513;
        public static final int notification_media_narrow_margin = 2131165514;
        public static final int notification_right_icon_size = 2131165515;
        public static final int notification_right_side_padding_top = 2131165516;
        public static final int notification_small_icon_background_padding = 2131165517;
        public static final int notification_small_icon_size_as_large = 2131165518;
        public static final int notification_subtext_size = 2131165519;
        public static final int notification_top_pad = 2131165520;
        public static final int notification_top_pad_large_text = 2131165521;
    }

    public static final class drawable {
        public static final int notification_action_background = 2131230890;
        public static final int notification_bg = 2131230891;
        public static final int notification_bg_low = 2131230892;
        public static final int notification_bg_low_normal = 2131230893;
        public static final int notification_bg_low_pressed = 2131230894;
        public static final int notification_bg_normal = 2131230895;
        public static final int notification_bg_normal_pressed = 2131230896;
        public static final int notification_icon_background = 2131230897;
        public static final int notification_template_icon_bg = 2131230898;
        public static final int notification_template_icon_low_bg = 2131230899;
        public static final int notification_tile_bg = 2131230900;
        public static final int notify_panel_notification_icon_bg = 2131230901;
    }

    public static final class id {
        public static final int action0 = 2131361803;
        public static final int action_container = 2131361812;
        public static final int action_divider = 2131361814;
        public static final int action_image = 2131361818;
        public static final int action_text = 2131361824;
        public static final int actions = 2131361825;
        public static final int async = 2131361833;
        public static final int blocking = 2131361842;
        public static final int cancel_action = 2131361857;
        public static final int chronometer = 2131361862;
        public static final int end_padder = 2131361901;
        public static final int forever = 2131361934;
        public static final int icon = 2131361966;
        public static final int icon_group = 2131361967;
        public static final int info = 2131361970;
        public static final int italic = 2131361976;
        public static final int line1 = 2131362013;
        public static final int line3 = 2131362014;
        public static final int media_actions = 2131362033;
        public static final int normal = 2131362041;
        public static final int notification_background = 2131362042;
        public static final int notification_main_column = 2131362043;
        public static final int notification_main_column_container = 2131362044;
        public static final int right_icon = 2131362062;
        public static final int right_side = 2131362063;
        public static final int status_bar_latest_event_content = 2131362101;
        public static final int text = 2131362107;
        public static final int text2 = 2131362108;
        public static final int time = 2131362113;
        public static final int title = 2131362114;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131427330;
        public static final int status_bar_notification_info_maxnum = 2131427366;
    }

    public static final class layout {
        public static final int notification_action = 2131492963;
        public static final int notification_action_tombstone = 2131492964;
        public static final int notification_media_action = 2131492965;
        public static final int notification_media_cancel_action = 2131492966;
        public static final int notification_template_big_media = 2131492967;
        public static final int notification_template_big_media_custom = 2131492968;
        public static final int notification_template_big_media_narrow = 2131492969;
        public static final int notification_template_big_media_narrow_custom = 2131492970;
        public static final int notification_template_custom_big = 2131492971;
        public static final int notification_template_icon_group = 2131492972;
        public static final int notification_template_lines_media = 2131492973;
        public static final int notification_template_media = 2131492974;
        public static final int notification_template_media_custom = 2131492975;
        public static final int notification_template_part_chronometer = 2131492976;
        public static final int notification_template_part_time = 2131492977;
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131689603;
    }

    public static final class styleable {
        public static final int[] FontFamily = {
                2130968746,
                2130968747,
                2130968748,
                2130968749,
                2130968750,
                2130968751
        };
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int[] FontFamilyFont = {
                16844082,
                16844083,
                16844095,
                2130968744,
                2130968752,
                2130968753
        };
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131755267;
        public static final int TextAppearance_Compat_Notification_Info = 2131755268;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131755269;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131755270;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131755271;
        public static final int TextAppearance_Compat_Notification_Media = 2131755272;
        public static final int TextAppearance_Compat_Notification_Time = 2131755273;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131755274;
        public static final int TextAppearance_Compat_Notification_Title = 2131755275;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131755276;
        public static final int Widget_Compat_NotificationActionContainer = 2131755415;
        public static final int Widget_Compat_NotificationActionText = 2131755416;
    }

    public static final class attr {
        public static final int font = 2130968744;
        public static final int fontProviderAuthority = 2130968746;
        public static final int fontProviderCerts = 2130968747;
        public static final int fontProviderFetchStrategy = 2130968748;
        public static final int fontProviderFetchTimeout = 2130968749;
        public static final int fontProviderPackage = 2130968750;
        public static final int fontProviderQuery = 2130968751;
        public static final int fontStyle = 2130968752;
        public static final int fontWeight = 2130968753;
    }
}
