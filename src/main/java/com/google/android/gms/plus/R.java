package com.google.android.gms.plus;

public final class R
{
  public static final class attr
  {
    public static final int adSize = 2130772008;
    public static final int adSizes = 2130772009;
    public static final int adUnitId = 2130772010;
    public static final int cameraBearing = 2130772220;
    public static final int cameraTargetLat = 2130772221;
    public static final int cameraTargetLng = 2130772222;
    public static final int cameraTilt = 2130772223;
    public static final int cameraZoom = 2130772224;
    public static final int circleCrop = 2130772218;
    public static final int imageAspectRatio = 2130772217;
    public static final int imageAspectRatioAdjust = 2130772216;
    public static final int liteMode = 2130772225;
    public static final int mapType = 2130772219;
    public static final int uiCompass = 2130772226;
    public static final int uiMapToolbar = 2130772234;
    public static final int uiRotateGestures = 2130772227;
    public static final int uiScrollGestures = 2130772228;
    public static final int uiTiltGestures = 2130772229;
    public static final int uiZoomControls = 2130772230;
    public static final int uiZoomGestures = 2130772231;
    public static final int useViewLifecycle = 2130772232;
    public static final int zOrderOnTop = 2130772233;
  }

  public static final class color
  {
    public static final int common_action_bar_splitter = 2131558442;
    public static final int common_signin_btn_dark_text_default = 2131558443;
    public static final int common_signin_btn_dark_text_disabled = 2131558444;
    public static final int common_signin_btn_dark_text_focused = 2131558445;
    public static final int common_signin_btn_dark_text_pressed = 2131558446;
    public static final int common_signin_btn_default_background = 2131558447;
    public static final int common_signin_btn_light_text_default = 2131558448;
    public static final int common_signin_btn_light_text_disabled = 2131558449;
    public static final int common_signin_btn_light_text_focused = 2131558450;
    public static final int common_signin_btn_light_text_pressed = 2131558451;
    public static final int common_signin_btn_text_dark = 2131558544;
    public static final int common_signin_btn_text_light = 2131558545;
  }

  public static final class drawable
  {
    public static final int cast_ic_notification_0 = 2130837633;
    public static final int cast_ic_notification_1 = 2130837634;
    public static final int cast_ic_notification_2 = 2130837635;
    public static final int cast_ic_notification_connecting = 2130837636;
    public static final int cast_ic_notification_on = 2130837637;
    public static final int common_full_open_on_phone = 2130837659;
    public static final int common_ic_googleplayservices = 2130837660;
    public static final int common_signin_btn_icon_dark = 2130837661;
    public static final int common_signin_btn_icon_disabled_dark = 2130837662;
    public static final int common_signin_btn_icon_disabled_focus_dark = 2130837663;
    public static final int common_signin_btn_icon_disabled_focus_light = 2130837664;
    public static final int common_signin_btn_icon_disabled_light = 2130837665;
    public static final int common_signin_btn_icon_focus_dark = 2130837666;
    public static final int common_signin_btn_icon_focus_light = 2130837667;
    public static final int common_signin_btn_icon_light = 2130837668;
    public static final int common_signin_btn_icon_normal_dark = 2130837669;
    public static final int common_signin_btn_icon_normal_light = 2130837670;
    public static final int common_signin_btn_icon_pressed_dark = 2130837671;
    public static final int common_signin_btn_icon_pressed_light = 2130837672;
    public static final int common_signin_btn_text_dark = 2130837673;
    public static final int common_signin_btn_text_disabled_dark = 2130837674;
    public static final int common_signin_btn_text_disabled_focus_dark = 2130837675;
    public static final int common_signin_btn_text_disabled_focus_light = 2130837676;
    public static final int common_signin_btn_text_disabled_light = 2130837677;
    public static final int common_signin_btn_text_focus_dark = 2130837678;
    public static final int common_signin_btn_text_focus_light = 2130837679;
    public static final int common_signin_btn_text_light = 2130837680;
    public static final int common_signin_btn_text_normal_dark = 2130837681;
    public static final int common_signin_btn_text_normal_light = 2130837682;
    public static final int common_signin_btn_text_pressed_dark = 2130837683;
    public static final int common_signin_btn_text_pressed_light = 2130837684;
    public static final int ic_plusone_medium_off_client = 2130837737;
    public static final int ic_plusone_small_off_client = 2130837738;
    public static final int ic_plusone_standard_off_client = 2130837739;
    public static final int ic_plusone_tall_off_client = 2130837740;
    public static final int powered_by_google_dark = 2130837853;
    public static final int powered_by_google_light = 2130837854;
  }

  public static final class id
  {
    public static final int adjust_height = 2131755068;
    public static final int adjust_width = 2131755069;
    public static final int cast_notification_id = 2131755013;
    public static final int hybrid = 2131755070;
    public static final int none = 2131755030;
    public static final int normal = 2131755026;
    public static final int satellite = 2131755071;
    public static final int terrain = 2131755072;
    public static final int wrap_content = 2131755046;
  }

  public static final class integer
  {
    public static final int google_play_services_version = 2131427337;
  }

  public static final class raw
  {
    public static final int gtm_analytics = 2131165184;
  }

  public static final class string
  {
    public static final int accept = 2131230813;
    public static final int auth_google_play_services_client_facebook_display_name = 2131230821;
    public static final int auth_google_play_services_client_google_display_name = 2131230822;
    public static final int cast_notification_connected_message = 2131230826;
    public static final int cast_notification_connecting_message = 2131230827;
    public static final int cast_notification_disconnect = 2131230828;
    public static final int common_android_wear_notification_needs_update_text = 2131230755;
    public static final int common_android_wear_update_text = 2131230756;
    public static final int common_android_wear_update_title = 2131230757;
    public static final int common_google_play_services_api_unavailable_text = 2131230758;
    public static final int common_google_play_services_enable_button = 2131230759;
    public static final int common_google_play_services_enable_text = 2131230760;
    public static final int common_google_play_services_enable_title = 2131230761;
    public static final int common_google_play_services_error_notification_requested_by_msg = 2131230762;
    public static final int common_google_play_services_install_button = 2131230763;
    public static final int common_google_play_services_install_text_phone = 2131230764;
    public static final int common_google_play_services_install_text_tablet = 2131230765;
    public static final int common_google_play_services_install_title = 2131230766;
    public static final int common_google_play_services_invalid_account_text = 2131230767;
    public static final int common_google_play_services_invalid_account_title = 2131230768;
    public static final int common_google_play_services_needs_enabling_title = 2131230769;
    public static final int common_google_play_services_network_error_text = 2131230770;
    public static final int common_google_play_services_network_error_title = 2131230771;
    public static final int common_google_play_services_notification_needs_update_title = 2131230772;
    public static final int common_google_play_services_notification_ticker = 2131230773;
    public static final int common_google_play_services_sign_in_failed_text = 2131230774;
    public static final int common_google_play_services_sign_in_failed_title = 2131230775;
    public static final int common_google_play_services_unknown_issue = 2131230776;
    public static final int common_google_play_services_unsupported_text = 2131230777;
    public static final int common_google_play_services_unsupported_title = 2131230778;
    public static final int common_google_play_services_update_button = 2131230779;
    public static final int common_google_play_services_update_text = 2131230780;
    public static final int common_google_play_services_update_title = 2131230781;
    public static final int common_google_play_services_updating_text = 2131230782;
    public static final int common_google_play_services_updating_title = 2131230783;
    public static final int common_open_on_phone = 2131230784;
    public static final int common_signin_button_text = 2131230785;
    public static final int common_signin_button_text_long = 2131230786;
    public static final int create_calendar_message = 2131230833;
    public static final int create_calendar_title = 2131230834;
    public static final int decline = 2131230837;
    public static final int store_picture_message = 2131230932;
    public static final int store_picture_title = 2131230933;
  }

  public static final class style
  {
    public static final int Theme_IAPTheme = 2131362114;
  }

  public static final class styleable
  {
    public static final int[] AdsAttrs = { 2130772008, 2130772009, 2130772010 };
    public static final int AdsAttrs_adSize = 0;
    public static final int AdsAttrs_adSizes = 1;
    public static final int AdsAttrs_adUnitId = 2;
    public static final int[] LoadingImageView = { 2130772216, 2130772217, 2130772218 };
    public static final int LoadingImageView_circleCrop = 2;
    public static final int LoadingImageView_imageAspectRatio = 1;
    public static final int LoadingImageView_imageAspectRatioAdjust = 0;
    public static final int[] MapAttrs = { 2130772219, 2130772220, 2130772221, 2130772222, 2130772223, 2130772224, 2130772225, 2130772226, 2130772227, 2130772228, 2130772229, 2130772230, 2130772231, 2130772232, 2130772233, 2130772234 };
    public static final int MapAttrs_cameraBearing = 1;
    public static final int MapAttrs_cameraTargetLat = 2;
    public static final int MapAttrs_cameraTargetLng = 3;
    public static final int MapAttrs_cameraTilt = 4;
    public static final int MapAttrs_cameraZoom = 5;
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
  }
}
