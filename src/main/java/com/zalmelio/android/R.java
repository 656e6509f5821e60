package com.zalmelio.android;

public final class R {

    public static final class attr {
        public static final int ambientEnabled = 2130772211;
        public static final int appTheme = 2130772300;
        public static final int buttonSize = 2130772262;
        public static final int buyButtonAppearance = 2130772307;
        public static final int buyButtonHeight = 2130772304;
        public static final int buyButtonText = 2130772306;
        public static final int buyButtonWidth = 2130772305;
        public static final int cameraBearing = 2130772196;
        public static final int cameraMaxZoomPreference = 2130772213;
        public static final int cameraMinZoomPreference = 2130772212;
        public static final int cameraTargetLat = 2130772197;
        public static final int cameraTargetLng = 2130772198;
        public static final int cameraTilt = 2130772199;
        public static final int cameraZoom = 2130772200;
        public static final int circleCrop = 2130772194;
        public static final int colorScheme = 2130772263;
        public static final int environment = 2130772301;
        public static final int fragmentMode = 2130772303;
        public static final int fragmentStyle = 2130772302;
        public static final int imageAspectRatio = 2130772193;
        public static final int imageAspectRatioAdjust = 2130772192;
        public static final int latLngBoundsNorthEastLatitude = 2130772216;
        public static final int latLngBoundsNorthEastLongitude = 2130772217;
        public static final int latLngBoundsSouthWestLatitude = 2130772214;
        public static final int latLngBoundsSouthWestLongitude = 2130772215;
        public static final int liteMode = 2130772201;
        public static final int mapType = 2130772195;
        public static final int maskedWalletDetailsBackground = 2130772310;
        public static final int maskedWalletDetailsButtonBackground = 2130772312;
        public static final int maskedWalletDetailsButtonTextAppearance = 2130772311;
        public static final int maskedWalletDetailsHeaderTextAppearance = 2130772309;
        public static final int maskedWalletDetailsLogoImageType = 2130772314;
        public static final int maskedWalletDetailsLogoTextColor = 2130772313;
        public static final int maskedWalletDetailsTextAppearance = 2130772308;
        public static final int scopeUris = 2130772264;
        public static final int toolbarTextColorStyle = 2130772145;
        public static final int uiCompass = 2130772202;
        public static final int uiMapToolbar = 2130772210;
        public static final int uiRotateGestures = 2130772203;
        public static final int uiScrollGestures = 2130772204;
        public static final int uiTiltGestures = 2130772205;
        public static final int uiZoomControls = 2130772206;
        public static final int uiZoomGestures = 2130772207;
        public static final int useViewLifecycle = 2130772208;
        public static final int windowTransitionStyle = 2130772144;
        public static final int zOrderOnTop = 2130772209;
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131558585;
        public static final int common_google_signin_btn_text_dark_default = 2131558430;
        public static final int common_google_signin_btn_text_dark_disabled = 2131558431;
        public static final int common_google_signin_btn_text_dark_focused = 2131558432;
        public static final int common_google_signin_btn_text_dark_pressed = 2131558433;
        public static final int common_google_signin_btn_text_light = 2131558586;
        public static final int common_google_signin_btn_text_light_default = 2131558434;
        public static final int common_google_signin_btn_text_light_disabled = 2131558435;
        public static final int common_google_signin_btn_text_light_focused = 2131558436;
        public static final int common_google_signin_btn_text_light_pressed = 2131558437;
        public static final int common_google_signin_btn_tint = 2131558587;
        public static final int wallet_bright_foreground_disabled_holo_light = 2131558554;
        public static final int wallet_bright_foreground_holo_dark = 2131558555;
        public static final int wallet_bright_foreground_holo_light = 2131558556;
        public static final int wallet_dim_foreground_disabled_holo_dark = 2131558557;
        public static final int wallet_dim_foreground_holo_dark = 2131558558;
        public static final int wallet_highlighted_text_holo_dark = 2131558559;
        public static final int wallet_highlighted_text_holo_light = 2131558560;
        public static final int wallet_hint_foreground_holo_dark = 2131558561;
        public static final int wallet_hint_foreground_holo_light = 2131558562;
        public static final int wallet_holo_blue_light = 2131558563;
        public static final int wallet_link_text_light = 2131558564;
        public static final int wallet_primary_text_holo_light = 2131558590;
        public static final int wallet_secondary_text_holo_dark = 2131558591;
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
        public static final int googleg_disabled_color_18 = 2130837633;
        public static final int googleg_standard_color_18 = 2130837634;
    }

    public static final class id {
        public static final int adjust_height = 2131689531;
        public static final int adjust_width = 2131689532;
        public static final int android_pay = 2131689578;
        public static final int android_pay_dark = 2131689569;
        public static final int android_pay_light = 2131689570;
        public static final int android_pay_light_with_border = 2131689571;
        public static final int auto = 2131689550;
        public static final int book_now = 2131689562;
        public static final int button_change_phone = 2131689660;
        public static final int button_retry = 2131689659;
        public static final int buyButton = 2131689559;
        public static final int buy_now = 2131689563;
        public static final int buy_with = 2131689564;
        public static final int buy_with_google = 2131689565;
        public static final int center = 2131689520;
        public static final int classic = 2131689572;
        public static final int dark = 2131689512;
        public static final int date = 2131689709;
        public static final int donate_with = 2131689566;
        public static final int donate_with_google = 2131689567;
        public static final int google_wallet_classic = 2131689573;
        public static final int google_wallet_grayscale = 2131689574;
        public static final int google_wallet_monochrome = 2131689575;
        public static final int grayscale = 2131689576;
        public static final int holo_dark = 2131689553;
        public static final int holo_light = 2131689554;
        public static final int hybrid = 2131689533;
        public static final int icon_only = 2131689547;
        public static final int input_phone = 2131689669;
        public static final int light = 2131689513;
        public static final int logo_only = 2131689568;
        public static final int match_parent = 2131689561;
        public static final int monochrome = 2131689577;
        public static final int none = 2131689498;
        public static final int normal = 2131689494;
        public static final int production = 2131689555;
        public static final int radio = 2131689606;
        public static final int sandbox = 2131689556;
        public static final int satellite = 2131689534;
        public static final int selectionDetails = 2131689560;
        public static final int slide = 2131689511;
        public static final int standard = 2131689548;
        public static final int strict_sandbox = 2131689557;
        public static final int terrain = 2131689535;
        public static final int test = 2131689558;
        public static final int text = 2131689487;
        public static final int text2 = 2131689488;
        public static final int text_expired_hint = 2131689658;
        public static final int text_phone_hint = 2131689670;
        public static final int toolbar = 2131689636;
        public static final int wide = 2131689549;
        public static final int wrap_content = 2131689510;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131755013;
    }

    public static final class layout {
        public static final int dialog_code_expired = 2130968612;
        public static final int dialog_phone_number = 2130968614;
        public static final int wallet_test_layout = 2130968679;
    }

    public static final class string {
        public static final int common_google_play_services_enable_button = 2131230739;
        public static final int common_google_play_services_enable_text = 2131230740;
        public static final int common_google_play_services_enable_title = 2131230741;
        public static final int common_google_play_services_install_button = 2131230742;
        public static final int common_google_play_services_install_text = 2131230743;
        public static final int common_google_play_services_install_title = 2131230744;
        public static final int common_google_play_services_notification_channel_name = 2131230745;
        public static final int common_google_play_services_notification_ticker = 2131230746;
        public static final int common_google_play_services_unknown_issue = 2131230747;
        public static final int common_google_play_services_unsupported_text = 2131230748;
        public static final int common_google_play_services_update_button = 2131230749;
        public static final int common_google_play_services_update_text = 2131230750;
        public static final int common_google_play_services_update_title = 2131230751;
        public static final int common_google_play_services_updating_text = 2131230752;
        public static final int common_google_play_services_wear_update_text = 2131230753;
        public static final int common_open_on_phone = 2131230754;
        public static final int common_signin_button_text = 2131230755;
        public static final int common_signin_button_text_long = 2131230756;
        public static final int dialog_button_change_phone = 2131230852;
        public static final int dialog_button_close = 2131230853;
        public static final int dialog_button_request_new_code = 2131230854;
        public static final int dialog_cancel = 2131230855;
        public static final int dialog_code_expired = 2131230856;
        public static final int dialog_code_expired_description = 2131230857;
        public static final int dialog_confirmation_hint = 2131230858;
        public static final int dialog_continue = 2131230859;
        public static final int dialog_phone_confirmation_title = 2131230860;
        public static final int dialog_phone_hint = 2131230861;
        public static final int dialog_phone_number_title = 2131230862;
        public static final int dialog_phone_placeholder = 2131230863;
        public static final int dialog_send = 2131230864;
        public static final int error_code_invalid = 2131230865;
        public static final int error_confirmation_code_expired = 2131230866;
        public static final int error_confirmation_code_is_empty = 2131230867;
        public static final int error_connection = 2131230868;
        public static final int error_dialog_title = 2131230869;
        public static final int error_phone_number_is_empty = 2131230870;
        public static final int error_wrong_phone_format = 2131230871;
        public static final int fcm_fallback_notification_channel_label = 2131230757;
        public static final int wallet_buy_button_place_holder = 2131230773;
    }

    public static final class style {
        public static final int WalletFragmentDefaultButtonTextAppearance = 2131427656;
        public static final int WalletFragmentDefaultDetailsHeaderTextAppearance = 2131427657;
        public static final int WalletFragmentDefaultDetailsTextAppearance = 2131427658;
        public static final int WalletFragmentDefaultStyle = 2131427659;
    }

    public static final class styleable {
        public static final int CustomWalletTheme_customThemeStyle = 2;
        public static final int CustomWalletTheme_toolbarTextColorStyle = 1;
        public static final int CustomWalletTheme_windowTransitionStyle = 0;
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] CustomWalletTheme = {R.attr.windowTransitionStyle, R.attr.toolbarTextColorStyle, 2130772146};
        public static final int[] LoadingImageView = {R.attr.imageAspectRatioAdjust, R.attr.imageAspectRatio, R.attr.circleCrop};
        public static final int MapAttrs_ambientEnabled = 16;
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraMaxZoomPreference = 18;
        public static final int MapAttrs_cameraMinZoomPreference = 17;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_latLngBoundsNorthEastLatitude = 21;
        public static final int MapAttrs_latLngBoundsNorthEastLongitude = 22;
        public static final int MapAttrs_latLngBoundsSouthWestLatitude = 19;
        public static final int MapAttrs_latLngBoundsSouthWestLongitude = 20;
        public static final int MapAttrs_liteMode = 6;
        public static final int MapAttrs_mapType = 0;
        public static final int MapAttrs_uiCompass = 7;
        public static final int MapAttrs_uiMapToolbar = 15;
        public static final int MapAttrs_uiRotateGestures = 8;
        public static final int MapAttrs_uiScrollGestures = 9;
        public static final int MapAttrs_uiTiltGestures = 10;
        public static final int MapAttrs_uiZoomControls = 11;
        public static final int MapAttrs_uiZoomGestures = 12;
        public static final int MapAttrs_useViewLifecycle = 13;
        public static final int MapAttrs_zOrderOnTop = 14;
        public static final int[] MapAttrs = {R.attr.mapType, R.attr.cameraBearing, R.attr.cameraTargetLat, R.attr.cameraTargetLng, R.attr.cameraTilt, R.attr.cameraZoom, R.attr.liteMode, R.attr.uiCompass, R.attr.uiRotateGestures, R.attr.uiScrollGestures, R.attr.uiTiltGestures, R.attr.uiZoomControls, R.attr.uiZoomGestures, R.attr.useViewLifecycle, R.attr.zOrderOnTop, R.attr.uiMapToolbar, R.attr.ambientEnabled, R.attr.cameraMinZoomPreference, R.attr.cameraMaxZoomPreference, R.attr.latLngBoundsSouthWestLatitude, R.attr.latLngBoundsSouthWestLongitude, R.attr.latLngBoundsNorthEastLatitude, R.attr.latLngBoundsNorthEastLongitude};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int[] SignInButton = {R.attr.buttonSize, R.attr.colorScheme, R.attr.scopeUris};
        public static final int WalletFragmentOptions_appTheme = 0;
        public static final int WalletFragmentOptions_environment = 1;
        public static final int WalletFragmentOptions_fragmentMode = 3;
        public static final int WalletFragmentOptions_fragmentStyle = 2;
        public static final int[] WalletFragmentOptions = {R.attr.appTheme, R.attr.environment, R.attr.fragmentStyle, R.attr.fragmentMode};
        public static final int WalletFragmentStyle_buyButtonAppearance = 3;
        public static final int WalletFragmentStyle_buyButtonHeight = 0;
        public static final int WalletFragmentStyle_buyButtonText = 2;
        public static final int WalletFragmentStyle_buyButtonWidth = 1;
        public static final int WalletFragmentStyle_maskedWalletDetailsBackground = 6;
        public static final int WalletFragmentStyle_maskedWalletDetailsButtonBackground = 8;
        public static final int WalletFragmentStyle_maskedWalletDetailsButtonTextAppearance = 7;
        public static final int WalletFragmentStyle_maskedWalletDetailsHeaderTextAppearance = 5;
        public static final int WalletFragmentStyle_maskedWalletDetailsLogoImageType = 10;
        public static final int WalletFragmentStyle_maskedWalletDetailsLogoTextColor = 9;
        public static final int WalletFragmentStyle_maskedWalletDetailsTextAppearance = 4;
        public static final int[] WalletFragmentStyle = {R.attr.buyButtonHeight, R.attr.buyButtonWidth, R.attr.buyButtonText, R.attr.buyButtonAppearance, R.attr.maskedWalletDetailsTextAppearance, R.attr.maskedWalletDetailsHeaderTextAppearance, R.attr.maskedWalletDetailsBackground, R.attr.maskedWalletDetailsButtonTextAppearance, R.attr.maskedWalletDetailsButtonBackground, R.attr.maskedWalletDetailsLogoTextColor, R.attr.maskedWalletDetailsLogoImageType};
    }
}
