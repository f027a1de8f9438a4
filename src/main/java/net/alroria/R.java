package net.alroria;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int background = 2131099677;

    public static int buttonLabel = 2131099692;

    public static int colorAccent = 2131099701;

    public static int colorPrimary = 2131099702;

    public static int colorPrimaryDark = 2131099703;

    public static int completionAreaBorder = 2131099715;

    public static int completionAreaPressedFill = 2131099716;

    public static int editItemTranslucentOverlay = 2131099759;

    public static int fabBackground = 2131099762;

    public static int fabForeground = 2131099763;

    public static int highlightBackground = 2131099766;

    public static int highlightText = 2131099767;

    public static int ic_launcher_background = 2131099770;

    public static int statusBarBackgroundDark = 2131100411;

    public static int statusBarBackgroundLight = 2131100412;

    public static int text = 2131100419;
  }

  public static final class dimen {
    private dimen() {}

    public static int activity_horizontal_margin = 2131165265;

    public static int activity_vertical_margin = 2131165266;

    public static int completion_box_size = 2131165281;

    public static int completion_box_stroke_size = 2131165282;

    public static int fab_margin = 2131165334;

    public static int nav_bar_indent = 2131165943;

    public static int nav_header_height = 2131165944;

    public static int nav_header_vertical_spacing = 2131165945;

    public static int navigation_button_padding = 2131165946;

    public static int quick_action_padding = 2131165969;

    public static int soft_keyboard_diff_threshold = 2131165970;

    public static int top_item_extra_padding = 2131165979;
  }

  public static final class drawable {
    private drawable() {}

    public static int ic_done_black = 2131230911;

    public static int ic_done_white = 2131230912;
  }

  public static final class id {
    private id() {}

    public static int main_layout = 2131296524;

    public static int webView = 2131296785;
  }

  public static final class layout {
    private layout() {}

    public static int activity_main = 2131492892;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131623936;

    public static int ic_launcher_background = 2131623937;

    public static int ic_launcher_foreground = 2131623938;

    public static int ic_launcher_round = 2131623939;
  }

  public static final class string {
    private string() {}

    public static int app_name = 2131820575;

    public static int cancel = 2131820591;

    public static int com_google_firebase_crashlytics_mapping_file_id = 2131820599;

    public static int default_web_client_id = 2131820626;

    public static int delete = 2131820627;

    public static int enabled = 2131820629;

    public static int firebase_database_url = 2131820640;

    public static int gcm_defaultSenderId = 2131820641;

    public static int geofence_notification_title_format = 2131820642;

    public static int google_api_key = 2131820643;

    public static int google_app_id = 2131820644;

    public static int google_crash_reporting_api_key = 2131820645;

    public static int google_storage_bucket = 2131820646;

    public static int name = 2131820812;

    public static int none = 2131820816;

    public static int notification_action_done = 2131820819;

    public static int notification_context_active_channel_description = 2131820820;

    public static int notification_context_active_channel_name = 2131820821;

    public static int notification_task_reminder_channel_description = 2131820822;

    public static int notification_task_reminder_channel_name = 2131820823;

    public static int ok = 2131820824;

    public static int project_id = 2131820834;

    public static int send = 2131820846;
  }

  public static final class style {
    private style() {}

    public static int AppTheme = 2131886089;

    public static int AppTheme_AppBarOverlay = 2131886090;

    public static int AppTheme_NoActionBar = 2131886091;

    public static int AppTheme_PopupOverlay = 2131886092;
  }
}
