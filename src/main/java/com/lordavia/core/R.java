package com.lordavia.core;

public final class R {
    public static final class attr {
        public static final int buttonSize = 2130772285;
        public static final int circleCrop = 2130772249;
        public static final int colorScheme = 2130772286;
        public static final int imageAspectRatio = 2130772248;
        public static final int imageAspectRatioAdjust = 2130772247;
        public static final int scopeUris = 2130772287;
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131493009;
        public static final int common_google_signin_btn_text_dark_default = 2131492892;
        public static final int common_google_signin_btn_text_dark_disabled = 2131492893;
        public static final int common_google_signin_btn_text_dark_focused = 2131492894;
        public static final int common_google_signin_btn_text_dark_pressed = 2131492895;
        public static final int common_google_signin_btn_text_light = 2131493010;
        public static final int common_google_signin_btn_text_light_default = 2131492896;
        public static final int common_google_signin_btn_text_light_disabled = 2131492897;
        public static final int common_google_signin_btn_text_light_focused = 2131492898;
        public static final int common_google_signin_btn_text_light_pressed = 2131492899;
        public static final int common_google_signin_btn_tint = 2131493011;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2130837606;
        public static final int common_google_signin_btn_icon_dark = 2130837607;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837608;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837609;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2130837610;
        public static final int common_google_signin_btn_icon_disabled = 2130837611;
        public static final int common_google_signin_btn_icon_light = 2130837612;
        public static final int common_google_signin_btn_icon_light_focused = 2130837613;
        public static final int common_google_signin_btn_icon_light_normal = 2130837614;
        public static final int common_google_signin_btn_icon_light_normal_background = 2130837615;
        public static final int common_google_signin_btn_text_dark = 2130837616;
        public static final int common_google_signin_btn_text_dark_focused = 2130837617;
        public static final int common_google_signin_btn_text_dark_normal = 2130837618;
        public static final int common_google_signin_btn_text_dark_normal_background = 2130837619;
        public static final int common_google_signin_btn_text_disabled = 2130837620;
        public static final int common_google_signin_btn_text_light = 2130837621;
        public static final int common_google_signin_btn_text_light_focused = 2130837622;
        public static final int common_google_signin_btn_text_light_normal = 2130837623;
        public static final int common_google_signin_btn_text_light_normal_background = 2130837624;
        public static final int googleg_disabled_color_18 = 2130837651;
        public static final int googleg_standard_color_18 = 2130837652;
    }

    public static final class id {
        public static final int adjust_height = 2131624024;
        public static final int adjust_width = 2131624025;
        public static final int auto = 2131623999;
        public static final int dark = 2131624034;
        public static final int facebook_ad_action_btn = 2131623940;
        public static final int facebook_ad_body = 2131623941;
        public static final int facebook_ad_choices_container = 2131623942;
        public static final int facebook_ad_icon = 2131623943;
        public static final int facebook_ad_media = 2131623944;
        public static final int facebook_ad_social_context = 2131623945;
        public static final int facebook_ad_title = 2131623946;
        public static final int icon_only = 2131624031;
        public static final int light = 2131624035;
        public static final int none = 2131623968;
        public static final int standard = 2131624032;
        public static final int wide = 2131624033;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131427334;
    }

    public static final class string {
        public static final int common_google_play_services_enable_button = 2131165204;
        public static final int common_google_play_services_enable_text = 2131165205;
        public static final int common_google_play_services_enable_title = 2131165206;
        public static final int common_google_play_services_install_button = 2131165207;
        public static final int common_google_play_services_install_text = 2131165208;
        public static final int common_google_play_services_install_title = 2131165209;
        public static final int common_google_play_services_notification_ticker = 2131165210;
        public static final int common_google_play_services_unknown_issue = 2131165211;
        public static final int common_google_play_services_unsupported_text = 2131165212;
        public static final int common_google_play_services_update_button = 2131165213;
        public static final int common_google_play_services_update_text = 2131165214;
        public static final int common_google_play_services_update_title = 2131165215;
        public static final int common_google_play_services_updating_text = 2131165216;
        public static final int common_google_play_services_wear_update_text = 2131165217;
        public static final int common_open_on_phone = 2131165218;
        public static final int common_signin_button_text = 2131165219;
        public static final int common_signin_button_text_long = 2131165220;
    }

    public static final class styleable {
        public static final int[] LoadingImageView = {2130772247, 2130772248, 2130772249};
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] SignInButton = {2130772285, 2130772286, 2130772287};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
}
