package com.nordavel.yuenr;

/**
 * Resource identifier constants: styleable, xml, style and string resources.
 */
public final class R {

    public static final class styleable {

        public static final int[] SwipeBackLayout = { 0x7f01006a, 0x7f01006b, 0x7f01006c, 0x7f01006d,
                                                      0x7f01006e };
        public static final int SwipeBackLayout_edge_size = 0;
        public static final int SwipeBackLayout_edge_flag = 1;
        public static final int SwipeBackLayout_shadow_left = 2;
        public static final int SwipeBackLayout_shadow_right = 3;
        public static final int SwipeBackLayout_shadow_bottom = 4;

        public static final int[] scale_size = { 0x7f010087 };
        public static final int scale_size_scaleValue = 0;

        public static final int[] PagerSlidingTabStrip = { 0x7f010038, 0x7f010039, 0x7f01003a,
                                                           0x7f01003b, 0x7f01003c, 0x7f01003d,
                                                           0x7f01003e, 0x7f01003f, 0x7f010040,
                                                           0x7f010041, 0x7f010042, 0x7f010043,
                                                           0x7f010044, 0x7f010045 };

        public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0;
        public static final int PagerSlidingTabStrip_pstsUnderlineColor = 1;
        public static final int PagerSlidingTabStrip_pstsDividerColor = 2;
        public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 3;
        public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 4;
        public static final int PagerSlidingTabStrip_pstsDividerPadding = 5;
        public static final int PagerSlidingTabStrip_pstsDividerWidth = 6;
        public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 7;
        public static final int PagerSlidingTabStrip_pstsTabPaddingTopBottom = 8;
        public static final int PagerSlidingTabStrip_pstsScrollOffset = 9;
        public static final int PagerSlidingTabStrip_pstsTabBackground = 10;
        public static final int PagerSlidingTabStrip_pstsShouldExpand = 11;
        public static final int PagerSlidingTabStrip_pstsTextAllCaps = 12;
        public static final int PagerSlidingTabStrip_selectedTabTextColor = 13;

        public static final int[] TitleTabStrip = { 0x7f010073, 0x7f010074, 0x7f010075,
                                                    0x7f010076, 0x7f010077, 0x7f010078,
                                                    0x7f010079, 0x7f01007a, 0x7f01007b,
                                                    0x7f01007c, 0x7f01007d };
        public static final int TitleTabStrip_ttsTabTitles = 0;
        public static final int TitleTabStrip_ttsIndicatorColor = 1;
        public static final int TitleTabStrip_ttsTabTextPressedColor = 2;
        public static final int TitleTabStrip_ttsUnderlineColor = 3;
        public static final int TitleTabStrip_ttsDividerColor = 4;
        public static final int TitleTabStrip_ttsIndicatorHeight = 5;
        public static final int TitleTabStrip_ttsUnderlineHeight = 6;
        public static final int TitleTabStrip_ttsDividerPadding = 7;
        public static final int TitleTabStrip_ttsTabPaddingLeftRight = 8;
        public static final int TitleTabStrip_ttsTabBackground = 9;
        public static final int TitleTabStrip_ttsShouldExpand = 10;

        public static final int[] CircleImageView = { 0x7f010021, 0x7f010022, 0x7f010023 };
        public static final int CircleImageView_border_width = 0;
        public static final int CircleImageView_border_color = 1;
        public static final int CircleImageView_border_overlay = 2;

        public static final int[] FastListView = { 0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b,
                                                   0x7f01002c, 0x7f01002d, 0x7f01002e };
        public static final int FastListView_supportSwipe = 0;
        public static final int FastListView_supportFresh = 1;
        public static final int FastListView_support_load = 2;
        public static final int FastListView_fastItemHeight = 3;
        public static final int FastListView_dividerHeight = 4;
        public static final int FastListView_dividerDrawalbe = 5;
        public static final int FastListView_fastSwipeWidth = 6;

        public static final int[] PullToRefresh = { 0x7f010046, 0x7f010047,
                                                   0x7f010048, 0x7f010049, 0x7f01004a,
                                                   0x7f01004b, 0x7f01004c, 0x7f01004d, 0x7f01004e,
                                                   0x7f01004f, 0x7f010050, 0x7f010051,
                                                   0x7f010052, 0x7f010053,
                                                   0x7f010054, 0x7f010055,
                                                   0x7f010056, 0x7f010057, 0x7f010058 };

        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrDrawableStart = 7;
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        public static final int PullToRefresh_ptrOverScroll = 9;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        public static final int PullToRefresh_ptrDrawableTop = 17;
        public static final int PullToRefresh_ptrDrawableBottom = 18;

        public static final int[] FocusImageView = { 0x7f010034, 0x7f010035, 0x7f010036 };
        public static final int FocusImageView_focus_focusing_id = 0;
        public static final int FocusImageView_focus_success_id = 1;
        public static final int FocusImageView_focus_fail_id = 2;

        public static final int[] AsyncImageView = { 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005,
                                                    0x7f010006 };

        public static final int AsyncImageView_RCMinShortSideSize = 0;
        public static final int AsyncImageView_RCCornerRadius = 1;
        public static final int AsyncImageView_RCMask = 2;
        public static final int AsyncImageView_RCShape = 3;
        public static final int AsyncImageView_RCDefDrawable = 4;
        public static final int[] RongExtension = { 0x7f01005d };
        public static final int RongExtension_RCStyle = 0;


        public static final int[] ViewFlow = { 0x7f01007e };
        public static final int ViewFlow_sidebuffer = 0;

        public static final int[] HorizontalListView = { 0x010100e0, 0x01010129, 0x010103a5, 0x7f010037 };
        public static final int HorizontalListView_android_fadingEdgeLength = 0;
        public static final int HorizontalListView_android_divider = 1;
        public static final int HorizontalListView_android_requiresFadingEdge = 2;
        public static final int HorizontalListView_dividerWidth = 3;

        public static final int[] FlowLayout = { 0x010100af, 0x010100c4, 0x7f01002f, 0x7f010030, 0x7f010031 };
        public static final int FlowLayout_android_gravity = 0;
        public static final int FlowLayout_android_orientation = 1;
        public static final int FlowLayout_layoutDirection = 2;
        public static final int FlowLayout_debugDraw = 3;
        public static final int FlowLayout_weightDefault = 4;

        public static final int[] FlowLayout_LayoutParams = { 0x010100b3, 0x7f010032, 0x7f010033 };
        public static final int FlowLayout_LayoutParams_android_layout_gravity = 0;
        public static final int FlowLayout_LayoutParams_layout_newLine = 1;
        public static final int FlowLayout_LayoutParams_layout_weight = 2;

        public static final int[] CircleFlowIndicator = new int[] { 0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b,
                                                                   0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f,
                                                                   0x7f010020 };

        public static final int CircleFlowIndicator_activeColor = 0;
        public static final int CircleFlowIndicator_inactiveColor = 1;
        public static final int CircleFlowIndicator_radius = 2;
        public static final int CircleFlowIndicator_spacing = 3;
        public static final int CircleFlowIndicator_centered = 4;
        public static final int CircleFlowIndicator_fadeOut = 5;
        public static final int CircleFlowIndicator_inactiveType = 6;
        public static final int CircleFlowIndicator_activeType = 7;
        public static final int CircleFlowIndicator_snap = 8;

        public static final int[] TempImageView = { 0x7f010072 };
        public static final int TempImageView_animat_id = 0;

        public static final int[] SwitchButton = { 0x7f01006f, 0x7f010070, 0x7f010071 };
        public static final int SwitchButton_bmWidth = 0;
        public static final int SwitchButton_bmHeight = 1;
        public static final int SwitchButton_isHintPressed = 2;

        public static final int[] CropImageView = { 0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027 };
        public static final int CropImageView_showCircle = 2;
        public static final int CropImageView_showThirds = 1;
        public static final int CropImageView_highlightColor = 0;
        public static final int CropImageView_showHandles = 3;

        public static final int[] BubbleView = { 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
                                                 0x7f01000c };
        public static final int BubbleView_arrowWidth = 0;
        public static final int BubbleView_arrowHeight = 2;
        public static final int BubbleView_angle = 1;
        public static final int BubbleView_arrowPosition = 3;
        public static final int BubbleView_bubbleColor = 4;
        public static final int BubbleView_arrowLocation = 5;

        public static final int[] CardView = { 0x0101013f, 0x01010140, 0x7f01000d, 0x7f01000e, 0x7f01000f,
                                               0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014,
                                               0x7f010015, 0x7f010016, 0x7f010017 };
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_cardUseCompatPadding = 6;
        public static final int CardView_cardPreventCornerOverlap = 7;
        public static final int CardView_contentPadding = 8;
        public static final int CardView_contentPaddingLeft = 9;
        public static final int CardView_contentPaddingRight = 10;
        public static final int CardView_contentPaddingTop = 11;
        public static final int CardView_contentPaddingBottom = 12;
        public static final int CardView_android_minWidth = 0;
        public static final int CardView_android_minHeight = 1;

        public static final int[] RecyclerView = { 0x010100c4, 0x7f010059, 0x7f01005a, 0x7f01005b, 0x7f01005c };
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_spanCount = 2;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_stackFromEnd = 4;
        public static final int RecyclerView_layoutManager = 1;

        public static final int[] tag = { 0x7f010088, 0x7f010089, 0x7f01008a, 0x7f01008b, 0x7f01008c };
        public static final int tag_textSize = 0;
        public static final int tag_horizontalSpacing = 1;
        public static final int tag_verticalSpacing = 2;
        public static final int tag_paddingTopBottom = 3;
        public static final int tag_paddLeftRight = 4;

        public static final int[] gridPasswordView = { 0x7f01007f, 0x7f010080, 0x7f010081, 0x7f010082,
                                                       0x7f010083, 0x7f010084, 0x7f010085, 0x7f010086 };
        public static final int gridPasswordView_gridTextColor = 0;
        public static final int gridPasswordView_gridTextSize = 1;
        public static final int gridPasswordView_lineColor = 2;
        public static final int gridPasswordView_gridColor = 3;
        public static final int gridPasswordView_lineWidth = 4;
        public static final int gridPasswordView_passwordLength = 5;
        public static final int gridPasswordView_passwordTransformation = 6;
        public static final int gridPasswordView_passwordType = 7;

        public static final int[] RoundedImageView = { 0x0101011d, 0x7f01005e, 0x7f01005f,
                                                      0x7f010060, 0x7f010061,
                                                      0x7f010062, 0x7f010063, 0x7f010064,
                                                      0x7f010065, 0x7f010066, 0x7f010067, 0x7f010068,
                                                      0x7f010069, };
        public static final int RoundedImageView_android_scaleType = 0;
        public static final int RoundedImageView_riv_corner_radius = 1;
        public static final int RoundedImageView_riv_corner_radius_top_left = 2;
        public static final int RoundedImageView_riv_corner_radius_top_right = 3;
        public static final int RoundedImageView_riv_corner_radius_bottom_left = 4;
        public static final int RoundedImageView_riv_corner_radius_bottom_right = 5;
        public static final int RoundedImageView_riv_border_width = 6;
        public static final int RoundedImageView_riv_border_color = 7;
        public static final int RoundedImageView_riv_mutate_background = 8;
        public static final int RoundedImageView_riv_oval = 9;
        public static final int RoundedImageView_riv_tile_mode = 10;
        public static final int RoundedImageView_riv_tile_mode_x = 11;
        public static final int RoundedImageView_riv_tile_mode_y = 12;
    }

    public static final class xml {

        public static final int rc_file_path = 0x7f050000;

    }

    public static final class string {

        public static final int UMAppUpdate = 0x7f0700f0;
        public static final int UMBreak_Network = 0x7f0700f1;
        public static final int UMDialog_InstallAPK = 0x7f0700f2;
        public static final int UMGprsCondition = 0x7f0700f3;
        public static final int UMIgnore = 0x7f0700f4;
        public static final int UMNewVersion = 0x7f0700f5;
        public static final int UMNotNow = 0x7f0700f6;
        public static final int UMTargetSize = 0x7f0700f7;
        public static final int UMToast_IsUpdating = 0x7f0700f8;
        public static final int UMUpdateContent = 0x7f0700f9;
        public static final int UMUpdateNow = 0x7f0700fa;
        public static final int UMUpdateSize = 0x7f0700fb;
        public static final int UMUpdateTitle = 0x7f0700fc;

        public static final int Files = 0x7f07010b;
        public static final int Image = 0x7f07010c;
        public static final int Is_download_voice_click_later = 0x7f07010d;
        public static final int Recording_without_permission = 0x7f07010e;
        public static final int Send_voice_need_sdcard_support = 0x7f07010f;
        public static final int The_recording_time_is_too_short = 0x7f070110;
        public static final int Thumbnail = 0x7f070111;
        public static final int Video = 0x7f070113;

        public static final int UMUpdateCheck = 0x7f070112;
        public static final int abroad = 0x7f070114;
        public static final int access_failed = 0x7f070115;
        public static final int accontd_third_wfb = 0x7f070116;
        public static final int accound_third_more = 0x7f070117;
        public static final int accound_third_soucang = 0x7f070118;
        public static final int account_amount = 0x7f070119;
        public static final int account_balance_not_enough = 0x7f07011a;
        public static final int account_balance_num = 0x7f07011b;
        public static final int account_bebanner = 0x7f07011c;
        public static final int account_rest_amount = 0x7f07011d;
        public static final int account_second_fansgroup = 0x7f07011e;
        public static final int account_second_fxiao = 0x7f07011f;
        public static final int account_second_jfen = 0x7f070120;
        public static final int account_second_orderlist = 0x7f070121;
        public static final int account_second_selection = 0x7f070122;
        public static final int account_second_studylist = 0x7f070123;
        public static final int account_second_wallet = 0x7f070124;
        public static final int account_third_fb = 0x7f070125;
        public static final int accumulated_earnings = 0x7f070126;
        public static final int activity = 0x7f070127;
        public static final int activity_add_address = 0x7f070128;
        public static final int activity_address = 0x7f070129;
        public static final int activity_category = 0x7f07012a;
        public static final int activity_detail = 0x7f07012b;
        public static final int activity_new = 0x7f07012c;
        public static final int activity_no_data_tag = 0x7f07012d;
        public static final int activity_notification_title = 0x7f07012e;
        public static final int activity_start_time = 0x7f07012f;
        public static final int activity_title = 0x7f070130;
        public static final int add_address = 0x7f070131;
        public static final int add_address_top = 0x7f070132;
        public static final int add_audio = 0x7f070133;
        public static final int add_avatar = 0x7f070134;
        public static final int add_award = 0x7f070135;
        public static final int add_can_appoint_time = 0x7f070136;
        public static final int add_content_title_requirement_description = 0x7f070137;
        public static final int add_content_title_skill_consideration = 0x7f070138;
        public static final int add_content_title_skill_description = 0x7f070139;
        public static final int add_cover = 0x7f07013a;
        public static final int add_distributor_tips = 0x7f07013b;
        public static final int add_education = 0x7f07013c;
        public static final int add_extra_tips = 0x7f07013d;
        public static final int add_follow = 0x7f07013e;
        public static final int add_idcard_picture_label = 0x7f07013f;
        public static final int add_image_tips = 0x7f070140;
        public static final int add_image_title = 0x7f070141;
        public static final int add_live_picture_label = 0x7f070142;
        public static final int add_manager = 0x7f070143;
        public static final int add_photo = 0x7f070144;
        public static final int add_picture_example_label = 0x7f070145;
        public static final int add_picture_example_page_title = 0x7f070146;
        public static final int add_picture_example_page_url = 0x7f070147;
        public static final int add_picture_optional_label = 0x7f070148;
        public static final int add_picture_required_label = 0x7f070149;
        public static final int add_related_services = 0x7f07014a;
        public static final int add_section = 0x7f07014b;
        public static final int add_service_price_set = 0x7f07014c;
        public static final int add_skill_tips = 0x7f07014d;
        public static final int add_skill_title = 0x7f07014e;
        public static final int add_tag = 0x7f07014f;
        public static final int add_video = 0x7f070150;
        public static final int add_work = 0x7f070151;
        public static final int added = 0x7f070152;
        public static final int album_title = 0x7f070153;
        public static final int ali_pay_processing = 0x7f070154;
        public static final int all = 0x7f070155;
        public static final int all_category_title = 0x7f070156;
        public static final int all_distributor = 0x7f070157;
        public static final int all_distributor_number = 0x7f070158;
        public static final int all_photos = 0x7f070159;
        public static final int all_qa_group_members_count = 0x7f07015a;
        public static final int already_ban_say = 0x7f07015b;
        public static final int already_followed = 0x7f07015c;
        public static final int anchor_leave_temporarily = 0x7f07015d;
        public static final int anchor_no_available_services = 0x7f07015e;
        public static final int anchor_notification = 0x7f07015f;
        public static final int anchor_notification_show = 0x7f070160;
        public static final int anchor_on_road = 0x7f070161;
        public static final int app_name = 0x7f070162;
        public static final int apply_deadline = 0x7f070163;
        public static final int apply_publisher_for_micro_skill = 0x7f070164;
        public static final int apply_refund_bottom_label_1 = 0x7f070165;
        public static final int apply_refund_bottom_label_2 = 0x7f070166;
        public static final int apply_refund_bottom_label_3 = 0x7f070167;
        public static final int apply_refund_bottom_sell_label_2 = 0x7f070168;
        public static final int apply_refund_bottom_sell_label_3 = 0x7f070169;
    }

    public static final class style {

        public static final int ActionSheetDialogAnimation = 0x7f080001;
        public static final int AppBaseTheme = 0x7f080002;

        public static final int AppTheme = 0x7f080003;
        public static final int Base_CardView = 0x7f080004;

        public static final int CardView = 0x7f080000;
        public static final int CardView_Dark = 0x7f080005;
        public static final int CardView_Light = 0x7f080006;

        public static final int FullScreenTheme = 0x7f080007;

        public static final int GridPasswordView = 0x7f080008;

        public static final int GridPasswordView_Divider = 0x7f080009;
        public static final int GridPasswordView_EditText = 0x7f08000a;
        public static final int GridPasswordView_TextView = 0x7f08000b;

        public static final int RCTheme = 0x7f08000c;
        public static final int RCTheme_Message_RichContent_TextView = 0x7f08000d;
        public static final int RCTheme_Message_TextView = 0x7f08000e;
        public static final int RCTheme_Message_Username_TextView = 0x7f08000f;
        public static final int RCTheme_MessageTime = 0x7f080010;
        public static final int RCTheme_Notification = 0x7f080011;
        public static final int RCTheme_TextView = 0x7f080012;

        public static final int RCTheme_TextView_Large = 0x7f080013;
        public static final int RCTheme_TextView_Large_Inverse = 0x7f080014;
        public static final int RCTheme_TextView_Medium = 0x7f080015;
        public static final int RCTheme_TextView_New = 0x7f080016;
        public static final int RCTheme_TextView_Small = 0x7f080017;

        public static final int RcDialog = 0x7f080018;

        public static final int SwipeBackLayout = 0x7f080019;

        public static final int chat_ack_style = 0x7f08001a;
        public static final int chat_avatar_style = 0x7f08001b;
        public static final int chat_delivered_style = 0x7f08001c;
        public static final int chat_progress_style = 0x7f08001d;
        public static final int chat_send_failed_style = 0x7f08001e;
        public static final int chat_text_content_style = 0x7f08001f;
        public static final int chat_text_date_style = 0x7f080020;

        public static final int common_item_arrow = 0x7f080021;
        public static final int common_item_content = 0x7f080022;
        public static final int common_item_lable = 0x7f080023;
        public static final int common_item_lable_center = 0x7f080024;
        public static final int common_item_lable_center_time = 0x7f080025;
        public static final int common_item_lable_left = 0x7f080026;
        public static final int common_item_layout = 0x7f080027;

        public static final int dialog_fullscreen = 0x7f080028;
        public static final int dialogstyle = 0x7f080029;

        public static final int get_sms_code_button = 0x7f08002a;

        public static final int horizontal_dark_grey_divider = 0x7f08002b;
        public static final int horizontal_grey_divider = 0x7f08002c;
        public static final int horizontal_light_thin_divider = 0x7f08002d;

        public static final int no_title_dialog = 0x7f08002e;

        public static final int orange_button = 0x7f08002f;
        public static final int orange_round_button = 0x7f080030;

        public static final int popup_window_anim = 0x7f080031;
        public static final int publish_live_horizontal_line = 0x7f080032;
        public static final int publish_live_item_arrow = 0x7f080033;
        public static final int publish_live_item_info = 0x7f080034;
        public static final int publish_live_item_layout = 0x7f080035;
        public static final int publish_live_item_text = 0x7f080036;
        public static final int publish_live_section = 0x7f080037;
        public static final int publish_live_share = 0x7f080038;
        public static final int publish_skill_item_info = 0x7f080039;
        public static final int publish_skill_item_layout = 0x7f08003a;
        public static final int publish_skill_item_text = 0x7f08003b;
        public static final int rating_bar = 0x7f08003c;
        public static final int rc_ac_file_manager_image_style = 0x7f08003d;
        public static final int rc_ac_file_manager_line = 0x7f08003e;
        public static final int rc_ac_file_manager_style = 0x7f08003f;
        public static final int rc_ac_file_manager_title = 0x7f080040;
        public static final int rc_cs_rating_bar = 0x7f080041;
        public static final int rc_pb_file_download_progress = 0x7f080042;

        public static final int time_edit_style = 0x7f080043;
        public static final int time_manager_week = 0x7f080044;

        public static final int title_bg_info = 0x7f080045;
        public static final int title_info = 0x7f080046;
        public static final int vertical_dark_grey_divider = 0x7f080047;
        public static final int vertical_grey_divider = 0x7f080048;
        public static final int vertical_light_thin_divider = 0x7f080049;
        public static final int window_anim = 0x7f08004a;

    }

}
