package com.zenneria.sport.framework.ads.lib;

public final class R {
  public static final class anim {
    public static final int scroll_down_ad = 2130968584;
    public static final int scroll_up_ad = 2130968585;
  }
  public static final class attr {
    public static final int month = 2130771982;
    public static final int imageViewWidth = 2130771984;
    public static final int textPaddingBottom = 2130771987;
    public static final int textPaddingSides = 2130771985;
    public static final int textPaddingBetween = 2130771988;
    public static final int dateTextColor = 2130771994;
    public static final int summaryTextSize = 2130771991;
    public static final int titleTextSize = 2130771989;
    public static final int summaryTextColor = 2130771992;
    public static final int moreItemsTextColor = 2130771998;
    public static final int titleTextColor = 2130771990;
    public static final int minimumHeight = 2130771983;
    public static final int moreItemsTextDefault = 2130771995;
    public static final int moreItemsTextSize = 2130771997;
    public static final int dateTextSize = 2130771993;
    public static final int textPaddingTop = 2130771986;
    public static final int moreItemsTextLoading = 2130771996;
  }
  public static final class color {

    public static final int primaryHalfOpaque = 0x7f0a0004;
    public static final int statistics_data_text = 0x7f0a0003;
    public static final int light_overlay = 0x7f0a0014;

    public static final int photos_more_info_background = 0x7f0a0010;
    public static final int black = 0x7f0a000a;
    public static final int gameday_time_color = 0x7f0a000f;
    public static final int gray = 0x7f0a0009;
    public static final int very_light_gray = 0x7f0a0008;
    public static final int standings_header_text = 0x7f0a0006;
    public static final int calendar_disabled_box = 0x7f0a0000;
    public static final int statistics_header_text = 0x7f0a0002;
    public static final int gameday_score_color = 0x7f0a000c;
    public static final int dark_overlay = 0x7f0a0013;
    public static final int gameday_channel_color = 0x7f0a000d;
    public static final int standings_data_text = 0x7f0a0007;
    public static final int photos_button_selected_background = 0x7f0a0011;
    public static final int primaryQuarterOpaque = 0x7f0a0005;
    public static final int gameday_period_color = 0x7f0a000e;
    public static final int menu_divider = 0x7f0a0012;
    public static final int primary = 0x7f0a000b;
    public static final int calendar_enabled_box = 0x7f0a0001;
  }
  public static final class drawable {
    public static final int bg_header_76_tiled = 0x7f0200be;
    public static final int placeholder_image = 0x7f0201f9;
    public static final int popup_full_dark = 0x7f020206;
    public static final int icon = 0x7f020112;
    public static final int placeholder_ad = 0x7f0201f8;

    public static final int bg_header_71_tiled = 0x7f0200bc;
    public static final int tabshadow_left = 0x7f02023a;
    public static final int tab_active = 0x7f020220;
    public static final int splash = 0x7f020219;

    public static final int titlebar_bkg = 0x7f020244;
    public static final int facebook_icon = 0x7f0200e1;

    public static final int titlebar_standings = 0x7f02024f;
    public static final int bg_header_76 = 0x7f0200bd;
    public static final int bg_header_71 = 0x7f0200bb;
    public static final int titlebar_photos = 0x7f02024a;
    public static final int global_bkg_c = 0x7f0200fe;
    public static final int bg_tabbar = 0x7f0200c8;
    public static final int twitter_icon = 0x7f020266;
    public static final int spinner = 0x7f020218;
    public static final int titlebar_videos = 0x7f020253;
    public static final int titlebar_schedule = 0x7f02024c;
    public static final int titlebar_branding = 0x7f020247;
    public static final int titlebar_stadium = 0x7f02024e;
    public static final int titlebar_boards = 0x7f020245;
    public static final int list_selector = 0x7f02011d;
    public static final int titlebar_stats = 0x7f020250;
    public static final int loading_screen = 0x7f020124;
    public static final int titlebar_tickets = 0x7f020252;
    public static final int titlebar_news = 0x7f020249;
    public static final int tabshadow_right = 0x7f02023b;
    public static final int global_bkg_b = 0x7f0200fc;
    public static final int titlebar_about = 0x7f020243;
  }
  public static final class dimen {

    public static final int header_tab_bar_area_height = 0x7f0c001d;
    public static final int GameDayTeamLogoDistanceFromTop = 0x7f0c0017;
    public static final int photos_gallery_padding = 0x7f0c0038;
    public static final int standings_left_padding = 0x7f0c0031;
    public static final int statistics_data_row_height = 0x7f0c0022;
    public static final int HeaderHeight = 0x7f0c0014;
    public static final int statistics_player_position_col_width = 0x7f0c0026;
    public static final int T17Size = 0x7f0c0011;
    public static final int standings_tab_right_padding = 0x7f0c002c;

    public static final int standings_tab_top_padding = 0x7f0c002a;
    public static final int statistics_goalie_data_col_width = 0x7f0c0023;
    public static final int GameDayTeamLogoWidth = 0x7f0c0018;
    public static final int T11Size = 0x7f0c000c;
    public static final int DataTableHeaderFontSize = 0x7f0c0001;
    public static final int statistics_number_col_width = 0x7f0c0024;
    public static final int standings_data_row_height = 0x7f0c002e;
    public static final int StandardVideoBannerPadding = 0x7f0c0019;
    public static final int photos_gallery_height = 0x7f0c0037;
    public static final int T5Size = 0x7f0c0006;
    public static final int T16Size = 0x7f0c0010;
    public static final int T12Size = 0x7f0c000d;
    public static final int standings_header_row_height = 0x7f0c002d;
    public static final int GameDayTeamNameInset = 0x7f0c0015;
    public static final int T1Size = 0x7f0c0002;
    public static final int T4Size = 0x7f0c0005;
    public static final int TabsTextDrop = 0x7f0c001b;
    public static final int T6Size = 0x7f0c0007;
    public static final int TabsSpacing = 0x7f0c001c;
    public static final int GameDayTeamNameDistanceFromBottom = 0x7f0c0016;
    public static final int DataTableFontSize = 0x7f0c0000;
    public static final int T13Size = 0x7f0c000e;
    public static final int T3Size = 0x7f0c0004;
    public static final int standings_tab_left_padding = 0x7f0c002b;
    public static final int header_tab_top_padding = 0x7f0c001e;
    public static final int header_tab_left_padding = 0x7f0c001f;
    public static final int T7Size = 0x7f0c0008;
    public static final int statistics_tab_right_padding = 0x7f0c0035;
    public static final int T9Size = 0x7f0c000a;
    public static final int statistics_tab_top_padding = 0x7f0c0033;
    public static final int header_tab_right_padding = 0x7f0c0020;
    public static final int statistics_player_data_col_width = 0x7f0c0025;
    public static final int standings_right_padding = 0x7f0c0030;
    public static final int TabBarHeight = 0x7f0c001a;
    public static final int photos_gallery_width = 0x7f0c0036;
    public static final int T8Size = 0x7f0c0009;
    public static final int statistics_player_penalities_in_minutes_col_width = 0x7f0c0027;
    public static final int statistics_player_right_padding = 0x7f0c0028;
    public static final int standings_tab_bar_area_height = 0x7f0c0029;
    public static final int T10Size = 0x7f0c000b;
    public static final int CalendarGameDaySectionHeight = 0x7f0c0012;
    public static final int T2Size = 0x7f0c0003;
    public static final int standings_data_col_width = 0x7f0c002f;
    public static final int T14Size = 0x7f0c000f;
    public static final int CalendarGameDayScoreSize = 0x7f0c0013;
    public static final int statistics_header_row_height = 0x7f0c0021;
    public static final int statistics_tab_bar_area_height = 0x7f0c0032;
    public static final int statistics_tab_left_padding = 0x7f0c0034;
  }

  public static final class integer {
    public static final int image_cache_max_size_in_bytes = 0x7f070000;
    public static final int banner_ad_display_time = 0x7f070001;
  }
  public static final class layout {
    public static final int ad_layout = 0x7f030001;
    public static final int story_row = 0x7f03009d;
    public static final int rss_feed_view = 0x7f030079;
    public static final int main = 0x7f030065;
    public static final int statistics_player_row2 = 0x7f030099;
    public static final int share_provider_row = 0x7f030080;
    public static final int share_fragment = 0x7f03007f;
    public static final int statistics_player_header_row = 0x7f030096;
    public static final int channel_summary = 0x7f030054;
    public static final int pick_and_email = 0x7f030072;
    public static final int statistics_player_header_row2 = 0x7f030097;
    public static final int error_layout = 0x7f030056;
    public static final int share_activity = 0x7f03007e;
    public static final int rss_item_view = 0x7f03007a;
    public static final int standing_header_row = 0x7f030091;
    public static final int feed_edit_view = 0x7f03005d;
    public static final int rss_channel_view = 0x7f030078;
    public static final int statistics_player_row = 0x7f030098;
  }
  public static final class menu {
    public static final int channel_view_menu = 0x7f100000;
  }
  public static final class string {
    public static final int add_feed = 0x7f080006;
    public static final int data_table_selected_color = 0x7f080014;
    public static final int chooseview = 0x7f080005;
    public static final int debug_log_status = 0x7f080008;
    public static final int hello = 0x7f08001d;
    public static final int ad_title = 0x7f08001e;
    public static final int sharing_date_time_format = 0x7f080015;
    public static final int network_ads_timeout = 0x7f080023;
    public static final int ACTION_IMAGESERVICE_REQUEST = 0x7f080001;
    public static final int flurry_ad_displayed = 0x7f080018;
    public static final int edit = 0x7f080007;
    public static final int ACTION_IMAGESERVICE_RESPONSE = 0x7f080002;
    public static final int sharing_text_prompt = 0x7f080019;
    public static final int ad_server_url = 0x7f08001f;
    public static final int ACTION_IMAGESERVICE_ERROR = 0x7f080003;
    public static final int built_in_ads_block = 0x7f080020;
    public static final int sharing_logout_prompt = 0x7f08001b;
    public static final int ACTION_ERRORSERVICE_SHOW = 0x7f080004;

    public static final int built_in_ads_timeout = 0x7f080021;
    public static final int flurry_ad_url_opened = 0x7f080017;
    public static final int network_ads_block = 0x7f080022;
    public static final int app_name = 0x7f080000;
    public static final int media_date_time_format = 0x7f080016;
    public static final int sharing_image_prompt = 0x7f08001a;
    public static final int sharing_site_prompt = 0x7f08001c;
  }
  public static final class style {
    public static final int dataTableRow = 0x7f0b0008;
    public static final int CalendarFooter = 0x7f0b0006;
    public static final int NoTitleDialog = 0x7f0b0015;
    public static final int CalendarHeader = 0x7f0b0002;
    public static final int CalendarMonthNameLabel = 0x7f0b0004;
    public static final int CalendarBody = 0x7f0b0001;
    public static final int CalendarDayLabel = 0x7f0b0005;
    public static final int Theme_NoBackground = 0x7f0b0009;
    public static final int NoTitleAdDialog = 0x7f0b0016;
    public static final int Header = 0x7f0b000b;
    public static final int StandingsSectionSelectionButton = 0x7f0b0014;
    public static final int TriviaSummaryStringFont = 0x7f0b000d;
    public static final int Theme_LoadingBackground = 0x7f0b000a;
    public static final int section = 0x7f0b000c;
    public static final int CalendarDays = 0x7f0b0003;
    public static final int DeqqLoginTypeFont = 0x7f0b0012;
    public static final int TriviaQuestionFont = 0x7f0b0011;
    public static final int TriviaSummaryScoreFont = 0x7f0b000e;
    public static final int DeqqLoginTypeHelpFont = 0x7f0b0013;
    public static final int BaseExtra = 0x7f0b0000;

    public static final int TriviaSummaryResultFont = 0x7f0b000f;
    public static final int TriviaQuestionLabelFont = 0x7f0b0010;
    public static final int dataTable = 0x7f0b0007;
  }
  public static final class styleable {
    public static final int com_zenneria_orchard_views_DetailedListView_textPaddingBetween = 5;
    public static final int com_zenneria_orchard_views_DetailedListView_imageViewWidth = 1;
    public static final int com_zenneria_orchard_views_DetailedListView_summaryTextColor = 9;
    public static final int com_zenneria_orchard_views_DetailedListView_moreItemsTextLoading = 13;
    public static final int com_zenneria_orchard_views_DetailedListView_moreItemsTextDefault = 12;
    public static final int com_zenneria_orchard_views_DetailedListView_titleTextColor = 7;
    public static final int com_zenneria_orchard_views_DetailedListView_textPaddingTop = 3;

    public static final int com_zenneria_orchard_views_DetailedListView_dateTextColor = 11;
    public static final int com_zenneria_orchard_views_DetailedListView_minimumHeight = 0;
    public static final int com_zenneria_orchard_views_DetailedListView_textPaddingSides = 2;

    public static final int com_zenneria_orchard_views_DetailedListView_textPaddingBottom = 4;
    public static final int com_zenneria_orchard_views_DetailedListView_moreItemsTextSize = 14;
    public static final int com_zenneria_orchard_views_DetailedListView_titleTextSize = 6;
    public static final int com_zenneria_orchard_views_DetailedListView_dateTextSize = 10;
    public static final int com_zenneria_orchard_views_DetailedListView_moreItemsTextColor = 15;
    public static final int com_zenneria_orchard_views_DetailedListView_summaryTextSize = 8;

    public static final int[] views_Calendar = new int[] {
      0x7f01000e
    };
    public static final int views_Calendar_month = 0;
    public static final int[] com_zenneria_orchard_views_DetailedListView = new int[] {
      0x7f01000f,
      0x7f010010,
      0x7f010011,
      0x7f010012,
      0x7f010013,
      0x7f010014,
      0x7f010015,
      0x7f010016,
      0x7f010017,
      0x7f010018,
      0x7f010019,
      0x7f01001a,
      0x7f01001b,
      0x7f01001c,
      0x7f01001d,
      0x7f01001e
    };
  }
  public static final class xml {
    public static final int tabs = 0x7f050004;
    public static final int stats_player_page_2 = 0x7f050003;

    public static final int stats_player_page_1 = 0x7f050002;
    public static final int ads = 0x7f050000;
  }
  public static final class id {
    public static final int feed_url = 0x7f09021e;
    public static final int share_loading_image = 0x7f090234;
    public static final int image_service_scale_type = 0x7f090000;
    public static final int share_activity_share_fragment = 0x7f09022c;
    public static final int share_text = 0x7f09022e;
    public static final int share_login_webview = 0x7f090233;
    public static final int edit_feeds = 0x7f09031d;
    public static final int body_html = 0x7f090220;
    public static final int adding_feed_progress = 0x7f0901a8;
    public static final int text_url = 0x7f0901a6;
    public static final int author = 0x7f0901dc;
    public static final int share_provider_row_image = 0x7f090235;
    public static final int share_select_logout_sharing_provider = 0x7f090232;
    public static final int standing_location = 0x7f090253;
    public static final int select_image = 0x7f0901fa;
    public static final int btn_add_url = 0x7f0901a7;
    public static final int share_select_text_sharing_provider = 0x7f09022f;
    public static final int share_image = 0x7f090230;

    public static final int error_text = 0x7f09016d;
    public static final int standing_col_5 = 0x7f090256;
    public static final int standing_col_3 = 0x7f090258;
    public static final int feeds = 0x7f0901a9;
    public static final int progress = 0x7f09000a;
    public static final int Stories = 0x7f09021d;
    public static final int standing_col_2 = 0x7f090259;
    public static final int image = 0x7f090013;
    public static final int standing_col_4 = 0x7f090257;
    public static final int date = 0x7f0901db;
    public static final int body = 0x7f0901df;
    public static final int standing_col_7 = 0x7f090254;
    public static final int standing_col_6 = 0x7f090255;
    public static final int share_select_image_sharing_provider = 0x7f090231;
    public static final int placeholder_image = 0x7f0901fb;
    public static final int title = 0x7f0901da;
    public static final int standing_row_header_layout = 0x7f090252;
    public static final int ad_layout = 0x7f090012;
    public static final int take_photo = 0x7f0901f9;
    public static final int standing_col_1 = 0x7f09025a;
    public static final int btn_remove = 0x7f09021f;
    public static final int share_provider_row_text = 0x7f090236;
    public static final int share_view_flipper = 0x7f09022d;
    public static final int statistics_player_col_1 = 0x7f090273;
    public static final int statistics_player_col_1_2 = 0x7f090280;
    public static final int statistics_player_col_2 = 0x7f090272;
    public static final int statistics_player_col_2_2 = 0x7f09027f;
    public static final int statistics_player_col_3 = 0x7f090271;
    public static final int statistics_player_col_3_2 = 0x7f09027e;
    public static final int statistics_player_col_4 = 0x7f090270;
    public static final int statistics_player_col_4_2 = 0x7f09027d;
    public static final int statistics_player_col_5 = 0x7f09026f;
    public static final int statistics_player_col_5_2 = 0x7f09027c;
    public static final int statistics_player_col_6 = 0x7f09026e;
    public static final int statistics_player_col_6_2 = 0x7f09027b;
    public static final int statistics_player_col_7 = 0x7f09026d;
    public static final int statistics_player_col_7_2 = 0x7f09027a;
    public static final int statistics_player_col_8 = 0x7f09026c;
    public static final int statistics_player_col_8_2 = 0x7f090279;
    public static final int statistics_player_col_9 = 0x7f09026b;
    public static final int statistics_player_col_9_2 = 0x7f090278;
    public static final int statistics_player_name = 0x7f0900fd;
    public static final int statistics_player_name2 = 0x7f090277;
    public static final int statistics_player_number = 0x7f0900fc;
    public static final int statistics_player_number2 = 0x7f090275;
    public static final int statistics_player_position = 0x7f09026a;
    public static final int statistics_player_position2 = 0x7f090276;
    public static final int statistics_player_row_header_layout = 0x7f090269;
    public static final int statistics_player_row_header_layout2 = 0x7f090274;
    public static final int statistics_player_row_layout = 0x7f090281;
    public static final int statistics_player_row_layout2 = 0x7f090282;
  }
}
