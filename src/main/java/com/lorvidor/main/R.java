package com.lorvidor.main;

public final class R {
    public static final class anim {
        /**
         * 显示弹出窗
         */
        public static final int dialog_modal_in = 2130772019;
        /**
         * 释放弹出窗
         */
        public static final int dialog_modal_out = 2130772020;

        private anim() {}
    }

    public static final class animator {
        public static final int anim_clean_complete = 2130837504;
        public static final int anim_clean_complete_alpha = 2130837505;
        public static final int anim_clean_complete_center = 2130837506;
        public static final int from_buttom_to_top = 2130837516;
        public static final int high_light_translate = 2130837517;

        private animator() {}
    }

    public static final class attr {
        /**
         * 加载提示的显示的大小
         */
        public static final int mini_loading_view_size = 2130969958;
        public static final int ms_arrow_size = 2130970018;
        public static final int ms_dropdown_offset = 2130970025;
        public static final int ms_item_height_size = 2130970029;
        public static final int ms_padding_left_size = 2130970030;
        public static final int ms_padding_top_size = 2130970031;
        /**
         * 进度条颜色
         */
        public static final int pwBarColor = 2130970157;
        /**
         * 进度环的显示长度
         */
        public static final int pwBarLength = 2130970158;
        /**
         * 进度环的厚度
         */
        public static final int pwBarWidth = 2130970159;
        /**
         * 进度环的内圈颜色
         */
        public static final int pwCircleColor = 2130970160;
        /**
         * ProgressWheel 内圈外框的显示色
         */
        public static final int pwContourColor = 2130970161;
        /**
         * ProgressWheel 内圈外框的大小
         */
        public static final int pwContourSize = 2130970162;
        public static final int pwDelayMillis = 2130970163;
        /**
         * 进度环半径大小
         */
        public static final int pwRadius = 2130970164;
        /**
         * 进度环的外圈颜色
         */
        public static final int pwRimColor = 2130970165;
        /**
         * 进度环的外圈厚度
         */
        public static final int pwRimWidth = 2130970166;
        public static final int pwSpinSpeed = 2130970167;
        public static final int pwText = 2130970168;
        public static final int pwText2 = 2130970169;
        public static final int pwTextColor = 2130970170;
        public static final int pwTextColor2 = 2130970171;
        public static final int pwTextSize = 2130970172;
        public static final int pwTextSize2 = 2130970173;
        public static final int pwTextText2Gap = 2130970174;
        /**
         * 进度条的显示大小
         */
        public static final int stf_progressbar_size = 2130970617;
        /**
         * 提示的图标大小
         */
        public static final int stf_tip_img_size = 2130970618;
        public static final int wlv_borderColor = 2130970934;
        public static final int wlv_borderWidth = 2130970935;
        public static final int wlv_progressValue = 2130970936;
        public static final int wlv_round_rectangle = 2130970937;
        public static final int wlv_round_rectangle_x_and_y = 2130970938;
        public static final int wlv_shapeType = 2130970939;
        public static final int wlv_titleBottom = 2130970940;
        public static final int wlv_titleBottomColor = 2130970941;
        public static final int wlv_titleBottomSize = 2130970942;
        public static final int wlv_titleBottomStrokeColor = 2130970943;
        public static final int wlv_titleBottomStrokeWidth = 2130970944;
        public static final int wlv_titleCenter = 2130970945;
        public static final int wlv_titleCenterColor = 2130970946;
        public static final int wlv_titleCenterSize = 2130970947;
        public static final int wlv_titleCenterStrokeColor = 2130970948;
        public static final int wlv_titleCenterStrokeWidth = 2130970949;
        public static final int wlv_titleTop = 2130970950;
        public static final int wlv_titleTopColor = 2130970951;
        public static final int wlv_titleTopSize = 2130970952;
        public static final int wlv_titleTopStrokeColor = 2130970953;
        public static final int wlv_titleTopStrokeWidth = 2130970954;
        public static final int wlv_triangle_direction = 2130970955;
        public static final int wlv_waveAmplitude = 2130970956;
        public static final int wlv_waveColor = 2130970957;
        public static final int wlv_wave_background_Color = 2130970958;
        public static final int xui_actionbar_action_padding = 2130971040;
        public static final int xui_actionbar_action_text_size = 2130971041;
        public static final int xui_actionbar_background = 2130971042;
        public static final int xui_actionbar_color = 2130971043;
        public static final int xui_actionbar_height = 2130971044;
        public static final int xui_actionbar_ic_navigation_back = 2130971045;
        public static final int xui_actionbar_immersive = 2130971046;
        public static final int xui_actionbar_side_text_padding = 2130971047;
        public static final int xui_actionbar_sub_text_size = 2130971048;
        public static final int xui_actionbar_text_color = 2130971049;
        public static final int xui_actionbar_title_text_size = 2130971050;
        public static final int xui_bottom_sheet_button_background = 2130971059;
        public static final int xui_bottom_sheet_button_height = 2130971060;
        public static final int xui_bottom_sheet_button_text_color = 2130971061;
        public static final int xui_bottom_sheet_button_text_size = 2130971062;
        public static final int xui_bottom_sheet_grid_item_icon_marginBottom = 2130971063;
        public static final int xui_bottom_sheet_grid_item_icon_marginTop = 2130971064;
        public static final int xui_bottom_sheet_grid_item_icon_size = 2130971065;
        public static final int xui_bottom_sheet_grid_item_mini_width = 2130971066;
        public static final int xui_bottom_sheet_grid_item_paddingBottom = 2130971067;
        public static final int xui_bottom_sheet_grid_item_paddingTop = 2130971068;
        public static final int xui_bottom_sheet_grid_item_text_appearance = 2130971069;
        public static final int xui_bottom_sheet_grid_line_padding_horizontal = 2130971070;
        public static final int xui_bottom_sheet_grid_line_vertical_space = 2130971071;
        public static final int xui_bottom_sheet_grid_padding_vertical = 2130971072;
        public static final int xui_bottom_sheet_list_item_bg = 2130971073;
        public static final int xui_bottom_sheet_list_item_height = 2130971074;
        public static final int xui_bottom_sheet_list_item_icon_margin_right = 2130971075;
        public static final int xui_bottom_sheet_list_item_icon_size = 2130971076;
        public static final int xui_bottom_sheet_list_item_mark_margin_left = 2130971077;
        public static final int xui_bottom_sheet_list_item_padding_horizontal = 2130971078;
        public static final int xui_bottom_sheet_list_item_text_appearance = 2130971079;
        public static final int xui_bottom_sheet_list_item_text_style = 2130971080;
        public static final int xui_bottom_sheet_list_item_tip_point_margin_left = 2130971081;
        public static final int xui_bottom_sheet_title_appearance = 2130971082;
        public static final int xui_bottom_sheet_title_bg = 2130971083;
        public static final int xui_bottom_sheet_title_height = 2130971084;
        public static final int xui_bottom_sheet_title_style = 2130971085;
        public static final int xui_btn_view_border_width = 2130971086;
        public static final int xui_btn_view_disable_color = 2130971087;
        public static final int xui_btn_view_height = 2130971088;
        public static final int xui_btn_view_normal_color = 2130971089;
        public static final int xui_btn_view_radius = 2130971090;
        public static final int xui_btn_view_text_size = 2130971091;
        public static final int xui_btn_view_touch_color = 2130971092;
        public static final int xui_btn_view_width = 2130971093;
        public static final int xui_config_color_content_text = 2130971108;
        public static final int xui_config_color_explain_text = 2130971111;
        public static final int xui_config_color_title_text = 2130971119;
        public static final int xui_config_icon_drawable_padding = 2130971124;
        public static final int xui_config_size_content_text = 2130971128;
        public static final int xui_config_size_edittext_components_spacing = 2130971129;
        public static final int xui_config_size_edittext_height = 2130971130;
        public static final int xui_config_size_edittext_helper_text = 2130971131;
        public static final int xui_config_size_edittext_input_text = 2130971132;
        public static final int xui_config_size_edittext_left_padding = 2130971133;
        public static final int xui_config_size_edittext_radius = 2130971134;
        public static final int xui_config_size_explain_text = 2130971135;
        public static final int xui_config_size_spinner_text = 2130971136;
        public static final int xui_config_size_title_text = 2130971137;
        public static final int xui_dialog_background_dim_amount = 2130971140;
        public static final int xui_dialog_loading_min_size = 2130971141;
        public static final int xui_dialog_loading_padding_size = 2130971142;
        public static final int xui_dialog_mini_loading_min_size = 2130971143;
        public static final int xui_dialog_mini_loading_padding_size = 2130971144;
        public static final int xui_dialog_radius_size = 2130971145;
        public static final int xui_icon_check_mark = 2130971152;
        public static final int xui_icon_checkbox = 2130971153;
        public static final int xui_loading_margin_size = 2130971170;
        public static final int xui_loading_text_size = 2130971171;
        public static final int xui_loading_view_size = 2130971172;
        public static final int xui_loading_view_width = 2130971173;
        public static final int xui_mini_loading_margin_size = 2130971174;
        public static final int xui_mini_loading_view_size = 2130971175;
        public static final int xui_popup_arrow_down = 2130971183;
        public static final int xui_popup_arrow_down_margin_bottom = 2130971184;
        public static final int xui_popup_arrow_up = 2130971185;
        public static final int xui_popup_arrow_up_margin_top = 2130971186;
        public static final int xui_popup_bg = 2130971187;
        public static final int xui_popup_width = 2130971188;
        public static final int xui_round_btn_bg_color = 2130971194;
        public static final int xui_round_btn_border_color = 2130971195;
        public static final int xui_round_btn_text_color = 2130971196;
        public static final int xui_tab_sign_count_view = 2130971203;
        public static final int xui_tab_sign_count_view_bg = 2130971204;
        public static final int xui_tab_sign_count_view_minSize = 2130971205;
        public static final int xui_tab_sign_count_view_minSize_with_text = 2130971206;
        public static final int xui_tab_sign_count_view_padding_horizontal = 2130971207;
        public static final int xui_tip_popup_padding_left = 2130971208;
        public static final int xui_tip_popup_padding_top = 2130971209;

        private attr() {}
    }

    public static final class color {
        public static final int Shadow = 2131099648;
        public static final int app_color_theme_1 = 2131099678;
        public static final int app_color_theme_2 = 2131099679;
        public static final int app_color_theme_3 = 2131099680;
        public static final int app_color_theme_4 = 2131099681;
        public static final int app_color_theme_5 = 2131099682;
        public static final int app_color_theme_6 = 2131099683;
        public static final int app_color_theme_7 = 2131099684;
        public static final int app_color_theme_8 = 2131099685;
        public static final int app_color_theme_9 = 2131099686;
        public static final int blue_end = 2131099695;
        public static final int blue_normal = 2131099696;
        public static final int blue_start = 2131099697;
        public static final int browser_listpressed = 2131099723;
        public static final int browser_listselect = 2131099724;
        public static final int check_bg = 2131099737;
        /**
         * 清理背景
         */
        public static final int clean_bg_green = 2131099739;
        public static final int clean_bg_orange = 2131099740;
        public static final int clean_bg_red = 2131099741;
        public static final int color1 = 2131099742;
        public static final int color2 = 2131099743;
        public static final int color3 = 2131099744;
        public static final int color4 = 2131099745;
        public static final int colorAccent = 2131099746;
        public static final int colorAccent0 = 2131099747;
        public static final int colorAccent0_1 = 2131099748;
        public static final int colorAccent1 = 2131099749;
        public static final int colorAccent_select = 2131099750;
        /**
         * 编辑框背景
         */
        public static final int colorEditBack = 2131099751;
        public static final int colorPrimary = 2131099752;
        public static final int colorPrimaryDark = 2131099753;
        public static final int color_00a0e9 = 2131099754;
        public static final int color_00a0e9_1 = 2131099755;
        public static final int color_666666 = 2131099756;
        /**
         * 失败状态的背景
         */
        public static final int color_bg_error = 2131099757;
        /**
         * 加载状态背景
         */
        public static final int color_bg_loading = 2131099758;
        /**
         * 成功状态的背景
         */
        public static final int color_bg_success = 2131099759;
        public static final int color_blue = 2131099760;
        public static final int color_e1f4fd = 2131099761;
        public static final int color_f4 = 2131099762;
        public static final int color_green = 2131099763;
        public static final int color_green0 = 2131099764;
        public static final int color_red = 2131099765;
        public static final int color_red0 = 2131099766;
        public static final int colornew = 2131099767;
        public static final int colornew_ = 2131099768;
        public static final int colorold = 2131099769;
        public static final int colorold_ = 2131099770;
        public static final int config_color_select_bg = 2131099771;
        public static final int custom_btn_view_touch_color = 2131099773;
        public static final int custom_color_content_text = 2131099774;
        public static final int custom_color_control_normal = 2131099775;
        public static final int custom_color_explain_text = 2131099776;
        public static final int custom_color_main_theme = 2131099777;
        public static final int custom_color_primary_text = 2131099778;
        public static final int custom_color_title_text = 2131099779;
        public static final int cyan_500 = 2131099780;
        public static final int dark_orange = 2131099781;
        public static final int default_blank = 2131099782;
        public static final int dialog_btn_normal_color = 2131099846;
        public static final int dialog_btn_press_color = 2131099847;
        public static final int dialog_btn_press_color1 = 2131099848;
        public static final int dialog_btn_pressed_color = 2131099849;
        public static final int downbutton_style0_bgcolor = 2131099854;
        public static final int downbutton_style0_bordercolor = 2131099855;
        public static final int downbutton_style0_textcolor = 2131099856;
        public static final int downbutton_style1_bgcolor = 2131099857;
        public static final int downbutton_style1_bordercolor = 2131099858;
        public static final int downbutton_style1_textcolor = 2131099859;
        /**
         * 下拉筛选选中状态字体
         */
        public static final int drop_down_selected = 2131099860;
        /**
         * 下拉筛选未选中状态字体
         */
        public static final int drop_down_unselected = 2131099861;
        public static final int eighty_percent_transparent = 2131099863;
        public static final int gray20 = 2131099868;
        public static final int gray_btn = 2131099869;
        public static final int gray_icon = 2131099870;
        public static final int green_btn_color_disable = 2131099871;
        public static final int green_btn_color_normal = 2131099872;
        public static final int green_btn_color_pressed = 2131099873;
        public static final int green_end = 2131099874;
        public static final int green_start = 2131099875;
        public static final int light_orange = 2131099878;
        /**
         * 分割线
         */
        public static final int line = 2131099879;
        public static final int main_blue_new = 2131100195;
        public static final int menu_green_normal = 2131100302;
        public static final int menu_green_pressed = 2131100303;
        public static final int menu_purple_normal = 2131100304;
        public static final int menu_purple_pressed = 2131100305;
        public static final int menu_red_normal = 2131100306;
        public static final int menu_red_pressed = 2131100307;
        public static final int menu_white_normal = 2131100308;
        public static final int menu_white_pressed = 2131100309;
        /**
         * 导航栏背景
         */
        public static final int navColor = 2131100362;
        public static final int press_blue_new1 = 2131100390;
        /**
         * 进度条背景
         */
        public static final int progress_bg = 2131100399;
        public static final int purple_end = 2131100400;
        public static final int purple_light = 2131100401;
        public static final int purple_start = 2131100402;
        /**
         * 图片边框
         */
        public static final int radiusImageView_border_color = 2131100404;
        /**
         * 选中图片边框色
         */
        public static final int radiusImageView_selected_border_color = 2131100405;
        public static final int radiusImageView_selected_mask_color = 2131100406;
        public static final int red_end = 2131100409;
        public static final int red_start = 2131100410;
        public static final int right_panel_bg = 2131100411;
        public static final int scan_corner_color = 2131100414;
        /**
         * 按钮色
         */
        public static final int selector_round_button_main_theme_color = 2131100420;
        public static final int selector_tab_text_color = 2131100421;
        public static final int tint = 2131100441;
        public static final int tint_background = 2131100442;
        public static final int tip_bg_green = 2131100443;
        public static final int topiccolor = 2131100453;
        public static final int topiccolor2 = 2131100454;
        public static final int transparent = 2131100455;
        public static final int un_press_color = 2131100530;
        public static final int web_colorAccent = 2131100531;
        public static final int web_colorPrimary = 2131100532;
        public static final int web_colorPrimaryDark = 2131100533;
        public static final int white = 2131100534;

        private color() {}
    }

    public static final class drawable {
        public static final int ad_bg_shape = 2131230805;
        /**
         * 支付宝
         */
        public static final int alipay = 2131230806;
        public static final int alipay2 = 2131230807;
        public static final int app_def_loading = 2131230808;
        public static final int app_icon_bg = 2131230809;
        public static final int arrow_down = 2131230810;
        /**
         * 列表右边箭头
         */
        public static final int arrow_right_gray = 2131230811;
        public static final int arrow_up = 2131230812;
        public static final int background_circle = 2131230815;
        public static final int background_dialog_xieyi = 2131230816;
        public static final int bg_download_btn = 2131230818;
        public static final int bg_gridview_item = 2131230819;
        public static final int bg_gv_selector = 2131230820;
        public static final int bg_loading_error = 2131230821;
        public static final int bg_prompt = 2131230822;
        public static final int bg_webview_progress = 2131230825;
        public static final int bianxianmao = 2131230826;
        public static final int bling1 = 2131230827;
        public static final int bling2 = 2131230828;
        public static final int bling_anim = 2131230829;
        public static final int bottom_adorn = 2131230830;
        public static final int browser_2bar = 2131230831;
        public static final int browser_add = 2131230832;
        public static final int browser_addpopwindowitem = 2131230833;
        public static final int browser_addpopwindowitembg = 2131230834;
        public static final int browser_addpopwindowselect = 2131230835;
        public static final int browser_baidu = 2131230836;
        public static final int browser_bar = 2131230837;
        public static final int browser_bg_tab_panel = 2131230838;
        public static final int browser_bing = 2131230839;
        public static final int browser_blank = 2131230840;
        public static final int browser_bookmark = 2131230841;
        public static final int browser_bottombar_pressed = 2131230842;
        public static final int browser_bottombuttons = 2131230843;
        public static final int browser_btn = 2131230844;
        public static final int browser_btnpressed = 2131230845;
        public static final int browser_close_browser = 2131230846;
        public static final int browser_close_pressed = 2131230847;
        public static final int browser_code = 2131230848;
        public static final int browser_code_pressed = 2131230849;
        public static final int browser_codebutton = 2131230850;
        public static final int browser_defaulticon = 2131230851;
        public static final int browser_del = 2131230852;
        public static final int browser_deletebutton = 2131230853;
        public static final int browser_delpress = 2131230854;
        public static final int browser_dowload = 2131230855;
        public static final int browser_dowloadpress = 2131230856;
        public static final int browser_downloadblank2 = 2131230857;
        public static final int browser_downloadclearedit = 2131230858;
        public static final int browser_downloadcontrolbtn = 2131230859;
        public static final int browser_downloaddeletebtn = 2131230860;
        /**
         * 下载编辑
         */
        public static final int browser_downloadedit = 2131230861;
        public static final int browser_downloadpause = 2131230862;
        /**
         * 下载暂停按钮
         */
        public static final int browser_downloadpausebtn = 2131230863;
        public static final int browser_downloadpausepress = 2131230864;
        public static final int browser_downloadprogress = 2131230865;
        public static final int browser_edition_selection_bg = 2131230866;
        public static final int browser_fav_icn_background = 2131230867;
        public static final int browser_haosou = 2131230868;
        /**
         * 历史记录
         */
        public static final int browser_history = 2131230869;
        public static final int browser_hometab = 2131230870;
        /**
         * 浏览器菜单书签
         */
        public static final int browser_menu_bookmark = 2131230871;
        public static final int browser_menu_clear = 2131230872;
        public static final int browser_menu_collection = 2131230873;
        public static final int browser_menu_collection_disable = 2131230874;
        public static final int browser_menu_download = 2131230875;
        public static final int browser_menu_exit = 2131230876;
        /**
         * 浏览器全屏
         */
        public static final int browser_menu_full_screen = 2131230877;
        public static final int browser_menu_full_screen_pressed = 2131230878;
        public static final int browser_menu_night_mode = 2131230879;
        public static final int browser_menu_night_mode_pressed = 2131230880;
        /**
         * 浏览器无图模式
         */
        public static final int browser_menu_no_pic = 2131230881;
        public static final int browser_menu_no_pic_pressed = 2131230882;
        public static final int browser_menu_refresh = 2131230883;
        public static final int browser_menu_refresh_disable = 2131230884;
        public static final int browser_menu_setting = 2131230885;
        public static final int browser_menu_share = 2131230886;
        public static final int browser_menu_share_disable = 2131230887;
        public static final int browser_menu_wuhen = 2131230888;
        public static final int browser_menu_wuhen_pressed = 2131230889;
        public static final int browser_morearrow = 2131230890;
        public static final int browser_newtab = 2131230891;
        public static final int browser_next_browser = 2131230892;
        public static final int browser_next_disable = 2131230893;
        public static final int browser_previous = 2131230894;
        public static final int browser_previous_disable = 2131230895;
        /**
         * 浏览器进度条
         */
        public static final int browser_progress = 2131230896;
        public static final int browser_refleshbutton = 2131230897;
        public static final int browser_refresh = 2131230898;
        public static final int browser_refresh_pressed = 2131230899;
        public static final int browser_removepagebutton = 2131230900;
        public static final int browser_roundededittext = 2131230901;
        public static final int browser_search = 2131230902;
        public static final int browser_search_icon_arrow = 2131230903;
        public static final int browser_search_pressed = 2131230904;
        public static final int browser_searchbutton = 2131230905;
        public static final int browser_searchicon = 2131230906;
        public static final int browser_settingpress = 2131230907;
        public static final int browser_show = 2131230908;
        public static final int browser_sougou = 2131230909;
        public static final int browser_splash_huanji_b = 2131230910;
        /**
         * 浏览器停止
         */
        public static final int browser_stop = 2131230911;
        public static final int browser_stop_pressed = 2131230912;
        public static final int browser_tab_indicator = 2131230913;
        public static final int browser_tab_pager_indicator_selected = 2131230914;
        public static final int browser_toolmenu = 2131230915;
        public static final int browser_toutiao = 2131230916;
        public static final int brush_features_icon = 2131230917;
        public static final int cache = 2131230926;
        /**
         * 分类图标
         */
        public static final int category_icon_apk = 2131230927;
        public static final int category_icon_zip = 2131230928;
        public static final int checkbox_bg = 2131230929;
        public static final int checkbox_off = 2131230930;
        public static final int checkbox_on = 2131230931;
        public static final int circle_f3_corner_100_size_10 = 2131230933;
        public static final int clean_setting_bg = 2131230934;
        public static final int clean_sun_bg = 2131230935;
        public static final int clean_sun_bg0 = 2131230936;
        public static final int clean_sun_center_bg = 2131230937;
        public static final int clean_sun_center_bg0 = 2131230938;
        /**
         * 关闭
         */
        public static final int close = 2131230939;
        /**
         * 云朵
         */
        public static final int cloud = 2131230943;
        public static final int desc_background = 2131230946;
        public static final int dialog_btn_background_selector = 2131230952;
        public static final int dialog_btn_bg = 2131230953;
        public static final int divide_horizontal = 2131230954;
        public static final int doc = 2131230955;
        public static final int download_progressbar = 2131230956;
        public static final int download_progressbar_bg = 2131230957;
        public static final int download_progressbar_cover = 2131230958;
        public static final int drawable_blue2green = 2131230959;
        public static final int drawable_green2oragle = 2131230960;
        public static final int drawable_oragle2red = 2131230961;
        public static final int dy = 2131230962;
        /**
         * 编辑按下
         */
        public static final int edit_press = 2131230963;
        /**
         * 编辑框清理
         */
        public static final int edit_x = 2131230964;
        public static final int excel = 2131230965;
        public static final int exe = 2131230966;
        public static final int file_features_icon = 2131230967;
        public static final int file_management_compress_type_7zip = 2131230968;
        public static final int file_management_compress_type_iso = 2131230969;
        public static final int file_management_compress_type_rar = 2131230970;
        public static final int file_management_compress_type_zip = 2131230971;
        public static final int file_management_music_icon = 2131230972;
        public static final int file_management_top_right_delete_selector = 2131230973;
        public static final int file_management_word_type_doc = 2131230974;
        public static final int file_management_word_type_ebk3 = 2131230975;
        public static final int file_management_word_type_html = 2131230976;
        public static final int file_management_word_type_pdf = 2131230977;
        public static final int file_management_word_type_ppt = 2131230978;
        public static final int file_management_word_type_txt = 2131230979;
        public static final int file_management_word_type_wps = 2131230980;
        public static final int file_management_word_type_xls = 2131230981;
        public static final int file_manager_apk = 2131230982;
        public static final int file_manager_document = 2131230983;
        public static final int file_manager_music = 2131230984;
        public static final int file_manager_notificationmanager = 2131230985;
        public static final int file_manager_picture = 2131230986;
        public static final int file_manager_video = 2131230987;
        public static final int file_manager_zip = 2131230988;
        public static final int file_type_document = 2131230989;
        public static final int flash_rocket_anim = 2131230990;
        public static final int gif_transfer = 2131230993;
        public static final int hk = 2131230994;
        public static final int home_btn_bg_selector = 2131230995;
        public static final int home_btn_normal_shape = 2131230996;
        public static final int home_btn_press_shape = 2131230997;
        public static final int home_head = 2131230998;
        public static final int hs = 2131230999;
        /**
         * 关闭按钮
         */
        public static final int ic_action_close = 2131231000;
        public static final int ic_content_copy_black_24dp = 2131231004;
        public static final int ic_content_cut_black_24dp = 2131231005;
        public static final int ic_content_paste_black_24dp = 2131231006;
        public static final int ic_create_black_24dp = 2131231007;
        public static final int ic_create_new_folder_black_24dp = 2131231008;
        /**
         * 手电筒关闭
         */
        public static final int ic_flash_light_close = 2131231010;
        public static final int ic_flash_light_off = 2131231011;
        public static final int ic_flash_light_on = 2131231012;
        public static final int ic_flash_light_open = 2131231013;
        public static final int ic_format_line_spacing_black_24dp = 2131231014;
        public static final int ic_grid_download = 2131231015;
        public static final int ic_grid_uninstall = 2131231016;
        public static final int ic_grid_update = 2131231017;
        public static final int ic_info_outline_black_24dp = 2131231018;
        public static final int ic_keyboard_backspace_black_24dp = 2131231019;
        public static final int ic_launcher = 2131231021;
        public static final int ic_login = 2131231022;
        public static final int ic_loop_black_24dp = 2131231023;
        public static final int ic_low_priority_black_24dp = 2131231024;
        public static final int ic_memory_progressbar = 2131231028;
        public static final int ic_navigation_back_white = 2131231033;
        public static final int ic_new_releases_black_24dp = 2131231034;
        public static final int ic_phone = 2131231035;
        public static final int ic_remove_circle_outline_black_24dp = 2131231036;
        public static final int ic_sdcard_processbar = 2131231037;
        public static final int ic_search_black_24dp = 2131231038;
        public static final int ic_share_black_24dp = 2131231039;
        public static final int ic_storage_black_24dp = 2131231040;
        public static final int ic_swap_vert_black_24dp = 2131231041;
        public static final int ic_tune_black_24dp = 2131231044;
        public static final int ic_web_back = 2131231045;
        public static final int ic_web_close = 2131231046;
        public static final int ic_web_more = 2131231047;
        /**
         * 搜索
         */
        public static final int ic_widget_search = 2131231048;
        public static final int icon_bg_mine = 2131231049;
        public static final int icon_callog = 2131231050;
        public static final int icon_complete = 2131231051;
        public static final int icon_constact = 2131231052;
        public static final int icon_download = 2131231053;
        public static final int icon_download_ic = 2131231054;
        public static final int icon_file = 2131231055;
        public static final int icon_header_apk = 2131231056;
        public static final int icon_header_cache = 2131231057;
        public static final int icon_header_ram = 2131231058;
        public static final int icon_header_residual = 2131231059;
        public static final int icon_help = 2131231060;
        public static final int icon_more_operation_save = 2131231061;
        /**
         * 音乐图标
         */
        public static final int icon_music = 2131231062;
        public static final int icon_need = 2131231063;
        public static final int icon_next = 2131231064;
        public static final int icon_permission_camera_granted = 2131231065;
        public static final int icon_permission_camera_normal = 2131231066;
        public static final int icon_permission_contactcall_granted = 2131231067;
        public static final int icon_permission_contactcall_normal = 2131231068;
        public static final int icon_permission_contacts_granted = 2131231069;
        public static final int icon_permission_contacts_normal = 2131231070;
        public static final int icon_permission_phoneinfo_granted = 2131231071;
        public static final int icon_permission_phoneinfo_normal = 2131231072;
        public static final int icon_permission_sms_granted = 2131231073;
        public static final int icon_permission_sms_normal = 2131231074;
        public static final int icon_permission_write_granted = 2131231075;
        public static final int icon_permission_write_normal = 2131231076;
        /**
         * 图片图标
         */
        public static final int icon_photo = 2131231077;
        public static final int icon_sms = 2131231078;
        /**
         * 成功的图片
         */
        public static final int icon_success = 2131231079;
        /**
         * 底部分类图
         */
        public static final int icon_tabbar_category = 2131231080;
        public static final int icon_tabbar_category_selected = 2131231081;
        public static final int icon_tabbar_fine = 2131231082;
        public static final int icon_tabbar_fine_selected = 2131231083;
        /**
         * 底部首页
         */
        public static final int icon_tabbar_home = 2131231084;
        public static final int icon_tabbar_home_selected = 2131231085;
        public static final int icon_update_ic = 2131231086;
        public static final int icon_upgrade = 2131231087;
        /**
         * 用户登录
         */
        public static final int icon_user_login = 2131231088;
        public static final int icon_user_logout = 2131231089;
        /**
         * 图片默认背景
         */
        public static final int image_item_griw_default = 2131231090;
        public static final int item_check = 2131231091;
        public static final int item_notcheck = 2131231092;
        public static final int iv_page_index_circle = 2131231093;
        public static final int iv_page_index_selected_circle = 2131231094;
        public static final int iv_page_index_unselected_circle = 2131231095;
        public static final int junk_bottom_btn_normal_bg = 2131231096;
        public static final int junk_bottom_btn_press_bg = 2131231097;
        public static final int junk_bottom_btn_selector = 2131231098;
        public static final int junk_check_box_bg = 2131231099;
        public static final int junk_group_arrow_down = 2131231100;
        public static final int junk_group_arrow_up = 2131231101;
        public static final int junk_list_logo = 2131231102;
        public static final int junk_scan_status_finish = 2131231103;
        public static final int junk_std_bottom_btn_normal_bg = 2131231104;
        public static final int junk_std_bottom_btn_press_bg = 2131231105;
        public static final int junk_std_bottom_btn_selector = 2131231106;
        public static final int ks = 2131231107;
        public static final int lead_access_notification = 2131231108;
        public static final int lead_access_notification1 = 2131231109;
        public static final int list_group_bg = 2131231110;
        public static final int list_group_bg_press = 2131231111;
        public static final int list_group_selector = 2131231112;
        public static final int list_item_bg_shadow = 2131231113;
        public static final int list_item_click = 2131231114;
        public static final int listbg = 2131231115;
        public static final int listbg3 = 2131231116;
        public static final int listbg3_1 = 2131231117;
        public static final int loading = 2131231120;
        public static final int loading_01_image_white = 2131231121;
        public static final int loading_02_image_white = 2131231122;
        public static final int loading_03_image_white = 2131231123;
        public static final int loading_04_image_white = 2131231124;
        public static final int loading_05_image_white = 2131231125;
        public static final int loading_06_image_white = 2131231126;
        public static final int loading_07_image_white = 2131231127;
        public static final int loading_08_image_white = 2131231128;
        public static final int loading_bg_optimize = 2131231129;
        public static final int loading_round = 2131231130;
        public static final int main_mid_bg = 2131231139;
        /**
         * 发现
         */
        public static final int main_tab_find = 2131231140;
        public static final int main_tab_find_selected = 2131231141;
        /**
         * 首页
         */
        public static final int main_tab_home = 2131231142;
        public static final int main_tab_home_selected = 2131231143;
        public static final int main_tab_tools = 2131231144;
        public static final int main_tab_tools_selected = 2131231145;
        public static final int menu_back = 2131231165;
        public static final int menu_back_press = 2131231166;
        public static final int menu_back_selector = 2131231167;
        public static final int mobile_clear_btn_check = 2131231169;
        public static final int mobile_clear_scaning_line = 2131231170;
        /**
         * 音乐
         */
        public static final int music = 2131231186;
        public static final int my_progress_style = 2131231187;
        public static final int my_progress_style_optimize = 2131231188;
        public static final int next = 2131231190;
        public static final int no_install_btn_bg = 2131231191;
        public static final int no_wifi = 2131231192;
        public static final int no_wifi_bg_press_shape = 2131231193;
        public static final int no_wifi_bg_shape = 2131231194;
        public static final int no_wifi_btn_bg_selector = 2131231195;
        /**
         * 通知管理
         */
        public static final int notification_manager_lead = 2131231204;
        public static final int onekey_home_main = 2131231209;
        /**
         * pdf格式图标
         */
        public static final int pdf = 2131231212;
        public static final int point_normal = 2131231259;
        public static final int point_select = 2131231260;
        /**
         * powerpoint图标
         */
        public static final int ppt = 2131231261;
        public static final int progress_blue = 2131231262;
        public static final int progress_set_memory_sdcard = 2131231263;
        public static final int progress_set_memory_sdcard_highe_level = 2131231264;
        public static final int progress_white_anim = 2131231265;
        public static final int progressbar = 2131231266;
        public static final int qq_cleanicon = 2131231267;
        public static final int qq_features_icon = 2131231268;
        public static final int qq_home_main = 2131231269;
        /**
         * rar格式图标
         */
        public static final int rar = 2131231270;
        public static final int receive_icon = 2131231275;
        public static final int recommend_top = 2131231276;
        public static final int ring = 2131231278;
        public static final int robot = 2131231279;
        public static final int rocket_1 = 2131231280;
        public static final int rocket_2 = 2131231281;
        /**
         * 哭脸
         */
        public static final int sad = 2131231282;
        public static final int screenshot = 2131231283;
        public static final int searchbar = 2131231284;
        public static final int selector_icon_tabbar_category = 2131231285;
        public static final int selector_icon_tabbar_fine = 2131231286;
        public static final int selector_icon_tabbar_home = 2131231287;
        public static final int setting_arrow = 2131231288;
        public static final int setting_icon = 2131231289;
        public static final int shape_permission_item_gray_layout = 2131231291;
        public static final int shape_qrcode_bg = 2131231292;
        public static final int shape_recovery_progressbar_bg_corner = 2131231293;
        public static final int shape_round_blue = 2131231294;
        public static final int shape_transfer_head_bg = 2131231295;
        public static final int shortvideo = 2131231296;
        public static final int shortvideocache = 2131231297;
        public static final int shortvideofile = 2131231298;
        /**
         * 短视频
         */
        public static final int shortview = 2131231299;
        public static final int smog = 2131231300;
        /**
         * 软件管理首页
         */
        public static final int softmanager_home_main = 2131231301;
        public static final int splash_b = 2131231302;
        public static final int splash_huanji_b = 2131231303;
        public static final int splash_huanji_c = 2131231304;
        public static final int splash_huanji_t = 2131231305;
        public static final int splash_logo = 2131231306;
        public static final int splash_logo1 = 2131231307;
        public static final int splash_t = 2131231308;
        public static final int tab_indicator = 2131231317;
        public static final int tab_pager_indicator_selected = 2131231318;
        public static final int tab_text = 2131231319;
        public static final int tip = 2131231328;
        public static final int top_right_delete_normal = 2131231331;
        public static final int top_right_delete_pressed = 2131231332;
        public static final int topbg = 2131231333;
        public static final int txt = 2131231530;
        public static final int uninstall_btn_bg_selector = 2131231531;
        public static final int uninstall_btn_normal_shape = 2131231532;
        public static final int uninstall_btn_press_shape = 2131231533;
        public static final int unknown = 2131231534;
        public static final int vivo_2_bth = 2131231538;
        public static final int voice_default = 2131231539;
        public static final int wechat = 2131231540;
        /**
         * 微信缓存
         */
        public static final int wechat_cache = 2131231541;
        public static final int wechat_export_bg = 2131231542;
        public static final int wechat_features_icon = 2131231543;
        public static final int wechat_home_main = 2131231544;
        /**
         * 微信图片
         */
        public static final int wechat_pic = 2131231545;
        public static final int wechat_temp = 2131231546;
        public static final int wechat_video = 2131231547;
        public static final int wechat_voice = 2131231548;
        public static final int ws = 2131231549;
        public static final int xg = 2131231550;

        private drawable() {}
    }

    public static final class font {
        public static final int iconfont = 2131296256;

        private font() {}
    }

    public static final class id {
        /**
         * 浏览器关于设置项
         */
        public static final int AboutSet = 2131361793;
        public static final int AutocompleteImageView = 2131361796;
        public static final int AutocompleteTitle = 2131361797;
        public static final int AutocompleteUrl = 2131361798;
        public static final int BookmarkRow_Thumbnail = 2131361806;
        public static final int BookmarkRow_Title = 2131361807;
        public static final int BookmarkRow_Url = 2131361808;
        public static final int BookmarksListActivity_EmptyTextView = 2131361809;
        public static final int BookmarksListActivity_List = 2131361810;
        public static final int BottomBarLayout = 2131361811;
        public static final int BtnDelete = 2131361812;
        public static final int ClearSet = 2131361816;
        public static final int CodeBtn = 2131361817;
        public static final int DownloadControl = 2131361820;
        public static final int DownloadLength = 2131361821;
        public static final int DownloadListView = 2131361822;
        public static final int DownloadName = 2131361823;
        public static final int DownloadViewFlipper = 2131361824;
        public static final int Downloadline = 2131361825;
        public static final int Edit = 2131361826;
        public static final int GoBtn = 2131361830;
        public static final int GoUrlText = 2131361831;
        public static final int HandelBtn = 2131361832;
        public static final int HistoryRow_Thumbnail = 2131361833;
        public static final int HistoryRow_Title = 2131361834;
        public static final int HistoryRow_Url = 2131361835;
        public static final int HomeTabBtn = 2131361836;
        public static final int ImgBtnImg = 2131361838;
        public static final int ImgBtnText = 2131361839;
        public static final int JavaScriptPromptInput = 2131361840;
        public static final int JavaScriptPromptMessage = 2131361841;
        public static final int NewTabBtn = 2131361851;
        public static final int NextBtn = 2131361852;
        public static final int PreviousBtn = 2131361854;
        public static final int ProgressBar = 2131361855;
        public static final int Remove_label_page = 2131361860;
        public static final int Resume = 2131361861;
        public static final int ResumeSet = 2131361862;
        public static final int RowProgress = 2131361863;
        public static final int SearchBtn = 2131361870;
        public static final int SearchIcon = 2131361871;
        public static final int SearchSet = 2131361872;
        public static final int ShowView = 2131361873;
        public static final int SizeShow = 2131361874;
        public static final int SuggestSet = 2131361875;
        public static final int TabNumber = 2131361881;
        public static final int ToolMenuBtn = 2131361882;
        public static final int UrlDeleteBtn = 2131361884;
        public static final int UrlText = 2131361885;
        public static final int WebView = 2131361886;
        public static final int WebViewFlipper = 2131361887;
        public static final int WebViewProgress = 2131361888;
        public static final int WhatSearch = 2131361889;
        public static final int about = 2131361890;
        public static final int abs__shortcut = 2131361891;
        public static final int abs__title = 2131361892;
        public static final int action_clear_btn = 2131361935;
        public static final int action_newfolder = 2131361945;
        public static final int action_paste = 2131361946;
        public static final int action_properties = 2131361947;
        public static final int action_rename = 2131361948;
        public static final int action_search = 2131361949;
        public static final int action_selectall = 2131361950;
        public static final int action_share = 2131361951;
        public static final int action_showfoldersizes = 2131361952;
        public static final int action_unselectall = 2131361954;
        public static final int action_up_btn = 2131361955;
        public static final int action_voice_btn = 2131361956;
        public static final int activity_more_function = 2131361959;
        /**
         * QQ
         */
        public static final int activity_qq = 2131361960;
        /**
         * 火箭清理
         */
        public static final int activity_rocket_clean = 2131361961;
        public static final int activity_viewpager_p = 2131361962;
        public static final int ad = 2131361963;
        public static final int ad_container = 2131361964;
        public static final int add_rv = 2131361966;
        public static final int addedText = 2131361967;
        public static final int address = 2131361968;
        public static final int addviewpage_bg = 2131361969;
        public static final int alipay = 2131361974;
        public static final int ani_view = 2131361977;
        public static final int apk_checked = 2131361980;
        public static final int apk_duration = 2131361981;
        public static final int apk_name = 2131361982;
        public static final int apk_pic = 2131361983;
        public static final int apk_size = 2131361984;
        public static final int app_appInfo1 = 2131361985;
        public static final int app_appInfo2 = 2131361986;
        public static final int app_appName = 2131361987;
        public static final int app_arrow = 2131361988;
        public static final int app_authorName = 2131361989;
        public static final int app_button = 2131361990;
        public static final int app_desc = 2131361991;
        public static final int app_description = 2131361992;
        public static final int app_downCount = 2131361993;
        public static final int app_fragment = 2131361994;
        public static final int app_icon = 2131361995;
        public static final int app_images = 2131361996;
        public static final int app_images_indicator_point = 2131361997;
        public static final int app_images_root = 2131361998;
        public static final int app_interstitialFragment = 2131361999;
        public static final int app_logo = 2131362000;
        public static final int app_name = 2131362001;
        public static final int app_permissions = 2131362002;
        public static final int app_privacyAgreement = 2131362003;
        public static final int app_ratingNum = 2131362004;
        public static final int app_ratingScore = 2131362005;
        public static final int app_shortMsg = 2131362006;
        public static final int app_size = 2131362007;
        public static final int app_versionName = 2131362008;
        public static final int arrow = 2131362011;
        public static final int author_name = 2131362016;
        public static final int author_name1 = 2131362017;
        public static final int blank = 2131362036;
        public static final int bottom_delete = 2131362040;
        public static final int bottom_index = 2131362046;
        public static final int bottom_navigation = 2131362047;
        public static final int btn_bottom_delete = 2131362060;
        public static final int btn_exchange = 2131362063;
        public static final int btn_export = 2131362064;
        public static final int btn_load_again = 2131362065;
        public static final int btn_login = 2131362066;
        public static final int btn_manager = 2131362067;
        public static final int btn_notlogin = 2131362068;
        public static final int btn_reload = 2131362069;
        public static final int btn_retry = 2131362070;
        public static final int btn_stop = 2131362071;
        public static final int capture = 2131362091;
        public static final int cb_protocol = 2131362092;
        public static final int cb_top_select_all = 2131362093;
        public static final int cbtn = 2131362094;
        public static final int checkbox = 2131362101;
        public static final int checkinfo_linearlayout = 2131362103;
        public static final int circle = 2131362111;
        public static final int closeInterstitialBtn = 2131362119;
        /**
         * 关闭推荐模块
         */
        public static final int closeRecommendBtn = 2131362120;
        public static final int container_frame_layout = 2131362128;
        public static final int content = 2131362129;
        public static final int contentViewPager = 2131362131;
        public static final int copy = 2131362137;
        public static final int currPath_Nav = 2131362141;
        public static final int currentPath = 2131362142;
        public static final int default_browser = 2131362157;
        public static final int default_clean = 2131362158;
        public static final int delText = 2131362159;
        public static final int dialog_btn0 = 2131362167;
        public static final int dialog_btn1 = 2131362168;
        public static final int dialog_message = 2131362170;
        public static final int dialog_title = 2131362171;
        public static final int dialogcheckbox = 2131362173;
        public static final int divide1 = 2131362181;
        public static final int doc_checked = 2131362182;
        public static final int doc_name = 2131362183;
        public static final int doc_pic = 2131362184;
        public static final int doc_size = 2131362185;
        public static final int doc_time = 2131362186;
        public static final int down_app = 2131362189;
        /**
         * 下载应用，第几页
         */
        public static final int down_app_page = 2131362190;
        public static final int downloadBtn = 2131362191;
        public static final int download_ico_notify = 2131362192;
        public static final int download_progress_notify = 2131362193;
        public static final int download_text_notify = 2131362194;
        public static final int download_title_notify = 2131362195;
        public static final int ducuments_recyclerview = 2131362203;
        public static final int east = 2131362208;
        public static final int editText = 2131362209;
        public static final int elv = 2131362214;
        public static final int errorMsg = 2131362224;
        public static final int error_website = 2131362227;
        public static final int et_phone_number = 2131362229;
        public static final int express_container = 2131362235;
        public static final int file_icon = 2131362931;
        public static final int filebrowser_tool_bar = 2131362932;
        public static final int filemodifiedinfo = 2131362933;
        public static final int filename = 2131362934;
        public static final int filter_group = 2131362940;
        public static final int fl_content = 2131362945;
        public static final int fl_content_ = 2131362946;
        public static final int fl_head = 2131362947;
        public static final int fl_idle = 2131362948;
        public static final int fl_loading = 2131362949;
        public static final int fl_num_layout = 2131362950;
        public static final int fl_zxing_container = 2131362951;
        /**
         * 天气展示
         */
        public static final int forecast_didian = 2131362957;
        public static final int forecast_du = 2131362958;
        public static final int forecast_tq_kq = 2131362959;
        public static final int function_icon = 2131362964;
        public static final int gridView = 2131362974;
        public static final int gridview = 2131362978;
        public static final int gv_mainfunction = 2131362991;
        public static final int home_foot = 2131363003;
        public static final int iCodeImage = 2131363008;
        public static final int icode = 2131363009;
        public static final int icon = 2131363010;
        public static final int icon_5 = 2131363011;
        public static final int imageview = 2131363023;
        public static final int interstitialView = 2131363025;
        /**
         * IP地址
         */
        public static final int ip_addr = 2131363028;
        public static final int itemView = 2131363030;
        public static final int item_bitmap = 2131363031;
        public static final int item_bitmap_1 = 2131363032;
        public static final int item_bitmap_2 = 2131363033;
        public static final int item_bitmap_3 = 2131363034;
        public static final int item_content = 2131363035;
        public static final int ivCheck = 2131363039;
        public static final int ivComplete = 2131363040;
        public static final int ivLogo = 2131363041;
        public static final int ivQRCode = 2131363042;
        public static final int ivTag = 2131363043;
        public static final int iv_ad = 2131363044;
        public static final int iv_app_icon = 2131363045;
        public static final int iv_back = 2131363046;
        public static final int iv_blingbling = 2131363047;
        public static final int iv_bmpicon = 2131363048;
        public static final int iv_clean_advertisement = 2131363049;
        public static final int iv_cloud = 2131363051;
        public static final int iv_finish = 2131363056;
        public static final int iv_flash_light = 2131363057;
        public static final int iv_flash_light1 = 2131363058;
        public static final int iv_icon = 2131363059;
        public static final int iv_image = 2131363060;
        public static final int iv_image0 = 2131363061;
        public static final int iv_image1 = 2131363062;
        public static final int iv_image2 = 2131363063;
        public static final int iv_item = 2131363065;
        public static final int iv_item_check = 2131363066;
        public static final int iv_item_icon = 2131363067;
        public static final int iv_item_mainfunction = 2131363068;
        public static final int iv_lead = 2131363069;
        public static final int iv_message = 2131363070;
        public static final int iv_more = 2131363071;
        public static final int iv_qq = 2131363075;
        public static final int iv_rocket = 2131363076;
        public static final int iv_scanning_icon = 2131363077;
        public static final int iv_smog = 2131363078;
        public static final int iv_sun = 2131363079;
        public static final int iv_sun_center = 2131363080;
        public static final int iv_title = 2131363081;
        public static final int iv_top_back = 2131363083;
        public static final int iv_uninstall = 2131363084;
        public static final int iv_value = 2131363085;
        public static final int iv_valuebar = 2131363086;
        public static final int iv_wechat = 2131363087;
        public static final int junk_icon_layout = 2131363090;
        public static final int junk_icon_small = 2131363091;
        public static final int junk_sort_item_apk = 2131363092;
        public static final int junk_sort_item_apk_icon = 2131363093;
        public static final int junk_sort_item_apk_image = 2131363094;
        public static final int junk_sort_item_apk_label = 2131363095;
        public static final int junk_sort_item_apk_progress = 2131363096;
        public static final int junk_sort_item_cache = 2131363097;
        public static final int junk_sort_item_cache_icon = 2131363098;
        public static final int junk_sort_item_cache_image = 2131363099;
        public static final int junk_sort_item_cache_label = 2131363100;
        public static final int junk_sort_item_cache_progress = 2131363101;
        public static final int junk_sort_item_ram = 2131363102;
        public static final int junk_sort_item_ram_icon = 2131363103;
        public static final int junk_sort_item_ram_image = 2131363104;
        public static final int junk_sort_item_ram_label = 2131363105;
        public static final int junk_sort_item_ram_progress = 2131363106;
        public static final int junk_sort_item_residual = 2131363107;
        public static final int junk_sort_item_residual_icon = 2131363108;
        public static final int junk_sort_item_residual_image = 2131363109;
        public static final int junk_sort_item_residual_label = 2131363110;
        public static final int junk_sort_item_residual_progress = 2131363111;
        public static final int junk_title_txt = 2131363112;
        public static final int layout_bottom = 2131363116;
        public static final int layout_group = 2131363117;
        public static final int layout_loading = 2131363118;
        public static final int layout_main = 2131363119;
        public static final int layout_no_content = 2131363120;
        public static final int left_btn = 2131363124;
        public static final int linAddButton = 2131363127;
        public static final int line = 2131363128;
        public static final int linearLayProcess = 2131363132;
        public static final int linearLayProcessStatus = 2131363133;
        public static final int list_app = 2131363135;
        public static final int listview = 2131363137;
        public static final int ll = 2131363139;
        public static final int ll_app_sort = 2131363140;
        public static final int ll_bitmap = 2131363141;
        public static final int ll_bottom = 2131363142;
        public static final int ll_box = 2131363143;
        public static final int ll_content = 2131363147;
        public static final int ll_content1 = 2131363148;
        public static final int ll_head_content = 2131363150;
        public static final int ll_item_home_function = 2131363151;
        public static final int ll_junk_sort_layout = 2131363152;
        public static final int ll_load_again = 2131363153;
        public static final int ll_loaded_fail = 2131363154;
        public static final int ll_main_content = 2131363155;
        public static final int ll_multiImage = 2131363156;
        public static final int ll_number = 2131363157;
        public static final int ll_scanning = 2131363159;
        public static final int ll_stateful = 2131363160;
        public static final int ll_title = 2131363161;
        public static final int loadMore = 2131363162;
        public static final int login_layout = 2131363166;
        public static final int lv_mainfunction = 2131363168;
        public static final int mListView = 2131363170;
        public static final int mainLayout = 2131363171;
        public static final int main_app_page = 2131363172;
        public static final int main_page = 2131363173;
        public static final int main_tabview = 2131363174;
        public static final int main_viewpager = 2131363175;
        public static final int memory_bar = 2131364147;
        public static final int menu_back = 2131364148;
        public static final int menu_copy = 2131364149;
        public static final int menu_cut = 2131364150;
        public static final int menu_delete = 2131364151;
        public static final int menu_download_manager = 2131364152;
        public static final int menu_filter = 2131364153;
        public static final int menu_icon = 2131364154;
        public static final int menu_internal_storage = 2131364155;
        public static final int menu_name = 2131364156;
        public static final int menu_none = 2131364157;
        public static final int menu_open = 2131364158;
        public static final int menu_refresh = 2131364159;
        public static final int menu_sort = 2131364160;
        public static final int menu_uninstall_manager = 2131364161;
        public static final int menu_update_manager = 2131364162;
        public static final int message = 2131364163;
        public static final int motherview = 2131364178;
        public static final int music_checked = 2131364206;
        public static final int music_duration = 2131364207;
        public static final int music_name = 2131364208;
        public static final int music_pic = 2131364209;
        public static final int music_size = 2131364210;
        public static final int myGridView = 2131364211;
        public static final int nameLabel = 2131364213;
        public static final int newAppText = 2131364222;
        public static final int newPhoneBtn = 2131364223;
        public static final int new_title = 2131364224;
        public static final int news = 2131364225;
        public static final int next_btn = 2131364226;
        public static final int no_data = 2131364228;
        public static final int north = 2131364233;
        public static final int notaskView = 2131364234;
        public static final int npb_progress = 2131364239;
        public static final int okbutton = 2131364241;
        public static final int oldPhoneBtn = 2131364242;
        public static final int one = 2131364245;
        public static final int otherInfo = 2131364250;
        public static final int other_page = 2131364251;
        public static final int page_title = 2131364257;
        public static final int pageimage = 2131364258;
        public static final int pagename = 2131364259;
        public static final int pageurl = 2131364260;
        public static final int password_edit = 2131364267;
        public static final int pb_ram_prompt = 2131364271;
        public static final int pb_uninstall_loading = 2131364272;
        public static final int pb_webview_load_progress = 2131364273;
        public static final int permission_button = 2131364276;
        public static final int permission_recyclerList = 2131364278;
        public static final int phoneId = 2131364279;
        public static final int picture_checked = 2131364281;
        public static final int picture_img = 2131364283;
        public static final int picture_layout = 2131364284;
        public static final int pidLabel = 2131364294;
        public static final int popup_menu_list = 2131364296;
        public static final int progressBar = 2131364304;
        public static final int progressbar = 2131364308;
        public static final int protocol = 2131364309;
        public static final int publish_time = 2131364310;
        public static final int publish_time1 = 2131364311;
        public static final int pw_item_mainfunction = 2131364312;
        public static final int pw_memory_size = 2131364313;
        public static final int qq_desc = 2131364314;
        public static final int qq_features = 2131364315;
        public static final int qq_icon = 2131364316;
        public static final int r = 2131364318;
        public static final int rCodeImage = 2131364319;
        public static final int rCodeLayout = 2131364320;
        public static final int rb_date = 2131364328;
        public static final int rb_name = 2131364329;
        public static final int rb_size = 2131364330;
        public static final int recommendView = 2131364331;
        public static final int rectangle = 2131364332;
        public static final int recyclerList = 2131364334;
        public static final int recyclerView = 2131364335;
        public static final int recycler_view = 2131364336;
        public static final int refresh = 2131364337;
        public static final int refreshLayout = 2131364338;
        public static final int relaLayTitle = 2131364340;
        public static final int rg_uninstall = 2131364344;
        public static final int rl_head = 2131364353;
        public static final int rl_home_head = 2131364354;
        public static final int rl_home_item = 2131364355;
        public static final int rl_num = 2131364356;
        public static final int rl_page_title = 2131364357;
        public static final int rl_qq = 2131364359;
        public static final int rl_qq_btn = 2131364360;
        public static final int rl_show = 2131364362;
        public static final int rl_title = 2131364363;
        public static final int rl_wechat = 2131364364;
        public static final int rl_wechat_btn = 2131364365;
        public static final int root_layout = 2131364367;
        public static final int rvFileList = 2131364373;
        public static final int rv_content = 2131364374;
        public static final int rv_installed_app = 2131364375;
        public static final int rvp_morefunction = 2131364376;
        public static final int scan_progress = 2131364389;
        public static final int sdInfo = 2131364396;
        public static final int sdcard_bar = 2131364397;
        public static final int searchBtn = 2131364398;
        public static final int searchMView = 2131364399;
        public static final int searchMView2 = 2131364400;
        public static final int searchTextView = 2131364401;
        public static final int search_app = 2131364402;
        public static final int search_app_page = 2131364403;
        public static final int search_layout = 2131364412;
        public static final int search_top_bar = 2131364416;
        public static final int search_view = 2131364417;
        public static final int selectAll = 2131364421;
        public static final int selectAllCheck = 2131364422;
        public static final int selectFile = 2131364423;
        public static final int select_button = 2131364425;
        public static final int select_recyclerList = 2131364427;
        public static final int send_button = 2131364430;
        public static final int send_recyclerList = 2131364431;
        public static final int server_port = 2131364432;
        public static final int sgtv_value = 2131364434;
        public static final int share = 2131364435;
        public static final int sizeview = 2131364445;
        public static final int skip_view = 2131364447;
        public static final int south = 2131364454;
        public static final int splash_container = 2131364460;
        public static final int splash_holder = 2131364461;
        public static final int square = 2131364466;
        public static final int statusText = 2131364482;
        public static final int sticky_content = 2131364484;
        public static final int sticky_header = 2131364485;
        public static final int sticky_layout = 2131364486;
        /**
         * 浏览器自动补充输入一栏
         */
        public static final int suggestion_list = 2131364494;
        public static final int sure_button = 2131364496;
        public static final int sv_scan_item = 2131364497;
        public static final int tabSegment = 2131364502;
        public static final int tab_lable = 2131364503;
        public static final int tabs = 2131364504;
        public static final int testmode = 2131364523;
        public static final int text = 2131364524;
        public static final int textLayout = 2131364527;
        public static final int text_loading = 2131364535;
        public static final int text_no_content = 2131364536;
        public static final int three = 2131364543;
        public static final int tips = 2131364546;
        public static final int titleLayout = 2131364549;
        public static final int title_name = 2131364551;
        public static final int titlebar = 2131364553;
        public static final int toolbar_title = 2131364558;
        public static final int top_menu = 2131364561;
        public static final int top_view = 2131364562;
        public static final int transparent_view = 2131364571;
        public static final int triangle = 2131364572;
        public static final int ttt = 2131364593;
        public static final int tvAbout = 2131364595;
        public static final int tvAboutUs = 2131364596;
        public static final int tvAction = 2131364597;
        public static final int tvDesc = 2131364598;
        public static final int tvDownload = 2131364599;
        public static final int tvInfo = 2131364600;
        public static final int tvName = 2131364601;
        public static final int tvNeed = 2131364602;
        public static final int tvNum = 2131364603;
        public static final int tvPolicy = 2131364604;
        public static final int tvProgress = 2131364605;
        public static final int tvQuestion = 2131364606;
        public static final int tvSize = 2131364607;
        public static final int tvSpeed = 2131364608;
        public static final int tvState = 2131364609;
        public static final int tvTitle = 2131364610;
        public static final int tvType = 2131364611;
        public static final int tvUserAgreement = 2131364612;
        /**
         * 版本
         */
        public static final int tvVersion = 2131364613;
        public static final int tv_5_e = 2131364614;
        public static final int tv_5_s = 2131364615;
        public static final int tv_app_date = 2131364619;
        public static final int tv_app_name = 2131364622;
        public static final int tv_base_title = 2131364625;
        public static final int tv_cancle = 2131364626;
        public static final int tv_clean_success_size = 2131364628;
        public static final int tv_content = 2131364629;
        public static final int tv_current_version = 2131364630;
        public static final int tv_date = 2131364631;
        public static final int tv_desc = 2131364632;
        public static final int tv_descript = 2131364633;
        public static final int tv_empry = 2131364636;
        public static final int tv_fk = 2131364638;
        public static final int tv_function_desc = 2131364640;
        public static final int tv_function_title = 2131364641;
        public static final int tv_group = 2131364643;
        public static final int tv_history_clean_size = 2131364645;
        public static final int tv_id = 2131364646;
        public static final int tv_item_mainfunction = 2131364652;
        public static final int tv_memory_size_desc = 2131364655;
        public static final int tv_name = 2131364660;
        public static final int tv_no_data = 2131364661;
        public static final int tv_privacy_protocol = 2131364665;
        public static final int tv_proposal_clean = 2131364666;
        public static final int tv_quit = 2131364667;
        public static final int tv_rdate = 2131364668;
        public static final int tv_scan_progress = 2131364669;
        public static final int tv_scanning_name = 2131364670;
        public static final int tv_size = 2131364672;
        public static final int tv_summary = 2131364674;
        public static final int tv_title = 2131364678;
        public static final int tv_title_icon = 2131364680;
        public static final int tv_title_panel = 2131364681;
        public static final int tv_toast = 2131364682;
        public static final int tv_trust_info = 2131364683;
        public static final int tv_trust_name = 2131364684;
        public static final int tv_trust_size = 2131364685;
        public static final int tv_unit = 2131364686;
        public static final int tv_update_info = 2131364687;
        public static final int tv_user_protocol = 2131364688;
        public static final int tv_version = 2131364689;
        public static final int tv_xy = 2131364690;
        public static final int tv_yinsi = 2131364691;
        public static final int tv_ys = 2131364692;
        public static final int tv_ysxy = 2131364693;
        public static final int uidLabel = 2131365031;
        public static final int username_edit = 2131365038;
        public static final int vAbout = 2131365039;
        public static final int versionText = 2131365040;
        public static final int video_checked = 2131365043;
        public static final int video_duration = 2131365044;
        public static final int video_name = 2131365045;
        public static final int video_pic = 2131365046;
        public static final int video_size = 2131365047;
        public static final int view1 = 2131365049;
        public static final int view2 = 2131365050;
        public static final int view3 = 2131365051;
        public static final int view4 = 2131365052;
        public static final int viewApkTransfer = 2131365053;
        public static final int viewBody = 2131365054;
        public static final int viewHead = 2131365055;
        public static final int viewPager = 2131365056;
        public static final int viewUpdate = 2131365057;
        public static final int view_line = 2131365058;
        public static final int viewpager = 2131365065;
        public static final int vs_tip = 2131365070;
        public static final int waveLoadingView = 2131365072;
        public static final int weatherMsg = 2131365073;
        public static final int webView = 2131365074;
        public static final int wechat_desc = 2131365076;
        public static final int wechat_features = 2131365077;
        public static final int wechat_icon = 2131365078;
        public static final int west = 2131365079;
        public static final int wv_webview_content = 2131365085;
        public static final int zip_checked = 2131365092;
        public static final int zip_name = 2131365093;
        public static final int zip_pic = 2131365094;
        public static final int zip_size = 2131365095;
        public static final int zip_time = 2131365096;

        private id() {}
    }

    public static final class layout {
        public static final int activity_agent_web = 2131558428;
        public static final int activity_clean_finish = 2131558429;
        public static final int activity_custom_capture = 2131558430;
        public static final int activity_imagepreview = 2131558431;
        public static final int activity_main = 2131558432;
        public static final int activity_notificationmanager = 2131558433;
        public static final int activity_qq = 2131558434;
        public static final int activity_qqdetail = 2131558435;
        public static final int activity_rocket_clean = 2131558436;
        public static final int activity_silver = 2131558437;
        public static final int activity_splash = 2131558438;
        public static final int activity_splash_clean = 2131558439;
        public static final int activity_splash_store = 2131558440;
        public static final int activity_uninstall = 2131558441;
        public static final int activity_we_chat = 2131558442;
        public static final int activity_wechatdetail = 2131558443;
        public static final int activity_weiview = 2131558444;
        public static final int adapter_recycler_view_banner_image_item = 2131558445;
        public static final int alert = 2131558447;
        public static final int apks_item = 2131558448;
        public static final int bottom_btn = 2131558455;
        public static final int browser_aboutactivity = 2131558456;
        public static final int browser_activity_main = 2131558457;
        public static final int browser_activity_splash = 2131558458;
        public static final int browser_adapter_news_card_view_list_item = 2131558459;
        public static final int browser_addnewpage = 2131558460;
        public static final int browser_bookmarkline = 2131558461;
        public static final int browser_bookmarkshistoryactivity = 2131558462;
        public static final int browser_bookmarkslistactivity = 2131558463;
        public static final int browser_browser = 2131558464;
        public static final int browser_browserautocompletetextviewline = 2131558465;
        public static final int browser_custom_capture = 2131558466;
        public static final int browser_download = 2131558467;
        public static final int browser_downloadline = 2131558468;
        public static final int browser_fragment_item0 = 2131558469;
        public static final int browser_fragment_refresh_load_more_recyclerview = 2131558470;
        public static final int browser_fragment_tabsegment = 2131558471;
        public static final int browser_gridmenu = 2131558472;
        public static final int browser_historyline = 2131558473;
        public static final int browser_http_authentication_dialog = 2131558474;
        public static final int browser_imagebutton = 2131558475;
        public static final int browser_javascript_prompt_dialog = 2131558476;
        public static final int browser_layout_news_card_item = 2131558477;
        public static final int browser_mainview = 2131558478;
        public static final int browser_popwindow_addnewpage = 2131558479;
        public static final int browser_recycler_view_layout_ad = 2131558480;
        public static final int browser_search = 2131558481;
        public static final int browser_searchautocompletetextviewline = 2131558482;
        public static final int browser_settingactivity = 2131558483;
        public static final int browser_tabmini = 2131558484;
        public static final int browser_webview = 2131558485;
        public static final int button_btn = 2131558486;
        public static final int can_not_connect_netwrok = 2131558487;
        public static final int clean_over_head = 2131558488;
        public static final int clean_over_item_body = 2131558489;
        public static final int clean_over_item_defalut = 2131558490;
        public static final int clean_scan_item_view = 2131558491;
        public static final int common_loading_dialog = 2131558492;
        public static final int custom_toast_lead = 2131558494;
        public static final int dialog_buttom_both_btn = 2131558510;
        public static final int dialog_filedelete = 2131558511;
        public static final int dialog_privacy_content = 2131558512;
        public static final int dialog_update = 2131558513;
        public static final int dialog_with_text = 2131558514;
        public static final int documents_fragment_item = 2131558516;
        public static final int documents_item = 2131558517;
        public static final int download_notification = 2131558518;
        public static final int e_adbanner = 2131558519;
        public static final int e_appicon = 2131558520;
        public static final int e_appicons = 2131558521;
        public static final int e_appitem = 2131558522;
        public static final int e_applist = 2131558523;
        public static final int e_appnext = 2131558524;
        public static final int e_banner = 2131558525;
        public static final int e_downappitem = 2131558526;
        public static final int e_downapptitle = 2131558527;
        public static final int e_flexapplist = 2131558528;
        public static final int e_imageview = 2131558529;
        public static final int e_layout = 2131558530;
        public static final int e_menuicon = 2131558531;
        public static final int e_menuicons = 2131558532;
        public static final int e_refresh = 2131558533;
        public static final int e_scrollview = 2131558534;
        public static final int e_statefullayout = 2131558535;
        public static final int e_topappitem = 2131558536;
        public static final int editbox_layout = 2131558537;
        public static final int exhibit_item_fragment = 2131558538;
        public static final int exhibit_item_fragment2 = 2131558539;
        public static final int expandlistview_head = 2131558540;
        public static final int file_item = 2131558541;
        public static final int file_management_base_bottom = 2131558542;
        public static final int file_management_base_no_data = 2131558543;
        public static final int file_management_base_top_menu = 2131558544;
        public static final int filebrowser_activity_main = 2131558545;
        public static final int filebrowser_toolbar = 2131558546;
        public static final int filter_options = 2131558547;
        public static final int fragment_agentweb = 2131558548;
        public static final int fragment_apkstore_login = 2131558549;
        public static final int fragment_app_page = 2131558550;
        public static final int fragment_applist = 2131558551;
        public static final int fragment_empty = 2131558552;
        public static final int fragment_home = 2131558553;
        public static final int fragment_home_new = 2131558554;
        public static final int fragment_item0 = 2131558555;
        public static final int fragment_loading = 2131558556;
        public static final int fragment_login = 2131558557;
        public static final int fragment_notificationaccess = 2131558558;
        public static final int fragment_notificationmanager = 2131558559;
        public static final int fragment_pulldown_web = 2131558560;
        public static final int fragment_scanning = 2131558561;
        public static final int fragment_tools_new = 2131558562;
        public static final int fragment_uninstall = 2131558563;
        public static final int function_home_item_layout = 2131558564;
        public static final int grid_item_mine = 2131558567;
        public static final int home_foot = 2131558568;
        public static final int home_function_item = 2131558569;
        public static final int home_function_item2 = 2131558570;
        public static final int home_head = 2131558571;
        public static final int huanji_activity_main = 2131558572;
        public static final int huanji_fragment_accesspermission = 2131558573;
        public static final int huanji_fragment_appabout = 2131558574;
        public static final int huanji_fragment_apprcode = 2131558575;
        public static final int huanji_fragment_main_app = 2131558576;
        public static final int huanji_fragment_mine = 2131558577;
        public static final int huanji_fragment_nphonerecv = 2131558578;
        public static final int huanji_fragment_ophonesend = 2131558579;
        public static final int huanji_fragment_recovery = 2131558580;
        public static final int huanji_fragment_sendselectinfo = 2131558581;
        public static final int huanji_fragment_topapp = 2131558582;
        public static final int huanji_fragment_transfer_result = 2131558583;
        public static final int huanji_fragment_trasfer = 2131558584;
        public static final int include_interstitial_layout = 2131558585;
        public static final int include_recommend_layout = 2131558586;
        public static final int include_toolbar_web = 2131558587;
        public static final int installed_item = 2131558588;
        public static final int item_app = 2131558589;
        public static final int item_music = 2131558590;
        public static final int item_permission_layout = 2131558591;
        public static final int item_photo = 2131558592;
        public static final int item_recovery = 2131558593;
        public static final int item_send_layout = 2131558594;
        public static final int item_transfer = 2131558595;
        public static final int junk_title_layout = 2131558596;
        public static final int layout_fragment_minetop = 2131558597;
        public static final int layout_loading = 2131558598;
        public static final int layout_no_content = 2131558599;
        public static final int layout_popupmenu_item = 2131558600;
        public static final int list_item_app_manager_local = 2131558601;
        public static final int list_item_group = 2131558602;
        public static final int list_item_package_manager = 2131558603;
        public static final int list_item_phone_speed_up_group = 2131558604;
        public static final int m_layout_search_view = 2131558609;
        public static final int m_tip = 2131558610;
        public static final int musics_item = 2131558661;
        public static final int new_activity_main = 2131558662;
        public static final int new_note_item = 2131558663;
        public static final int new_note_item1 = 2131558664;
        public static final int notification_manager_item = 2131558667;
        public static final int notify_normal = 2131558681;
        public static final int pictures_item = 2131558698;
        public static final int q_tip = 2131558702;
        public static final int qq_head = 2131558703;
        public static final int recycler_view_layout = 2131558704;
        public static final int recycler_view_layout_ad = 2131558705;
        public static final int recycler_view_layout_item_one = 2131558706;
        public static final int recycler_view_layout_item_three = 2131558707;
        public static final int shortvideo_head = 2131558712;
        public static final int store_activity_main = 2131558713;
        public static final int store_fragment_apkmanager_app = 2131558714;
        public static final int store_fragment_appdetail = 2131558715;
        public static final int store_fragment_appuninstall_app = 2131558716;
        public static final int store_fragment_download_app = 2131558717;
        public static final int store_fragment_main_app = 2131558718;
        public static final int store_fragment_main_cateory = 2131558719;
        public static final int store_fragment_main_home = 2131558720;
        public static final int store_fragment_permission = 2131558721;
        public static final int store_fragment_search_app = 2131558722;
        public static final int store_fragment_topapp = 2131558723;
        public static final int store_fragment_update_app = 2131558724;
        public static final int titlebar = 2131558741;
        public static final int uninstall_management_base_bottom = 2131558748;
        public static final int videos_item = 2131558749;
        public static final int view_body_mine = 2131558750;
        public static final int wechat_detail_button = 2131558751;
        public static final int wechat_head = 2131558752;
        public static final int wechat_scanning = 2131558753;
        public static final int zips_item = 2131558824;

        private layout() {}
    }

    public static final class menu {
        public static final int menu_mine_manager = 2131623936;
        /**
         * 应用管理
         */
        public static final int menu_package_manager = 2131623937;
        public static final int menu_toolbar_web = 2131623938;
        public static final int menu_uninstall_manager = 2131623939;
        public static final int toolbar_default_menu = 2131623940;
        public static final int toolbar_multiselect_menu = 2131623941;

        private menu() {}
    }

    public static final class mipmap {
        public static final int hj = 2131689472;
        public static final int ic_launcher_browser = 2131689473;
        public static final int ic_launcher_round = 2131689474;
        public static final int store = 2131689477;

        private mipmap() {}
    }

    public static final class string {
        public static final int accessibility = 2131886107;
        public static final int app_browser_name = 2131886127;
        public static final int app_name = 2131886128;
        public static final int browser_content_privacy_protocol = 2131886132;
        public static final int browser_xy = 2131886133;
        public static final int browser_ys = 2131886134;
        public static final int category_all = 2131886135;
        public static final int category_apk = 2131886136;
        public static final int category_document = 2131886137;
        public static final int category_music = 2131886138;
        public static final int category_other = 2131886139;
        public static final int category_other_pic = 2131886140;
        public static final int category_picture = 2131886141;
        public static final int category_theme = 2131886142;
        public static final int category_video = 2131886143;
        public static final int category_zip = 2131886144;
        public static final int check_delete = 2131886148;
        public static final int clean_content_privacy_protocol = 2131886150;
        public static final int clean_success_apk = 2131886151;
        public static final int clean_success_count = 2131886152;
        public static final int clean_success_file = 2131886153;
        public static final int clean_success_music = 2131886154;
        public static final int clean_success_pic = 2131886155;
        public static final int clean_success_size = 2131886156;
        public static final int clean_success_video = 2131886157;
        public static final int clean_success_zip = 2131886158;
        public static final int confir_delete_count_file = 2131886160;
        public static final int confir_export_count_file = 2131886161;
        public static final int confirm_privacy_protocol = 2131886162;
        public static final int content_privacy_protocol = 2131886163;
        public static final int delete_check_tip = 2131886170;
        public static final int file_delete_withdata = 2131886191;
        public static final int fk = 2131886192;
        public static final int gdtadBannerPosID_clean = 2131886193;
        public static final int gdtadInterteristalPosID_clean = 2131886194;
        public static final int gdtadSplashAd_browser = 2131886195;
        public static final int gdtadSplashAd_clean = 2131886196;
        public static final int gdtadSplashAd_huanji = 2131886197;
        public static final int gdtadappId_browser = 2131886198;
        public static final int gdtadappId_clean = 2131886199;
        public static final int gdtadappId_huanji = 2131886200;
        public static final int gdtadnativeID_browser = 2131886201;
        public static final int gdtadnativeID_clean = 2131886202;
        public static final int gdtadnativeID_huanji = 2131886203;
        public static final int home_used_memory = 2131886205;
        public static final int home_used_memory2 = 2131886206;
        public static final int home_used_memory3 = 2131886207;
        public static final int huanji_content_privacy_protocol = 2131886208;
        public static final int interstitial2345ID = 2131886213;
        public static final int lab_no = 2131886215;
        public static final int lab_open_third_app = 2131886216;
        public static final int lab_yes = 2131886217;
        public static final int native2345ID = 2131886312;
        public static final int permission = 2131886318;
        public static final int pref_dialog_text_clear_apk = 2131886360;
        public static final int qq_export_explanation = 2131886361;
        public static final int selected_num = 2131886363;
        public static final int start_privacy_protocol = 2131886381;
        public static final int store_content_privacy_protocol = 2131886390;
        public static final int text_app_size = 2131886391;
        public static final int text_curr_version = 2131886392;
        public static final int tips = 2131886393;
        public static final int title_privacy_protocol = 2131886394;
        public static final int title_user_protocol = 2131886395;
        public static final int toast_clean_result = 2131886396;
        public static final int today_clean_total_clean = 2131886397;
        public static final int today_clean_total_clean_apk = 2131886398;
        public static final int today_clean_total_clean_file = 2131886399;
        public static final int today_clean_total_clean_music = 2131886400;
        public static final int today_clean_total_clean_notification = 2131886401;
        public static final int today_clean_total_clean_pic = 2131886402;
        public static final int today_clean_total_clean_video = 2131886403;
        public static final int today_clean_total_clean_zip = 2131886404;
        public static final int ttadBannerId_clean = 2131886577;
        public static final int ttadFullScreenId_clean = 2131886578;
        public static final int ttadHalfScreenId_clean = 2131886579;
        public static final int ttadSplashAd_browser = 2131886580;
        public static final int ttadSplashAd_clean = 2131886581;
        public static final int ttadSplashAd_huanji = 2131886582;
        public static final int ttadappId_browser = 2131886583;
        public static final int ttadappId_clean = 2131886584;
        public static final int ttadappId_huanji = 2131886585;
        public static final int ttadappName_browser = 2131886586;
        public static final int ttadappName_clean = 2131886587;
        public static final int ttadappName_huanji = 2131886588;
        public static final int ttadnativeID_browser = 2131886589;
        public static final int ttadnativeID_clean = 2131886590;
        public static final int ttadnativeID_huanji = 2131886591;
        public static final int tv_memory_size_desc = 2131886592;
        public static final int tv_memory_size_desc1 = 2131886593;
        public static final int tv_memory_size_desc2 = 2131886594;
        public static final int tv_memory_size_desc3 = 2131886595;
        public static final int uninstall_withdata = 2131886596;
        public static final int wechat_export_explanation = 2131886597;
        public static final int wechat_export_tip = 2131886598;
        public static final int ysxy = 2131886663;

        private string() {}
    }

    public static final class style {
        public static final int Animation = 2131951623;
        public static final int AppStartTheme = 2131951629;
        public static final int AppTheme = 2131951630;
        public static final int CustomAppTheme = 2131951932;
        public static final int FileBrowserTheme = 2131951962;
        public static final int File_Item_Checkbox = 2131951963;
        /**
         * 下拉刷新样式
         */
        public static final int PullDownStyle = 2131952022;
        public static final int RoundButton_Download = 2131952028;
        public static final int RoundButton_Recommend = 2131952031;
        public static final int SuperButton_Primary_Login = 2131952100;
        public static final int SuperButton_Primary_NotLogin = 2131952101;
        public static final int SwitchButtonStyle = 2131952104;
        public static final int TabLayoutStyle = 2131952105;
        public static final int TabText = 2131952108;
        public static final int TabText_Explain = 2131952109;
        public static final int TextStyle_Content_Match = 2131952233;
        public static final int Theme_AppCompat_Translucent = 2131952260;
        public static final int TitleBar_Custom = 2131952441;
        public static final int Transparent = 2131952442;
        public static final int Update_ProgressBar_Red = 2131952443;
        public static final int ViewfinderView_Custom = 2131952446;
        public static final int WindowAnimStyle = 2131952794;
        public static final int XQRCodeTheme_Custom = 2131952798;
        public static final int XUITheme = 2131952816;
        public static final int dialog = 2131952835;
        public static final int dialog_animation_style = 2131952836;
        public static final int fullscreenTheme = 2131952839;
        public static final int progressbar = 2131952843;

        private style() {}
    }

    public static final class styleable {
        public static final int[] ProgressWheel = {2130970157, 2130970158, 2130970159, 2130970160, 2130970161, 2130970162, 2130970163, 2130970164, 2130970165, 2130970166, 2130970167, 2130970168, 2130970169, 2130970170, 2130970171, 2130970172, 2130970173, 2130970174};
        public static final int ProgressWheel_pwBarColor = 0;
        public static final int ProgressWheel_pwBarLength = 1;
        public static final int ProgressWheel_pwBarWidth = 2;
        public static final int ProgressWheel_pwCircleColor = 3;
        public static final int ProgressWheel_pwContourColor = 4;
        public static final int ProgressWheel_pwContourSize = 5;
        public static final int ProgressWheel_pwDelayMillis = 6;
        public static final int ProgressWheel_pwRadius = 7;
        public static final int ProgressWheel_pwRimColor = 8;
        public static final int ProgressWheel_pwRimWidth = 9;
        public static final int ProgressWheel_pwSpinSpeed = 10;
        public static final int ProgressWheel_pwText = 11;
        public static final int ProgressWheel_pwText2 = 12;
        public static final int ProgressWheel_pwTextColor = 13;
        public static final int ProgressWheel_pwTextColor2 = 14;
        public static final int ProgressWheel_pwTextSize = 15;
        public static final int ProgressWheel_pwTextSize2 = 16;
        public static final int ProgressWheel_pwTextText2Gap = 17;
        public static final int[] WaveLoadingView = {2130970934, 2130970935, 2130970936, 2130970937, 2130970938, 2130970939, 2130970940, 2130970941, 2130970942, 2130970943, 2130970944, 2130970945, 2130970946, 2130970947, 2130970948, 2130970949, 2130970950, 2130970951, 2130970952, 2130970953, 2130970954, 2130970955, 2130970956, 2130970957, 2130970958};
        public static final int WaveLoadingView_wlv_borderColor = 0;
        public static final int WaveLoadingView_wlv_borderWidth = 1;
        public static final int WaveLoadingView_wlv_progressValue = 2;
        public static final int WaveLoadingView_wlv_round_rectangle = 3;
        public static final int WaveLoadingView_wlv_round_rectangle_x_and_y = 4;
        public static final int WaveLoadingView_wlv_shapeType = 5;
        public static final int WaveLoadingView_wlv_titleBottom = 6;
        public static final int WaveLoadingView_wlv_titleBottomColor = 7;
        public static final int WaveLoadingView_wlv_titleBottomSize = 8;
        public static final int WaveLoadingView_wlv_titleBottomStrokeColor = 9;
        public static final int WaveLoadingView_wlv_titleBottomStrokeWidth = 10;
        public static final int WaveLoadingView_wlv_titleCenter = 11;
        public static final int WaveLoadingView_wlv_titleCenterColor = 12;
        public static final int WaveLoadingView_wlv_titleCenterSize = 13;
        public static final int WaveLoadingView_wlv_titleCenterStrokeColor = 14;
        public static final int WaveLoadingView_wlv_titleCenterStrokeWidth = 15;
        public static final int WaveLoadingView_wlv_titleTop = 16;
        public static final int WaveLoadingView_wlv_titleTopColor = 17;
        public static final int WaveLoadingView_wlv_titleTopSize = 18;
        public static final int WaveLoadingView_wlv_titleTopStrokeColor = 19;
        public static final int WaveLoadingView_wlv_titleTopStrokeWidth = 20;
        public static final int WaveLoadingView_wlv_triangle_direction = 21;
        public static final int WaveLoadingView_wlv_waveAmplitude = 22;
        public static final int WaveLoadingView_wlv_waveColor = 23;
        public static final int WaveLoadingView_wlv_wave_background_Color = 24;

        private styleable() {}
    }

    public static final class xml {
        public static final int accessibility = 2132082688;
        public static final int bottom_nav_items = 2132082689;
        public static final int bottom_nav_items_multiselect = 2132082690;
        public static final int file_paths = 2132082691;
        public static final int path_change_menu = 2132082693;
        public static final int searchable = 2132082695;
        public static final int tt_file_paths = 2132082701;

        private xml() {}
    }

    private R() {}
}
