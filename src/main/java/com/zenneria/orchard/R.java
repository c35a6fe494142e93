package com.zenneria.orchard;

/**
 * Auto-generated file; do not edit directly.
 */
@SuppressWarnings("all")
public final class R
{
    public static final class xml
    {
        /* ads */
        public static final int ads = 0x7f050000;

        /* stats_player_page_1 */
        public static final int stats_player_page_1 = 0x7f050002;
    
        /* stats_player_page_2 */
        public static final int stats_player_page_2 = 0x7f050003;

        /* tabs */
        public static final int tabs = 0x7f050004;

    }

    public static final class styleable
    {
        public static final int[] com_zenneria_orchard_views_DetailedListView = { 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e };
        public static final int com_zenneria_orchard_views_DetailedListView_minimumHeight = 0;
        public static final int com_zenneria_orchard_views_DetailedListView_imageViewWidth = 1;
        public static final int com_zenneria_orchard_views_DetailedListView_textPaddingSides = 2;
        public static final int com_zenneria_orchard_views_DetailedListView_textPaddingTop = 3;
        public static final int com_zenneria_orchard_views_DetailedListView_textPaddingBottom = 4;
        public static final int com_zenneria_orchard_views_DetailedListView_textPaddingBetween = 5;
        public static final int com_zenneria_orchard_views_DetailedListView_titleTextSize = 6;
        public static final int com_zenneria_orchard_views_DetailedListView_titleTextColor = 7;
        public static final int com_zenneria_orchard_views_DetailedListView_summaryTextSize = 8;
        public static final int com_zenneria_orchard_views_DetailedListView_summaryTextColor = 9;
        public static final int com_zenneria_orchard_views_DetailedListView_dateTextSize = 10;
        public static final int com_zenneria_orchard_views_DetailedListView_dateTextColor = 11;
        public static final int com_zenneria_orchard_views_DetailedListView_moreItemsTextDefault = 12;
        public static final int com_zenneria_orchard_views_DetailedListView_moreItemsTextLoading = 13;
        public static final int com_zenneria_orchard_views_DetailedListView_moreItemsTextSize = 14;
        public static final int com_zenneria_orchard_views_DetailedListView_moreItemsTextColor = 15;
        public static final int[] views_Calendar = { 0x7f01000e };
        public static final int views_Calendar_month = 0;
    }

    public static final class style
    {
        public static final int BaseExtra                     = 0x7f0b0000;
        public static final int CalendarBody                  = 0x7f0b0001;
        public static final int CalendarHeader                = 0x7f0b0002;
        public static final int CalendarDays                  = 0x7f0b0003;
        public static final int CalendarMonthNameLabel        = 0x7f0b0004;
        public static final int CalendarDayLabel              = 0x7f0b0005;
        public static final int CalendarFooter                = 0x7f0b0006;
        public static final int dataTable                     = 0x7f0b0007;
        public static final int dataTableRow                  = 0x7f0b0008;
        public static final int Theme_NoBackground            = 0x7f0b0009;
        public static final int Theme_LoadingBackground       = 0x7f0b000a;
        public static final int Header                        = 0x7f0b000b;
        public static final int section                       = 0x7f0b000c;
        public static final int TriviaSummaryStringFont       = 0x7f0b000d;
        public static final int TriviaSummaryScoreFont        = 0x7f0b000e;
        public static final int TriviaSummaryResultFont       = 0x7f0b000f;
        public static final int TriviaQuestionLabelFont       = 0x7f0b0010;
        public static final int TriviaQuestionFont            = 0x7f0b0011;
        public static final int DeqqLoginTypeFont             = 0x7f0b0012;
        public static final int DeqqLoginTypeHelpFont         = 0x7f0b0013;
        public static final int StandingsSectionSelectionButton = 0x7f0b0014;
        public static final int NoTitleDialog                 = 0x7f0b0015;
    }

    public static final class string
    {
        public static final int app_name                      = 0x7f080000;
        public static final int ACTION_IMAGESERVICE_REQUEST   = 0x7f080001;
        public static final int ACTION_IMAGESERVICE_RESPONSE  = 0x7f080002;
        public static final int ACTION_IMAGESERVICE_ERROR     = 0x7f080003;
        public static final int ACTION_ERRORSERVICE_SHOW      = 0x7f080004;

        /* debug_log_status */
        public static final int debug_log_status = 0x7f080008;

        /* chooseview */
        public static final int chooseview = 0x7f080005;

        /* edit */
        public static final int edit = 0x7f080007;

        /* add feed */
        public static final int add_feed = 0x7f080006;

        /* Date format to use when displaying media item dates. */
        public static final int media_date_time_format = 0x7f080016;

        /* Color for selected table cells. */
        public static final int data_table_selected_color = 0x7f080014;

        /* DATE FORMAT */
        public static final int sharing_date_time_format = 0x7f080015;
        /* Ad URL opened event name. */
        public static final int flurry_ad_url_opened = 0x7f080017;
        /* Ad displayed event name. */
        public static final int flurry_ad_displayed = 0x7f080018;
        /* Share text prompt */
        public static final int sharing_text_prompt = 0x7f080019;
        /* Share Image prompt */
        public static final int sharing_image_prompt = 0x7f08001a;
        /* Logout sharing device prompt */
        public static final int sharing_logout_prompt = 0x7f08001b;
        /* Share Site prompt */
        public static final int sharing_site_prompt = 0x7f08001c;
        /* Hello string */
        public static final int hello = 0x7f08001d;
        /* Ad title string */
        public static final int ad_title = 0x7f08001e;
        /* URL for the ad server. */
        public static final int ad_server_url = 0x7f08001f;
        /* Block string for network ads. */
        public static final int network_ads_block = 0x7f080022;
        /* Timeout string for network ads. */
        public static final int network_ads_timeout = 0x7f080023;
        /* Block string for built-in ads. */
        public static final int built_in_ads_block = 0x7f080020;
        /* Timeout string for built-in ads. */
        public static final int built_in_ads_timeout = 0x7f080021;
        
    }
    
    public static final class menu {
        public static final int channel_view_menu = 0x7f100000;
    }


    public static final class layout
    {
        public static final int pick_and_email                = 0x7f030072;
        public static final int share_activity                = 0x7f03007e;
        public static final int share_fragment                = 0x7f03007f;
        public static final int share_provider_row            = 0x7f030080;
        public static final int ad_layout                     = 0x7f030001;
        public static final int error_layout                  = 0x7f030056;
        public static final int rss_feed_view                 = 0x7f030079;
        public static final int rss_channel_view              = 0x7f030078;
        public static final int rss_item_view                 = 0x7f03007a;
        public static final int feed_edit_view                = 0x7f03005d;

        /* standing_header_row */
        public static final int standing_header_row = 0x7f030091;

        /* main */
        public static final int main = 0x7f030065;

        /* statistics_player_header_row */
        public static final int statistics_player_header_row = 0x7f030096;

        /* statistics_player_header_row2 */
        public static final int statistics_player_header_row2 = 0x7f030097;

        /* statistics_player_row */
        public static final int statistics_player_row = 0x7f030098;

        /* statistics_player_row2 */
        public static final int statistics_player_row2 = 0x7f030099;
        
        /* channel_summary */
        public static final int channel_summary = 0x7f030054;
        
        /* story_row */
        public static final int story_row = 0x7f03009d;

    }

    public static final class integer
    {
        public static final int image_cache_max_size_in_bytes = 0x7f070000;
    }

    public static final class id
    {
        public static final int share_activity_share_fragment  = 0x7f09022c;
        public static final int share_view_flipper            = 0x7f09022d;
        public static final int share_text                    = 0x7f09022e;
        public static final int share_select_text_sharing_provider = 0x7f09022f;
        public static final int share_image                   = 0x7f090230;
        public static final int share_select_image_sharing_provider = 0x7f090231;
        public static final int share_select_logout_sharing_provider = 0x7f090232;
        public static final int share_login_webview            = 0x7f090233;
        public static final int share_loading_image            = 0x7f090234;
        public static final int share_provider_row_image       = 0x7f090235;
        public static final int share_provider_row_text        = 0x7f090236;
        public static final int placeholder_image             = 0x7f0901fb;
        public static final int select_image                  = 0x7f0901fa;
        public static final int take_photo                    = 0x7f0901f9;
        public static final int progress                      = 0x7f09000a;
        public static final int Stories                        = 0x7f09021d;
        public static final int title                         = 0x7f0901da;
        public static final int date                          = 0x7f0901db;
        public static final int author                        = 0x7f0901dc;
        public static final int error_text                    = 0x7f09016d;
        public static final int body_html                     = 0x7f090220;
        public static final int edit_feeds          			  = 0x7f09031d;
        public static final int text_url                      = 0x7f0901a6;
        public static final int btn_add_url                   = 0x7f0901a7;
        public static final int feeds                         = 0x7f0901a9;
        public static final int adding_feed_progress          = 0x7f0901a8;
        public static final int feed_url                      = 0x7f09021e;
        public static final int btn_remove                    = 0x7f09021f;

        public static final int image                         = 0x7f090013;
        public static final int body                          = 0x7f0901df;

        /* standing_col_1 */
        public static final int standing_col_1 = 0x7f09025a;

        /* standing_col_2 */
        public static final int standing_col_2 = 0x7f090259;

        /* standing_col_3 */
        public static final int standing_col_3 = 0x7f090258;

        /* standing_col_4 */
        public static final int standing_col_4 = 0x7f090257;

        /* standing_col_5 */
        public static final int standing_col_5 = 0x7f090256;

        /* standing_col_6 */
        public static final int standing_col_6 = 0x7f090255;

        /* standing_col_7 */
        public static final int standing_col_7 = 0x7f090254;

        /* standing_location */
        public static final int standing_location = 0x7f090253;

        /* standing_row_header_layout */
        public static final int standing_row_header_layout = 0x7f090252;

        /* statistics_player_col_1 */
        public static final int statistics_player_col_1 = 0x7f090273;

        /* statistics_player_col_1_2 */
        public static final int statistics_player_col_1_2 = 0x7f090280;

        /* statistics_player_col_2 */
        public static final int statistics_player_col_2 = 0x7f090272;

        /* statistics_player_col_2_2 */
        public static final int statistics_player_col_2_2 = 0x7f09027f;

        /* statistics_player_col_3 */
        public static final int statistics_player_col_3 = 0x7f090271;

        /* statistics_player_col_3_2 */
        public static final int statistics_player_col_3_2 = 0x7f09027e;

        /* statistics_player_col_4 */
        public static final int statistics_player_col_4 = 0x7f090270;

        /* statistics_player_col_4_2 */
        public static final int statistics_player_col_4_2 = 0x7f09027d;

        /* statistics_player_col_5 */
        public static final int statistics_player_col_5 = 0x7f09026f;

        /* statistics_player_col_5_2 */
        public static final int statistics_player_col_5_2 = 0x7f09027c;

        /* statistics_player_col_6 */
        public static final int statistics_player_col_6 = 0x7f09026e;

        /* statistics_player_col_6_2 */
        public static final int statistics_player_col_6_2 = 0x7f09027b;

        /* statistics_player_col_7 */
        public static final int statistics_player_col_7 = 0x7f09026d;

        /* statistics_player_col_7_2 */
        public static final int statistics_player_col_7_2 = 0x7f09027a;

        /* statistics_player_col_8 */
        public static final int statistics_player_col_8 = 0x7f09026c;

        /* statistics_player_col_8_2 */
        public static final int statistics_player_col_8_2 = 0x7f090279;

        /* statistics_player_col_9 */
        public static final int statistics_player_col_9 = 0x7f09026b;

        /* statistics_player_col_9_2 */
        public static final int statistics_player_col_9_2 = 0x7f090278;

        /* statistics_player_name */
        public static final int statistics_player_name = 0x7f0900fd;

        /* statistics_player_name2 */
        public static final int statistics_player_name2 = 0x7f090277;

        /* statistics_player_number */
        public static final int statistics_player_number = 0x7f0900fc;

        /* statistics_player_number2 */
        public static final int statistics_player_number2 = 0x7f090275;

        /* statistics_player_position */
        public static final int statistics_player_position = 0x7f09026a;

        /* statistics_player_position2 */
        public static final int statistics_player_position2 = 0x7f090276;

        /* statistics_player_row_header_layout */
        public static final int statistics_player_row_header_layout = 0x7f090269;

        /* statistics_player_row_header_layout2 */
        public static final int statistics_player_row_header_layout2 = 0x7f090274;

        /* statistics_player_row_layout */
        public static final int statistics_player_row_layout = 0x7f090281;

        /* statistics_player_row_layout2 */
        public static final int statistics_player_row_layout2 = 0x7f090282;

        public static final int image_service_scale_type      = 0x7f090000;
    }

    public static final class drawable
    {
        public static final int placeholder_image             = 0x7f0201f9;
        public static final int spinner                       = 0x7f020218;
        public static final int facebook_icon                 = 0x7f0200e1;
        public static final int twitter_icon                  = 0x7f020266;
        public static final int placeholder_ad                = 0x7f0201f8;
        public static final int tab_active                    = 0x7f020220;
        public static final int tabshadow_left                = 0x7f02023a;
        public static final int tabshadow_right               = 0x7f02023b;


        /* global_bkg_b */
        public static final int global_bkg_b = 0x7f0200fc;

        /* global_bkg_c */
        public static final int global_bkg_c = 0x7f0200fe;

        /* icon */
        public static final int icon = 0x7f020112;
        
        /* bg_tabbar */
        public static final int bg_tabbar = 0x7f0200c8;

        /* list_selector */
        public static final int list_selector = 0x7f02011d;

        /* loading_screen */
        public static final int loading_screen = 0x7f020124;

        /* bg_header_71 */
        public static final int bg_header_71 = 0x7f0200bb;

        /* bg_header_71_tiled */
        public static final int bg_header_71_tiled = 0x7f0200bc;

        /* bg_header_76 */
        public static final int bg_header_76 = 0x7f0200bd;

        /* bg_header_76_tiled */
        public static final int bg_header_76_tiled = 0x7f0200be;

        /* titlebar about */
        public static final int titlebar_about = 0x7f020243;
    
        /* titlebar bkg */
        public static final int titlebar_bkg = 0x7f020244;
    
        /* titlebar boards */
        public static final int titlebar_boards = 0x7f020245;
    
        /* titlebar branding */
        public static final int titlebar_branding = 0x7f020247;
    
        /* titlebar news */
        public static final int titlebar_news = 0x7f020249;
    
        /* titlebar photos */
        public static final int titlebar_photos = 0x7f02024a;

        /* titlebar schedule */
        public static final int titlebar_schedule = 0x7f02024c;
    
        /* titlebar stadium */
        public static final int titlebar_stadium = 0x7f02024e;

        /* titlebar standings */
        public static final int titlebar_standings = 0x7f02024f;
    
        /* titlebar stats */
        public static final int titlebar_stats = 0x7f020250;

        /* titlebar tickets */
        public static final int titlebar_tickets = 0x7f020252;

        /* titlebar videos */
        public static final int titlebar_videos = 0x7f020253;

        /* splash screen */
        public static final int splash = 0x7f020219;



    }

    public static final class dimen
    {
        public static final int T1Size                        = 0x7f0c0002;
        public static final int T2Size                        = 0x7f0c0003;
        public static final int T3Size                        = 0x7f0c0004;
        public static final int T4Size                        = 0x7f0c0005;
        public static final int T5Size                        = 0x7f0c0006;
        public static final int T6Size                        = 0x7f0c0007;
        public static final int T7Size                        = 0x7f0c0008;

        /* standard sizes used for text */
        public static final int DataTableFontSize    = 0x7f0c0000;
        public static final int DataTableHeaderFontSize = 0x7f0c0001;

        public static final int T8Size                        = 0x7f0c0009;
        public static final int T9Size                        = 0x7f0c000a;
        public static final int T10Size                       = 0x7f0c000b;
        public static final int T11Size                       = 0x7f0c000c;
        public static final int T12Size                       = 0x7f0c000d;
        public static final int T13Size                       = 0x7f0c000e;
        public static final int T14Size                       = 0x7f0c000f;
        public static final int T16Size                       = 0x7f0c0010;
        public static final int T17Size                       = 0x7f0c0011;
        public static final int CalendarGameDaySectionHeight  = 0x7f0c0012;
        public static final int CalendarGameDayScoreSize      = 0x7f0c0013;
        
        public static final int HeaderHeight                  = 0x7f0c0014;
        public static final int GameDayTeamNameInset          = 0x7f0c0015;
        public static final int GameDayTeamNameDistanceFromBottom = 0x7f0c0016;
        public static final int GameDayTeamLogoDistanceFromTop = 0x7f0c0017;
        public static final int GameDayTeamLogoWidth          = 0x7f0c0018;
        public static final int StandardVideoBannerPadding    = 0x7f0c0019;
        public static final int TabBarHeight                  = 0x7f0c001a;

        public static final int TabsTextDrop                  = 0x7f0c001b;
        public static final int TabsSpacing                   = 0x7f0c001c;
        
        /* header_tab_bar_area_height */
        public static final int header_tab_bar_area_height = 0x7f0c001d;

        /* header_tab_left_padding */
        public static final int header_tab_left_padding = 0x7f0c001f;

        /* header_tab_right_padding */
        public static final int header_tab_right_padding = 0x7f0c0020;

        /* header_tab_top_padding */
        public static final int header_tab_top_padding = 0x7f0c001e;

        /* statistics_data_row_height */
        public static final int statistics_data_row_height = 0x7f0c0022;

        /* statistics_goalie_data_col_width */
        public static final int statistics_goalie_data_col_width = 0x7f0c0023;

        /* statistics_header_row_height */
        public static final int statistics_header_row_height = 0x7f0c0021;

        /* statistics_number_col_width */
        public static final int statistics_number_col_width = 0x7f0c0024;

        /* statistics_player_data_col_width */
        public static final int statistics_player_data_col_width = 0x7f0c0025;

        /* statistics_player_penalities_in_minutes_col_width */
        public static final int statistics_player_penalities_in_minutes_col_width = 0x7f0c0027;

        /* statistics_player_position_col_width */
        public static final int statistics_player_position_col_width = 0x7f0c0026;

        /* statistics_player_right_padding */
        public static final int statistics_player_right_padding = 0x7f0c0028;

        /* standings_tab_bar_area_height */
        public static final int standings_tab_bar_area_height = 0x7f0c0029;

        /* standings_tab_left_padding */
        public static final int standings_tab_left_padding = 0x7f0c002b;

        /* standings_tab_right_padding */
        public static final int standings_tab_right_padding = 0x7f0c002c;

        /* standings_tab_top_padding */
        public static final int standings_tab_top_padding = 0x7f0c002a;

        /* standings_header_row_height */
        public static final int standings_header_row_height = 0x7f0c002d;

        /* standings_data_row_height */
        public static final int standings_data_row_height = 0x7f0c002e;

        /* standings_data_col_width */
        public static final int standings_data_col_width = 0x7f0c002f;

        /* standings_right_padding */
        public static final int standings_right_padding = 0x7f0c0030;

        /* standings_left_padding */
        public static final int standings_left_padding = 0x7f0c0031;

        /* statistics_tab_bar_area_height */
        public static final int statistics_tab_bar_area_height = 0x7f0c0032;

        /* statistics_tab_left_padding */
        public static final int statistics_tab_left_padding = 0x7f0c0034;

        /* statistics_tab_top_padding */
        public static final int statistics_tab_top_padding = 0x7f0c0033;

        /* statistics_tab_right_padding */
        public static final int statistics_tab_right_padding = 0x7f0c0035;

        /* photos_gallery_width */
        public static final int photos_gallery_width = 0x7f0c0036;

        /* photos_gallery_height */
        public static final int photos_gallery_height = 0x7f0c0037;

        /* photos_gallery_padding */
        public static final int photos_gallery_padding = 0x7f0c0038;
    }

    public static final class color
    {
        public static final int primary                       = 0x7f0a000b;
        public static final int black                         = 0x7f0a000a;
        public static final int gray                          = 0x7f0a0009;
        public static final int very_light_gray               = 0x7f0a0008;
        public static final int standings_header_text         = 0x7f0a0006;
        public static final int standings_data_text           = 0x7f0a0007;
        public static final int statistics_header_text        = 0x7f0a0002;
        public static final int statistics_data_text          = 0x7f0a0003;
        public static final int primaryQuarterOpaque          = 0x7f0a0005;
        public static final int primaryHalfOpaque             = 0x7f0a0004;

        public static final int gameday_score_color           = 0x7f0a000c;
        public static final int gameday_channel_color         = 0x7f0a000d;
        public static final int gameday_period_color          = 0x7f0a000e;
        public static final int gameday_time_color            = 0x7f0a000f;

        //Photos View
        public static final int photos_more_info_background = (0x7f0a0010);
        public static final int photos_button_selected_background = (0x7f0a0011);

        //Color available when drawing menus.
        public static final int menu_divider = 0x7f0a0012;

        public static final int light_overlay = 0x7f0a0014;
        public static final int dark_overlay = 0x7f0a0013;

        /* calendar_disabled_box */
        public static final int calendar_disabled_box = 0x7f0a0000;

        /* calendar_enabled_box */
        public static final int calendar_enabled_box = 0x7f0a0001;
    }

    public static final class attr {

        /** The month to display. */
        public static final int month = 0x7f01000e;

        public static final int minimumHeight = 0x7f01000f;
        public static final int imageViewWidth = 0x7f010010;
        public static final int textPaddingSides = 0x7f010011;
        public static final int textPaddingTop = 0x7f010012;
        public static final int textPaddingBottom = 0x7f010013;
        public static final int textPaddingBetween = 0x7f010014;
        public static final int titleTextSize = 0x7f010015;
        public static final int titleTextColor = 0x7f010016;
        public static final int summaryTextSize = 0x7f010017;
        public static final int summaryTextColor = 0x7f010018;
        public static final int dateTextSize = 0x7f010019;
        public static final int dateTextColor = 0x7f01001a;
        public static final int moreItemsTextDefault = 0x7f01001b;
        public static final int moreItemsTextLoading = 0x7f01001c;
        public static final int moreItemsTextSize = 0x7f01001d;
        public static final int moreItemsTextColor = 0x7f01001e;

    }


}
