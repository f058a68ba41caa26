package com.miretix;

public final class R {
  private R() {}

  public static final class anim {
    public static int miretix_notification_permission_fade_in = 2130771999;

    public static int miretix_notification_permission_fade_out = 2130772000;

    public static int slide_in_down = 2130772016;

    public static int slide_out_down = 2130772018;

    private anim() {}
  }

  public static final class color {
    public static int iz_azure = 2131034240;

    public static int iz_azure_bg = 2131034241;

    public static int iz_black = 2131034242;

    public static int iz_brandingColor = 2131034243;

    public static int iz_button = 2131034244;

    public static int iz_chronometer = 2131034245;

    public static int iz_dawn = 2131034246;

    public static int iz_granite = 2131034247;

    public static int iz_gray = 2131034248;

    public static int iz_iamCrossIconColor = 2131034249;

    public static int iz_inAppTransparent = 2131034250;

    public static int iz_news_hub_bg = 2131034251;

    public static int iz_news_hub_branding_text_color = 2131034252;

    public static int iz_news_hub_no_new_updates = 2131034253;

    public static int iz_news_hub_text_color = 2131034254;

    public static int iz_news_hub_time_color = 2131034255;

    public static int iz_news_hub_view_color = 2131034256;

    public static int iz_news_nub_no_data_found_text = 2131034257;

    public static int iz_nh_brand_name_color = 2131034258;

    public static int iz_notificationBg = 2131034259;

    public static int iz_notificationMBg = 2131034260;

    public static int iz_text_color = 2131034261;

    public static int iz_time = 2131034262;

    public static int iz_time_color = 2131034263;

    public static int iz_timer_persistent = 2131034264;

    public static int iz_white = 2131034265;

    private color() {}
  }

  public static final class dimen {
    public static int fab_margin = 2131099813;

    public static int fab_margin32 = 2131099814;

    public static int fab_margin35 = 2131099815;

    public static int height_125dp = 2131099819;

    public static int height_16dp = 2131099820;

    public static int height_17dp = 2131099821;

    public static int height_18dp = 2131099822;

    public static int height_21dp = 2131099823;

    public static int height_256dp = 2131099824;

    public static int height_25dp = 2131099825;

    public static int height_35dp = 2131099826;

    public static int height_40dp = 2131099827;

    public static int height_45dp = 2131099828;

    public static int height_75dp = 2131099829;

    public static int height_width14 = 2131099830;

    public static int height_width17 = 2131099831;

    public static int height_width24 = 2131099832;

    public static int margin_10dp = 2131100458;

    public static int margin_11dp = 2131100459;

    public static int margin_12dp = 2131100460;

    public static int margin_14dp = 2131100461;

    public static int margin_15dp = 2131100462;

    public static int margin_15dsp = 2131100463;

    public static int margin_1_5dp = 2131100457;

    public static int margin_1dp = 2131100464;

    public static int margin_20dp = 2131100465;

    public static int margin_2dp = 2131100466;

    public static int margin_2dsp = 2131100467;

    public static int margin_30dp = 2131100468;

    public static int margin_35dp = 2131100469;

    public static int margin_3dp = 2131100470;

    public static int margin_40dp = 2131100471;

    public static int margin_45dp = 2131100472;

    public static int margin_4dp = 2131100473;

    public static int margin_50dp = 2131100474;

    public static int margin_5dp = 2131100475;

    public static int margin_6dp = 2131100476;

    public static int margin_7dp = 2131100477;

    public static int margin_8dp = 2131100478;

    public static int margin_9dp = 2131100479;

    public static int margin_end = 2131100480;

    public static int margin_start = 2131100481;

    public static int text_10sp = 2131100744;

    public static int text_11sp = 2131100745;

    public static int text_12sp = 2131100746;

    public static int text_13sp = 2131100747;

    public static int text_14sp = 2131100748;

    public static int text_15sp = 2131100749;

    public static int text_18sp = 2131100750;

    public static int text_1sp = 2131100751;

    public static int text_2sp = 2131100752;

    public static int text_3sp = 2131100753;

    public static int text_4sp = 2131100754;

    public static int text_6sp = 2131100755;

    public static int text_7sp = 2131100756;

    public static int text_8sp = 2131100757;

    public static int text_9sp = 2131100758;

    public static int width_110dp = 2131100799;

    public static int width_17dp = 2131100800;

    public static int width_21dp = 2131100801;

    public static int width_24dp = 2131100802;

    public static int width_25dp = 2131100803;

    public static int width_35dp = 2131100804;

    public static int width_60dp = 2131100805;

    private dimen() {}
  }

  public static final class drawable {
    public static int achoice = 2131165304;

    public static int black_bg_image = 2131165309;

    public static int cancel = 2131165318;

    public static int circle = 2131165320;

    public static int circle_shape = 2131165321;

    public static int close_btn = 2131165322;

    public static int error = 2131165375;

    public static int gradient_background = 2131165381;

    public static int gradient_bg = 2131165382;

    public static int ic_baseline_arrow_back_24 = 2131165385;

    public static int ic_baseline_notifications_active_24 = 2131165386;

    public static int ic_baseline_share_24 = 2131165387;

    public static int ic_baseline_share_25 = 2131165388;

    public static int ic_bell = 2131165389;

    public static int ic_icon_app = 2131165400;

    public static int ic_icon_not_found = 2131165401;

    public static int ic_iz_baseline_share_24 = 2131165402;

    public static int ic_iz_bell = 2131165403;

    public static int ic_iz_bell_ring = 2131165404;

    public static int ic_iz_defualt_newshub = 2131165405;

    public static int ic_iz_lighting = 2131165406;

    public static int ic_iz_megaphone = 2131165407;

    public static int ic_iz_nh_not_found = 2131165408;

    public static int ic_iz_shout_out = 2131165409;

    public static int ic_launcher_background = 2131165411;

    public static int ic_launcher_foreground = 2131165412;

    public static int ic_news_hub = 2131165421;

    public static int ic_party_popper = 2131165423;

    public static int iz_ic_vector = 2131165425;

    public static int iz_nh_background = 2131165426;

    public static int iz_vector = 2131165427;

    public static int iz_vector_below = 2131165428;

    public static int iz_vector_white = 2131165429;

    public static int loading_android = 2131165432;

    public static int nh_rounded_corner = 2131165502;

    public static int outbrain_branding = 2131165516;

    public static int popup_background = 2131165521;

    public static int round_corner_left = 2131165524;

    public static int round_corner_right = 2131165525;

    public static int rounded = 2131165526;

    public static int rounded_fg = 2131165527;

    public static int roundned_corner = 2131165528;

    public static int timer_btn_corner = 2131165532;

    public static int transparent_image = 2131165535;

    public static int world = 2131165536;

    private drawable() {}
  }

  public static final class id {
    public static int action_settings = 2131296336;

    public static int ad_container = 2131296342;

    public static int baseline_error_outline = 2131296381;

    public static int circle_icon = 2131296449;

    public static int circular_progress_bar = 2131296450;

    public static int dot_ = 2131296529;

    public static int drawer_layout = 2131296538;

    public static int footer_id = 2131296574;

    public static int footer_image = 2131296575;

    public static int idNestedSV_alert = 2131296611;

    public static int iv_banner = 2131296625;

    public static int iv_banner_ig = 2131296626;

    public static int iv_bell = 2131296627;

    public static int iv_large_icon = 2131296628;

    public static int iv_share_icon = 2131296629;

    public static int iv_toolbar_back_button = 2131296630;

    public static int iv_toolbar_back_button_alert = 2131296631;

    public static int iz_footer_text = 2131296632;

    public static int iz_tv_layout = 2131296633;

    public static int linear_layout_collapse = 2131296647;

    public static int linear_layout_large_icon = 2131296648;

    public static int linear_powered_by = 2131296649;

    public static int list_item_end = 2131296652;

    public static int ll_button = 2131296653;

    public static int ll_display_time = 2131296654;

    public static int ll_large_share_icon = 2131296655;

    public static int ll_no_data_found = 2131296656;

    public static int ll_no_data_found_alert = 2131296657;

    public static int ll_powered_by = 2131296658;

    public static int ll_share_notification = 2131296659;

    public static int ll_timer_notification = 2131296660;

    public static int ll_timer_notification_ = 2131296661;

    public static int ll_timer_notification_for_below = 2131296662;

    public static int llp = 2131296663;

    public static int mainLayout = 2131296668;

    public static int mid_line = 2131296701;

    public static int newsHub_icon = 2131296750;

    public static int newsHub_icon1 = 2131296751;

    public static int news_hub_share_icon = 2131296752;

    public static int news_hub_time = 2131296753;

    public static int news_hub_title = 2131296754;

    public static int news_hub_title1 = 2131296755;

    public static int news_hub_view = 2131296756;

    public static int nh_floating_bleft = 2131296758;

    public static int nh_floating_bright = 2131296759;

    public static int nh_floating_icon_bleft = 2131296760;

    public static int nh_floating_icon_bright = 2131296761;

    public static int nh_floating_icon_tleft = 2131296762;

    public static int nh_floating_icon_tright = 2131296763;

    public static int nh_floating_tleft = 2131296764;

    public static int nh_floating_tright = 2131296765;

    public static int nh_hy_floating_bleft = 2131296766;

    public static int nh_hy_floating_bright = 2131296767;

    public static int nh_hy_floating_tleft = 2131296768;

    public static int nh_hy_floating_tright = 2131296769;

    public static int nh_not_found_layout = 2131296770;

    public static int nh_toolbar = 2131296771;

    public static int nh_toolbar_alert = 2131296772;

    public static int nt_banner_image = 2131296781;

    public static int nt_title = 2131296782;

    public static int nz_not_fount_text = 2131296783;

    public static int nz_not_fount_text_2 = 2131296784;

    public static int outbrain_logo = 2131296806;

    public static int outbrain_view = 2131296807;

    public static int overlay_text = 2131296810;

    public static int progressBar = 2131296835;

    public static int progress_bar_alert = 2131296837;

    public static int progress_bar_alert1 = 2131296838;

    public static int publisher_ = 2131296841;

    public static int rlc1 = 2131296880;

    public static int rlc2 = 2131296881;

    public static int rlp = 2131296882;

    public static int st_pll = 2131296943;

    public static int staticListData = 2131296951;

    public static int staticListData_alert = 2131296952;

    public static int sticky_barLeft = 2131296955;

    public static int sticky_barRight = 2131296956;

    public static int swipe_layout = 2131296963;

    public static int tv_btn1 = 2131297022;

    public static int tv_btn2 = 2131297023;

    public static int tv_close_icon = 2131297024;

    public static int tv_dismissed = 2131297025;

    public static int tv_dismissed_ = 2131297026;

    public static int tv_display_time = 2131297027;

    public static int tv_miretix = 2131297029;

    public static int tv_miretix_alert = 2131297030;

    public static int tv_ll = 2131297031;

    public static int tv_message = 2131297032;

    public static int tv_message_temp = 2131297033;

    public static int tv_message_with_banner = 2131297034;

    public static int tv_message_with_banner_with_button = 2131297035;

    public static int tv_notification_timer = 2131297036;

    public static int tv_notification_timer_ = 2131297037;

    public static int tv_notification_timer_for_below = 2131297038;

    public static int tv_notification_title = 2131297039;

    public static int tv_powered_by = 2131297040;

    public static int tv_powered_by_alert = 2131297041;

    public static int tv_share_icon = 2131297042;

    public static int tv_temp = 2131297043;

    public static int tv_title = 2131297044;

    public static int tv_title_with_banner_with_button = 2131297045;

    public static int tv_toolbar = 2131297046;

    public static int tv_toolbar_alert = 2131297047;

    public static int webView = 2131297085;

    private id() {}
  }

  public static final class layout {
    public static int activity_newshub = 2131492892;

    public static int activity_webview = 2131492894;

    public static int alert_news_hub_design = 2131492895;

    public static int item_adaptive_banner_ad = 2131492939;

    public static int layout_custom_notification = 2131492940;

    public static int layout_custom_notification_expand = 2131492941;

    public static int layout_footer = 2131492942;

    public static int layout_not_found = 2131492943;

    public static int load_more = 2131492944;

    public static int news_hub_floating_button = 2131493004;

    public static int news_hub_hybrid_floating_button = 2131493005;

    public static int news_hub_items = 2131493006;

    public static int nh_sticky_bar = 2131493007;

    public static int remote_view = 2131493046;

    public static int remote_view_expands = 2131493047;

    public static int template_layout = 2131493052;

    private layout() {}
  }

  public static final class menu {
    public static int menu_main = 2131623936;

    private menu() {}
  }

  public static final class string {
    public static int _1_hr_ago = 2131886080;

    public static int action_settings = 2131886112;

    public static int channel_id_without_sound = 2131886129;

    public static int default_channel_id = 2131886183;

    public static int default_notification_channel_id = 2131886184;

    public static int footer_text = 2131886209;

    public static int hello_blank_fragment = 2131886216;

    public static int iz_brand_name = 2131886220;

    public static int iz_cta_dismissed = 2131886221;

    public static int iz_ic_share = 2131886222;

    public static int iz_news_hub = 2131886223;

    public static int iz_share = 2131886224;

    public static int iz_title_name = 2131886225;

    public static int miretix = 2131886226;

    public static int margin_space = 2131886244;

    public static int news_hub = 2131886337;

    public static int news_hub_powered_by = 2131886338;

    public static int no_new_update = 2131886339;

    public static int nz_not_fount_text = 2131886341;

    public static int nz_not_fount_text_2 = 2131886342;

    public static int out_brain = 2131886343;

    public static int powered_by = 2131886349;

    public static int share = 2131886356;

    public static int something_wrong_with_fcm_sender_id = 2131886359;

    public static int timer = 2131886362;

    public static int title = 2131886363;

    public static int todo = 2131886364;

    public static int watch_this_space_to_get_latest_updates = 2131886368;

    private string() {}
  }

  public static final class style {
    public static int AppTheme = 2131951627;

    public static int AppTheme_AppBarOverlay = 2131951628;

    public static int AppTheme_NoActionBar = 2131951629;

    public static int AppTheme_PopupOverlay = 2131951630;

    public static int AppTheme_Progressbar_Accent = 2131951631;

    public static int CustomAlertDialog = 2131951915;

    public static int NH_ALERT_DIALOG = 2131951958;

    public static int Theme_Transparent = 2131952383;

    private style() {}
  }

  public static final class xml {
    public static int provider_path = 2132082696;

    private xml() {}
  }
}
