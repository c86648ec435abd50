package com.nordavel.yuenr;

// This file is an excerpt of a larger resource-constants class. It shows the nested
// drawable and dimen constant groups, and the rest of the class is in other files.
public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f090000;

        public static final int avatar_size_112 = 0x7f090001;

        public static final int avatar_size_124 = 0x7f090002;

        public static final int cardview_compat_inset_shadow = 0x7f090003;

        public static final int cardview_default_elevation = 0x7f090004;

        public static final int cardview_default_radius = 0x7f090005;

        public static final int chat_image_max_height = 0x7f090006;

        public static final int chat_image_max_width = 0x7f090007;

        public static final int currency_market_number_size = 0x7f090008;

        public static final int date_view_width = 0x7f090009;

        public static final int dgv_overlap_if_switch_straight_line = 0x7f09000a;

        public static final int dialog_bg_white_corners = 0x7f09000b;

        public static final int dialog_margin_seventeen = 0x7f09000c;

        public static final int dialog_margin_two = 0x7f09000d;

        public static final int dialog_qr_margin_top = 0x7f09000e;

        public static final int dialog_qr_words_margin_bottom = 0x7f09000f;

        public static final int dialog_qr_words_margin_top = 0x7f090010;

        public static final int dialog_qrcode_width = 0x7f090011;

        public static final int divider_size = 0x7f090012;

        public static final int header_footer_left_right_padding = 0x7f090013;

        public static final int header_footer_top_bottom_padding = 0x7f090014;

        /**  home item  
         */
        public static final int home_item_icon_height = 0x7f090015;

        public static final int home_item_icon_width = 0x7f090016;

        /**  home live tag  
         */
        public static final int home_live_tag_height = 0x7f090017;

        public static final int home_live_tag_width = 0x7f090018;

        public static final int home_publish_top_image_height = 0x7f090019;

        public static final int home_publish_top_image_width = 0x7f09001a;

        public static final int home_publish_word_image_padding = 0x7f09001b;

        /**  title bar search and msg margin  
         */
        public static final int home_title_search_msg_margin = 0x7f09001c;

        public static final int indicator_corner_radius = 0x7f09001d;

        public static final int indicator_internal_padding = 0x7f09001e;

        public static final int indicator_right_padding = 0x7f09001f;

        public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f090020;

        public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f090021;

        public static final int item_touch_helper_swipe_escape_velocity = 0x7f090022;

        public static final int letter_textsize = 0x7f090023;

        public static final int letter_window_cn_textsize = 0x7f090024;

        public static final int letter_window_en_textsize = 0x7f090025;

        /** 字母选择对话框的宽高
         */
        public static final int letter_window_rectangle_height = 0x7f090026;

        public static final int letter_window_rectangle_width = 0x7f090027;

        public static final int letter_window_square_size = 0x7f090028;

        public static final int live_loading_video_size = 0x7f090029;

        public static final int live_loading_view_line_height = 0x7f09002a;

        public static final int live_loading_view_logo_height = 0x7f09002b;

        public static final int live_loading_view_logo_width = 0x7f09002c;

        public static final int live_loading_view_max_width = 0x7f09002d;

        public static final int live_tab_ranking_item_avatar_size = 0x7f09002e;

        public static final int live_tab_ranking_item_height = 0x7f09002f;

        public static final int live_tab_ranking_item_number_max_width = 0x7f090030;

        public static final int live_tab_ranking_item_number_width = 0x7f090031;

        public static final int main_top_height = 0x7f090032;

        public static final int micro_top_label_height = 0x7f090033;

        public static final int order_label_content_space = 0x7f090034;

        public static final int rc_conversation_item_data_size = 0x7f090035;

        public static final int rc_conversation_item_name_size = 0x7f090036;

        public static final int rc_conversation_item_time_size = 0x7f090037;

        public static final int rc_popup_dialog_distance_to_edge = 0x7f090038;

        public static final int recharge_item_height = 0x7f090039;

        public static final int search_title_pop_width = 0x7f09003a;

        public static final int search_title_pop_x_offset = 0x7f09003b;

        public static final int search_user_list_tag_space = 0x7f09003c;

        public static final int sift_skill_support_size = 0x7f09003d;

        public static final int sift_skill_user_avatar_width = 0x7f09003e;

        public static final int skill_image_large_height = 0x7f09003f;

        public static final int skill_image_large_width = 0x7f090040;

        public static final int skill_image_middle_height = 0x7f090041;

        public static final int skill_image_middle_width = 0x7f090042;

        public static final int skill_image_small_height = 0x7f090043;

        public static final int skill_image_small_width = 0x7f090044;

        public static final int skill_tag_view_child_leftmargin = 0x7f090045;

        public static final int spacing_fifteen = 0x7f090046;

        public static final int spacing_fiftyeight = 0x7f090047;

        public static final int spacing_five = 0x7f090048;

        public static final int spacing_forty = 0x7f090049;

        public static final int spacing_seven = 0x7f09004a;

        public static final int spacing_ten = 0x7f09004b;

        public static final int spacing_thirteen = 0x7f09004c;

        public static final int spacing_thirtysix = 0x7f09004d;

        public static final int spacing_thirtythree = 0x7f09004e;

        public static final int spacing_twelve = 0x7f09004f;

        public static final int spacing_twenty = 0x7f090050;

        public static final int spacing_two = 0x7f090051;

        public static final int star_big_margin = 0x7f090052;

        public static final int star_small_margin = 0x7f090053;

        public static final int tag_blue_horizontal_spacing = 0x7f090054;

        public static final int tag_blue_vertical_spacing = 0x7f090055;

        public static final int tag_user_horizontal_spacing = 0x7f090056;

        public static final int tag_user_vertical_spacing = 0x7f090057;

        public static final int text_size_huge = 0x7f090058;

        public static final int text_size_large = 0x7f090059;

        public static final int text_size_micro = 0x7f09005a;

        public static final int text_size_middle = 0x7f09005b;

        public static final int text_size_mlarge = 0x7f09005c;

        public static final int text_size_small = 0x7f09005d;

        public static final int text_size_xhuge = 0x7f09005e;

        public static final int text_size_xlarge = 0x7f09005f;

        public static final int text_size_xmicro = 0x7f090060;

        public static final int text_size_xmiddle = 0x7f090061;

        public static final int text_size_xtiny = 0x7f090062;

        public static final int text_size_xxlarge = 0x7f090063;

        public static final int text_size_xxtiny = 0x7f090064;

        public static final int time_gridview_top_margin = 0x7f090065;

        public static final int time_indicator_right_padding = 0x7f090066;

        public static final int title_bg_height = 0x7f090067;

        public static final int title_navigation_width = 0x7f090068;

        public static final int title_navigation_x_offset = 0x7f090069;

        public static final int title_tab_indicator_height = 0x7f09006a;

        public static final int title_tab_indicator_offset = 0x7f09006b;

        public static final int title_tab_spacing = 0x7f09006c;

        public static final int toast_y_offset = 0x7f09006d;

        public static final int user_avatar_corner_radius = 0x7f09006e;

        public static final int user_bg_height = 0x7f09006f;

        public static final int user_bg_width = 0x7f090070;

        public static final int user_detail_bottom_view_height = 0x7f090071;

    }

    public static final class drawable {
        public static final int sex_text_selector = 0x7f0203e1;

        public static final int shadow_bottom = 0x7f0203e2;

        public static final int shadow_left = 0x7f0203e3;

        public static final int shadow_right = 0x7f0203e4;

        public static final int share_icon_copy_url = 0x7f0203e5;

        public static final int share_icon_moments = 0x7f0203e6;

        public static final int share_icon_qq = 0x7f0203e7;

        public static final int share_icon_qrcode = 0x7f0203e8;

        public static final int share_icon_qzone = 0x7f0203e9;

        public static final int share_icon_sina_weibo = 0x7f0203ea;

        public static final int share_icon_wechat = 0x7f0203eb;

        public static final int shibo = 0x7f0203ec;

        public static final int show_more_operate_normal = 0x7f0203ed;

        public static final int show_more_operate_pressed = 0x7f0203ee;

        public static final int show_more_operate_selector = 0x7f0203ef;

        /**  是否选中图片  
         */
        public static final int show_select_pic = 0x7f0203f0;

        public static final int skill_item_address_icon = 0x7f0203f1;

        public static final int skill_people_number = 0x7f0203f2;

        public static final int skillname_expand = 0x7f0203f3;

        public static final int small_icon_add = 0x7f0203f4;

        public static final int small_icon_delete = 0x7f0203f5;

        public static final int small_icon_tips = 0x7f0203f6;

        public static final int solid_orange_arrow_down = 0x7f0203f7;

        public static final int soucang = 0x7f0203f8;

        public static final int spinner_48_inner_holo = 0x7f0203f9;

        public static final int spinner_48_outer_holo = 0x7f0203fa;

        public static final int star = 0x7f0203fb;

        public static final int stone_item_border = 0x7f0203fc;

        public static final int submit_loading_bg = 0x7f0203fd;

        public static final int switch_btn_bg_green = 0x7f0203fe;

        public static final int switch_btn_bg_white = 0x7f0203ff;

        public static final int switch_btn_normal = 0x7f020400;

        public static final int switch_btn_pressed = 0x7f020401;

        public static final int switch_mode_emoticon_normal = 0x7f020402;

        public static final int switch_mode_emoticon_pressed = 0x7f020403;

        public static final int switch_mode_emoticon_selector = 0x7f020404;

        public static final int switch_mode_keybord_normal = 0x7f020405;

        public static final int switch_mode_keybord_pressed = 0x7f020406;

        public static final int switch_mode_keybord_selector = 0x7f020407;

        public static final int switch_mode_voice_normal = 0x7f020408;

        public static final int switch_mode_voice_pressed = 0x7f020409;

        public static final int switch_mode_voice_selector = 0x7f02040a;

        public static final int tag_bg = 0x7f02040b;

        public static final int tag_edit_shape = 0x7f02040c;

        public static final int tag_highlighted_shape = 0x7f02040d;

        public static final int tag_item_blue_bg_normal = 0x7f02040e;

        public static final int tag_item_blue_bg_selected = 0x7f02040f;

        public static final int tag_item_blue_bg_selector = 0x7f020410;

        public static final int tag_item_blue_textcolor_selector = 0x7f020411;

        public static final int tag_normal_selected_shape = 0x7f020412;

        public static final int tag_normal_shape = 0x7f020413;

        public static final int tb_munion_icon = 0x7f020414;

        public static final int tb_munion_item_selector = 0x7f020415;

        public static final int text_color_black_selector = 0x7f020416;

        public static final int text_color_orange_selector = 0x7f020417;

        public static final int ticket_can_use = 0x7f020418;

        public static final int ticket_can_use_left = 0x7f020419;

        public static final int ticket_can_use_tights = 0x7f02041a;

        public static final int ticket_cannot_use = 0x7f02041b;

        /**  实体票间隔线  
         */
        public static final int ticket_divider = 0x7f02041c;

        public static final int ticket_new_enter = 0x7f02041d;

        public static final int ticket_new_left_shape = 0x7f02041e;

        public static final int ticket_new_line = 0x7f02041f;

        public static final int ticket_new_right_shape = 0x7f020420;

        public static final int ticket_out_of_dates = 0x7f020421;

        public static final int ticket_selectedd = 0x7f020422;

        public static final int ticket_used = 0x7f020423;

        public static final int time_manager_arrow_left = 0x7f020424;

        public static final int time_manager_arrow_left_has = 0x7f020425;

        public static final int time_manager_arrow_left_no = 0x7f020426;

        public static final int time_manager_arrow_right = 0x7f020427;

        public static final int time_manager_arrow_right_has = 0x7f020428;

        public static final int time_manager_arrow_right_no = 0x7f020429;

        public static final int title_back_pressed = 0x7f02042a;

        public static final int title_back_white_normal = 0x7f02042b;

        public static final int title_back_white_selector = 0x7f02042c;

        public static final int title_line_shadow = 0x7f02042d;

        public static final int title_more_normal = 0x7f02042e;

        public static final int title_more_pressed = 0x7f02042f;

        public static final int title_more_selector = 0x7f020430;

        public static final int title_more_white_normal = 0x7f020431;

        public static final int title_more_white_selector = 0x7f020432;

        public static final int title_negivation_bottom = 0x7f020433;

        public static final int title_negivation_top = 0x7f020434;

        public static final int title_nevigation_delete = 0x7f020435;

        public static final int title_nevigation_edit = 0x7f020436;

        public static final int title_nevigation_home = 0x7f020437;

        public static final int title_nevigation_line = 0x7f020438;

        public static final int title_nevigation_message = 0x7f020439;

        public static final int title_nevigation_personal_page = 0x7f02043a;

        public static final int title_nevigation_refresh = 0x7f02043b;

        public static final int title_nevigation_report = 0x7f02043c;

        public static final int title_nevigation_share = 0x7f02043d;

        public static final int title_nevigation_topics = 0x7f02043e;

        public static final int title_search_normal = 0x7f02043f;

        public static final int title_search_pressed = 0x7f020440;

        public static final int title_search_selector = 0x7f020441;

        public static final int title_tab_indicator_selector = 0x7f020442;

        public static final int title_tab_textcolor_selector = 0x7f020443;

        public static final int toast_bg = 0x7f020444;

        public static final int u1f004 = 0x7f020445;

        public static final int u1f30f = 0x7f020446;

        public static final int u1f319 = 0x7f020447;

        public static final int u1f332 = 0x7f020448;

        public static final int u1f339 = 0x7f020449;

        public static final int u1f33b = 0x7f02044a;

        public static final int u1f349 = 0x7f02044b;

        public static final int u1f356 = 0x7f02044c;

        public static final int u1f35a = 0x7f02044d;

        public static final int u1f366 = 0x7f02044e;

        public static final int u1f36b = 0x7f02044f;

        public static final int u1f377 = 0x7f020450;

        public static final int u1f37b = 0x7f020451;

        public static final int u1f381 = 0x7f020452;

        public static final int u1f382 = 0x7f020453;

        public static final int u1f384 = 0x7f020454;

        public static final int u1f389 = 0x7f020455;

        public static final int u1f393 = 0x7f020456;

        public static final int u1f3a4 = 0x7f020457;

        public static final int u1f3b2 = 0x7f020458;

        public static final int u1f3b5 = 0x7f020459;

        public static final int u1f3c0 = 0x7f02045a;

        public static final int u1f3c2 = 0x7f02045b;

        public static final int u1f3e1 = 0x7f02045c;

        public static final int u1f434 = 0x7f02045d;

        public static final int u1f436 = 0x7f02045e;

        public static final int u1f437 = 0x7f02045f;

        public static final int u1f44a = 0x7f020460;

        public static final int u1f44c = 0x7f020461;

        public static final int u1f44d = 0x7f020462;

        public static final int u1f44e = 0x7f020463;

        public static final int u1f44f = 0x7f020464;

        public static final int u1f451 = 0x7f020465;

        public static final int u1f46a = 0x7f020466;

        public static final int u1f46b = 0x7f020467;

        public static final int u1f47b = 0x7f020468;

        public static final int u1f47c = 0x7f020469;

        public static final int u1f47d = 0x7f02046a;

        public static final int u1f47f = 0x7f02046b;

        public static final int u1f484 = 0x7f02046c;

        public static final int u1f48a = 0x7f02046d;

        public static final int u1f48b = 0x7f02046e;

        public static final int u1f48d = 0x7f02046f;

        public static final int u1f494 = 0x7f020470;

        public static final int u1f4a1 = 0x7f020471;

        public static final int u1f4a2 = 0x7f020472;

        public static final int u1f4a3 = 0x7f020473;

        public static final int u1f4a4 = 0x7f020474;

        public static final int u1f4a9 = 0x7f020475;

        public static final int u1f4aa = 0x7f020476;

        public static final int u1f4b0 = 0x7f020477;

        public static final int u1f4da = 0x7f020478;

        public static final int u1f4de = 0x7f020479;

        public static final int u1f4e2 = 0x7f02047a;

        public static final int u1f525 = 0x7f02047b;

        public static final int u1f52b = 0x7f02047c;

        public static final int u1f556 = 0x7f02047d;

        public static final int u1f600 = 0x7f02047e;

        public static final int u1f601 = 0x7f02047f;

        public static final int u1f602 = 0x7f020480;

        public static final int u1f603 = 0x7f020481;

        public static final int u1f605 = 0x7f020482;

        public static final int u1f606 = 0x7f020483;

        public static final int u1f607 = 0x7f020484;

        public static final int u1f608 = 0x7f020485;

        public static final int u1f609 = 0x7f020486;

        public static final int u1f60a = 0x7f020487;

        public static final int u1f60b = 0x7f020488;

        public static final int u1f60c = 0x7f020489;

        public static final int u1f60d = 0x7f02048a;

        public static final int u1f60e = 0x7f02048b;

        public static final int u1f60f = 0x7f02048c;

        public static final int u1f611 = 0x7f02048d;

        public static final int u1f612 = 0x7f02048e;

        public static final int u1f613 = 0x7f02048f;

        public static final int u1f614 = 0x7f020490;

        public static final int u1f615 = 0x7f020491;

        public static final int u1f616 = 0x7f020492;

        public static final int u1f618 = 0x7f020493;

        public static final int u1f61a = 0x7f020494;

        public static final int u1f61c = 0x7f020495;

        public static final int u1f61d = 0x7f020496;

        public static final int u1f61e = 0x7f020497;

        public static final int u1f61f = 0x7f020498;

        public static final int u1f621 = 0x7f020499;

        public static final int u1f622 = 0x7f02049a;

        public static final int u1f623 = 0x7f02049b;

        public static final int u1f624 = 0x7f02049c;

        public static final int u1f628 = 0x7f02049d;

        public static final int u1f629 = 0x7f02049e;

        public static final int u1f62a = 0x7f02049f;

        public static final int u1f62b = 0x7f0204a0;

        public static final int u1f62c = 0x7f0204a1;

        public static final int u1f62d = 0x7f0204a2;

        public static final int u1f62e = 0x7f0204a3;

        public static final int u1f62f = 0x7f0204a4;

        public static final int u1f630 = 0x7f0204a5;

        public static final int u1f631 = 0x7f0204a6;

        public static final int u1f632 = 0x7f0204a7;

        public static final int u1f633 = 0x7f0204a8;

        public static final int u1f634 = 0x7f0204a9;

        public static final int u1f635 = 0x7f0204aa;

        public static final int u1f636 = 0x7f0204ab;

        public static final int u1f637 = 0x7f0204ac;

        public static final int u1f648 = 0x7f0204ad;

        public static final int u1f649 = 0x7f0204ae;

        public static final int u1f64a = 0x7f0204af;

        public static final int u1f64f = 0x7f0204b0;

        public static final int u1f680 = 0x7f0204b1;

        public static final int u1f6ab = 0x7f0204b2;

        public static final int u1f6b2 = 0x7f0204b3;

        public static final int u1f6bf = 0x7f0204b4;

        public static final int u23f0 = 0x7f0204b5;

        public static final int u23f3 = 0x7f0204b6;

        public static final int u2600 = 0x7f0204b7;

        public static final int u2601 = 0x7f0204b8;

        public static final int u2614 = 0x7f0204b9;

        public static final int u2615 = 0x7f0204ba;

        public static final int u261d = 0x7f0204bb;

        public static final int u263a = 0x7f0204bc;

        public static final int u26a1 = 0x7f0204bd;

        public static final int u26bd = 0x7f0204be;

        public static final int u26c4 = 0x7f0204bf;

        public static final int u26c5 = 0x7f0204c0;

        public static final int u270a = 0x7f0204c1;

        public static final int u270b = 0x7f0204c2;

        public static final int u270c = 0x7f0204c3;

        public static final int u270f = 0x7f0204c4;

        public static final int u2744 = 0x7f0204c5;

        public static final int u2b50 = 0x7f0204c6;

        public static final int umeng_common_gradient_green = 0x7f0204c7;

        public static final int umeng_common_gradient_orange = 0x7f0204c8;

        public static final int umeng_common_gradient_red = 0x7f0204c9;

        public static final int umeng_update_btn_check_off_focused_holo_light = 0x7f0204ca;

        public static final int umeng_update_btn_check_off_holo_light = 0x7f0204cb;

        public static final int umeng_update_btn_check_off_pressed_holo_light = 0x7f0204cc;

        public static final int umeng_update_btn_check_on_focused_holo_light = 0x7f0204cd;

        public static final int umeng_update_btn_check_on_holo_light = 0x7f0204ce;

        public static final int umeng_update_btn_check_on_pressed_holo_light = 0x7f0204cf;

        public static final int umeng_update_button_cancel_bg_focused = 0x7f0204d0;

        public static final int umeng_update_button_cancel_bg_normal = 0x7f0204d1;

        public static final int umeng_update_button_cancel_bg_selector = 0x7f0204d2;

        public static final int umeng_update_button_cancel_bg_tap = 0x7f0204d3;

        public static final int umeng_update_button_check_selector = 0x7f0204d4;

        public static final int umeng_update_button_close_bg_selector = 0x7f0204d5;

        public static final int umeng_update_button_ok_bg_focused = 0x7f0204d6;

        public static final int umeng_update_button_ok_bg_normal = 0x7f0204d7;

        public static final int umeng_update_button_ok_bg_selector = 0x7f0204d8;

        public static final int umeng_update_button_ok_bg_tap = 0x7f0204d9;

        public static final int umeng_update_close_bg_normal = 0x7f0204da;

        public static final int umeng_update_close_bg_tap = 0x7f0204db;

        public static final int umeng_update_dialog_bg = 0x7f0204dc;

        public static final int umeng_update_title_bg = 0x7f0204dd;

        public static final int umeng_update_wifi_disable = 0x7f0204de;

        public static final int update_progress = 0x7f0204df;

        public static final int update_red_point = 0x7f0204e0;

        public static final int user_detail_chat_selector = 0x7f0204e1;

        public static final int user_detail_share_selector = 0x7f0204e2;

        public static final int user_detail_share_textcolor_selector = 0x7f0204e3;

        public static final int user_panel_bg = 0x7f0204e4;

        public static final int user_panel_btn_bg = 0x7f0204e5;

        public static final int user_panel_portrait_bg = 0x7f0204e6;

        public static final int user_skill_detail_photo_indicator_bg = 0x7f0204e7;

        public static final int user_skill_detail_title_btn_bg = 0x7f0204e8;

        public static final int user_verify = 0x7f0204e9;

        public static final int userdetail_bg_bottom = 0x7f0204ea;

        public static final int video_definition_bg = 0x7f0204eb;

        public static final int video_fullscreen_btn_normal = 0x7f0204ec;

        public static final int video_fullscreen_btn_pressed = 0x7f0204ed;

        public static final int video_fullscreen_btn_selector = 0x7f0204ee;

        public static final int video_recorder_start_btn = 0x7f0204ef;

        public static final int video_recorder_stop_btn = 0x7f0204f0;

        public static final int video_top_bg_gradient = 0x7f0204f1;

        public static final int voice_cancel_btn_normal = 0x7f0204f2;

        public static final int voice_cancel_btn_pressed = 0x7f0204f3;

        public static final int voice_cancel_btn_selector = 0x7f0204f4;

        public static final int voice_continue_record_btn_normal = 0x7f0204f5;

        public static final int voice_continue_record_btn_pressed = 0x7f0204f6;

        public static final int voice_continue_record_btn_selector = 0x7f0204f7;

        public static final int voice_hint_bg = 0x7f0204f8;

        public static final int voice_length_bg = 0x7f0204f9;

        public static final int voice_ok_btn_normal = 0x7f0204fa;

        public static final int voice_ok_btn_pressed = 0x7f0204fb;

        public static final int voice_ok_btn_selector = 0x7f0204fc;

        public static final int voice_pause_record_btn_normal = 0x7f0204fd;

        public static final int voice_pause_record_btn_pressed = 0x7f0204fe;

        public static final int voice_pause_record_btn_selector = 0x7f0204ff;

        public static final int voice_play_icon_1 = 0x7f020500;

        public static final int voice_play_icon_2 = 0x7f020501;

        public static final int voice_play_icon_3 = 0x7f020502;

        public static final int voice_start_record_btn_normal = 0x7f020503;

        public static final int voice_start_record_btn_pressed = 0x7f020504;

        public static final int voice_start_record_btn_selector = 0x7f020505;

        public static final int webview_progress_bar = 0x7f020506;

        public static final int white_arrow_left = 0x7f020507;

        public static final int white_arrow_right = 0x7f020508;

        public static final int white_rounded_rectangle_shape = 0x7f020509;

        public static final int white_rounded_rectangle_shape_8_radius = 0x7f02050a;

        public static final int transparent = 0x7f020511;

        public static final int white = 0x7f020512;

        public static final int white_alpha20 = 0x7f020513;

    }

}
