package org.acra.dialog;

public final class R {

    public static final class attr {
        public static final int font = 2130903219;
        public static final int fontProviderAuthority = 2130903222;
        public static final int fontProviderCerts = 2130903223;
        public static final int fontProviderFetchStrategy = 2130903224;
        public static final int fontProviderFetchTimeout = 2130903225;
        public static final int fontProviderPackage = 2130903226;
        public static final int fontProviderQuery = 2130903227;
        public static final int fontStyle = 2130903228;
        public static final int fontWeight = 2130903229;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130968576;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131034230;
        public static final int notification_icon_bg_color = 2131034231;
        public static final int ripple_material_light = 2131034246;
        public static final int secondary_text_default_material_light = 2131034248;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131099728;
        public static final int compat_button_inset_vertical_material = 2131099729;
        public static final int compat_button_padding_horizontal_material = 2131099730;
        public static final int compat_button_padding_vertical_material = 2131099731;
        public static final int compat_control_corner_material = 2131099732;
        public static final int notification_action_icon_size = 2131099794;
        public static final int notification_action_text_size = 2131099795;
        public static final int notification_big_circle_margin = 2131099796;
        public static final int notification_content_margin_start = 2131099797;
        public static final int notification_large_icon_height = 2131099798;
        public static final int notification_large_icon_width = 2131099799;
        public static final int notification_main_column_padding_top = 2131099800;
        public static final int notification_media_narrow_margin = 2131099801;
        public static final int notification_right_icon_size = 2131099802;
        public static final int notification_right_side_padding_top = 2131099803;
        public static final int notification_small_icon_background_padding = 2131099804;
        public static final int notification_small_icon_size_as_large = 2131099805;
        public static final int notification_subtext_size = 2131099806;
        public static final int notification_top_pad = 2131099807;
        public static final int notification_top_pad_large_text = 2131099808;
    }

    public static final class drawable {
        public static final int notification_action_background = 2131165563;
        public static final int notification_bg = 2131165564;
        public static final int notification_bg_low = 2131165565;
        public static final int notification_bg_low_normal = 2131165566;
        public static final int notification_bg_low_pressed = 2131165567;
        public static final int notification_bg_normal = 2131165568;
        public static final int notification_bg_normal_pressed = 2131165569;
        public static final int notification_icon_background = 2131165570;
        public static final int notification_template_icon_bg = 2131165571;
        public static final int notification_template_icon_low_bg = 2131165572;
        public static final int notification_tile_bg = 2131165573;
        public static final int notify_panel_notification_icon_bg = 2131165574;
    }

    public static final class id {
        public static final int action_container = 2131230738;
        public static final int action_divider = 2131230740;
        public static final int action_image = 2131230741;
        public static final int action_text = 2131230747;
        public static final int actions = 2131230748;
        public static final int async = 2131230758;
        public static final int blocking = 2131230763;
        public static final int chronometer = 2131230788;
        public static final int forever = 2131230831;
        public static final int icon = 2131230840;
        public static final int icon_group = 2131230845;
        public static final int info = 2131230849;
        public static final int italic = 2131230851;
        public static final int line1 = 2131230873;
        public static final int line3 = 2131230874;
        public static final int normal = 2131230930;
        public static final int notification_background = 2131230931;
        public static final int notification_main_column = 2131230932;
        public static final int notification_main_column_container = 2131230933;
        public static final int right_icon = 2131230953;
        public static final int right_side = 2131230954;
        public static final int tag_transition_group = 2131231003;
        public static final int text = 2131231005;
        public static final int text2 = 2131231006;
        public static final int time = 2131231026;
        public static final int title = 2131231027;
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131296269;
    }

    public static final class layout {
        public static final int notification_action = 2131427397;
        public static final int notification_action_tombstone = 2131427398;
        public static final int notification_template_custom_big = 2131427405;
        public static final int notification_template_icon_group = 2131427406;
        public static final int notification_template_part_chronometer = 2131427410;
        public static final int notification_template_part_time = 2131427411;
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131624117;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131689715;
        public static final int TextAppearance_Compat_Notification_Info = 2131689716;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131689718;
        public static final int TextAppearance_Compat_Notification_Time = 2131689721;
        public static final int TextAppearance_Compat_Notification_Title = 2131689723;
        public static final int Widget_Compat_NotificationActionContainer = 2131689854;
        public static final int Widget_Compat_NotificationActionText = 2131689855;
    }

    public static final class styleable {
        public static final int[] FontFamily = {2130903222, 2130903223, 2130903224, 2130903225, 2130903226, 2130903227};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 2130903219, 2130903228, 2130903229};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
    }
}
