package com.galdato.bahn;

public final class R {
  private R() {}

  public static final class bool {
    public static int enable_logging = 2130968583;

    private bool() {}
  }

  public static final class color {
    public static int accent = 2131034137;

    public static int background = 2131034146;

    public static int bahn_app_logo_background = 2131034153;

    public static int dialog_background = 2131034258;

    public static int link = 2131034302;

    public static int primary = 2131034997;

    public static int primary_dark = 2131034998;

    public static int primary_light = 2131035001;

    public static int status_bar = 2131035027;

    public static int status_bar_overlay = 2131035028;

    public static int tab_bar_active_icon = 2131035041;

    public static int tab_bar_active_label = 2131035042;

    public static int tab_bar_background = 2131035043;

    public static int tab_bar_icon = 2131035044;

    public static int tab_bar_label = 2131035045;

    public static int tab_bar_ripple = 2131035046;

    public static int tab_bar_shadow_tint = 2131035047;

    public static int toolbar_icon = 2131035055;

    public static int toolbar_title = 2131035057;

    private color() {}
  }

  public static final class drawable {
    public static int ic_launcher_foreground = 2131165386;

    private drawable() {}
  }

  public static final class font {
    public static int bn_bold = 2131230720;

    public static int medium = 2131230721;

    private font() {}
  }

  public static final class id {
    public static int browser = 2131296360;

    public static int error_background = 2131296460;

    public static int error_layout = 2131296461;

    public static int icon = 2131296499;

    public static int message = 2131296562;

    public static int retry_button = 2131296673;

    public static int tab_clock = 2131296753;

    public static int tab_journey = 2131296754;

    public static int tab_route = 2131296755;

    public static int tab_station = 2131296757;

    public static int tab_user = 2131296758;

    private id() {}
  }

  public static final class layout {
    public static int error_layout = 2131492939;

    public static int tab_bar = 2131493036;

    public static int web_fragment = 2131493045;

    private layout() {}
  }

  public static final class mipmap {
    public static int bahn_app_512_round = 2131689472;

    public static int bahn_app_logo = 2131689473;

    public static int bahn_app_logo_foreground = 2131689474;

    public static int bahn_app_logo_round = 2131689475;

    public static int clock = 2131689476;

    public static int notification_api_error = 2131689477;

    public static int notification_api_success = 2131689478;

    public static int notification_bicycle = 2131689479;

    public static int notification_cancellation = 2131689480;

    public static int notification_check_ok = 2131689481;

    public static int notification_coach = 2131689482;

    public static int notification_delay = 2131689483;

    public static int notification_high_capacity = 2131689484;

    public static int notification_mobility = 2131689485;

    public static int notification_news_alert = 2131689486;

    public static int notification_platform = 2131689487;

    public static int notification_ris = 2131689488;

    public static int notification_route_change = 2131689489;

    public static int notification_service = 2131689490;

    public static int notification_train = 2131689491;

    public static int notification_transfer_fail = 2131689492;

    public static int notification_transfer_ok = 2131689493;

    public static int notification_whereis = 2131689494;

    public static int route = 2131689495;

    public static int station = 2131689496;

    public static int station2b = 2131689497;

    public static int station2c = 2131689498;

    public static int station3 = 2131689499;

    public static int train = 2131689500;

    public static int user = 2131689501;

    private mipmap() {}
  }

  public static final class string {
    public static int _base_url = 2131886080;

    public static int app_name = 2131886113;

    public static int base_url = 2131886115;

    public static int com_google_firebase_crashlytics_mapping_file_id = 2131886172;

    public static int default_web_client_id = 2131886195;

    public static int gcm_defaultSenderId = 2131886218;

    public static int google_api_key = 2131886221;

    public static int google_app_id = 2131886222;

    public static int google_crash_reporting_api_key = 2131886223;

    public static int google_storage_bucket = 2131886224;

    public static int location_permission_explanation = 2131886232;

    public static int location_permission_given = 2131886233;

    public static int notification_channel_incidents = 2131886348;

    public static int notification_permission_explanation_bahn_app = 2131886350;

    public static int notifications = 2131886351;

    public static int package_name = 2131886353;

    public static int project_id = 2131886361;

    public static int stations_nearby = 2131886382;

    public static int tab_clock = 2131886385;

    public static int tab_journey = 2131886386;

    public static int tab_route = 2131886387;

    public static int tab_station = 2131886388;

    public static int tab_user = 2131886389;

    private string() {}
  }

  public static final class style {
    public static int BahnTheme = 2131951627;

    public static int DialogButtonStyle = 2131951913;

    public static int DialogTheme = 2131951914;

    public static int InvisibleDialogButtonStyle = 2131951915;

    public static int PickerDialogTheme = 2131951936;

    private style() {}
  }
}
