/*
 * Maps resource names to fixed int identifiers, grouped by resource kind into nested holder
 * classes that hold only constants, with no methods or mutable state of their own. Every scalar
 * value follows the Android resource ID layout 0xPPTTEEEE: package byte 0x7f, one type byte shared
 * by every entry of a nested class, and a 16-bit entry index. The Styleable arrays at the end are
 * built from Attr constants, and each companion index constant names a position in its array, so
 * Attr and Styleable must change together. The int fields are compile-time constants, which the
 * Java compiler inlines into any class that reads them.
 */
package unnamed;

/**
 * Acts purely as a namespace, reached as Resources2.Kind.name. Because each scalar is a constant
 * expression, it can be used as a switch case label. A class compiled against an old value keeps
 * that old number until it is recompiled, so changing a value here does not reach already-compiled
 * callers.
 */
public final class Resources2 {
    /**
     * Every entry here has type byte 0x04. For example, focusview_show = 0x7f040002 splits into
     * package 0x7f, type 0x04 and entry index 0x0002. The indices are sparse (2, 0x10, 0x11, 0x16,
     * 0x17, 0x18), so the gaps carry no meaning, and entries must not be renumbered to close them.
     */
    public static final class Anim {
        public static final int focusview_show=0x7f040002;
        public static final int slide_in_from_bottom=0x7f040010;
        public static final int slide_in_from_top=0x7f040011;
        public static final int slide_out_to_bottom=0x7f040016;
        public static final int slide_out_to_top=0x7f040017;
        public static final int tempview_show=0x7f040018;
    }
    /**
     * Every entry has type byte 0x01, and these values are the building blocks of the Styleable
     * arrays below. The source order is roughly alphabetical, not numeric, so the position an
     * attribute takes in a Styleable array comes from its ID, not from where it is declared here.
     */
    public static final class Attr {
        /**
         * SwipeBackLayoutStyle has the lowest index, 0x0000, and sits in no Styleable array, so no
         * index constant below refers to it.
         */
        public static final int SwipeBackLayoutStyle=0x7f010000;
        /**
         * activeColor (0x18) is the smallest of the nine IDs 0x18 to 0x20 that make up
         * CircleFlowIndicator, which is why it takes position 0 there.
         */
        public static final int activeColor=0x7f010018;
        public static final int activeType=0x7f01001f;
        public static final int animat_id=0x7f010072;
        public static final int centered=0x7f01001c;
        public static final int cropImageStyle=0x7f010001;
        public static final int debugDraw=0x7f010030;
        public static final int dividerWidth=0x7f010037;
        /**
         * edge_flag is 0x6b, one above edge_size (0x6a), so in the SwipeBackLayout array edge_size
         * is at 0 and edge_flag at 1, the reverse of their declaration order here.
         */
        public static final int edge_flag=0x7f01006b;
        public static final int edge_size=0x7f01006a;
        public static final int fadeOut=0x7f01001d;
        public static final int focus_fail_id=0x7f010036;
        public static final int focus_focusing_id=0x7f010034;
        public static final int focus_success_id=0x7f010035;
        /**
         * gridColor (0x82) is numerically after lineColor (0x81), so it lands at index 3 in
         * gridPasswordView even though its name sorts first alphabetically.
         */
        public static final int gridColor=0x7f010082;
        public static final int gridTextColor=0x7f01007f;
        public static final int gridTextSize=0x7f010080;
        public static final int highlightColor=0x7f010024;
        public static final int inactiveColor=0x7f010019;
        public static final int inactiveType=0x7f01001e;
        public static final int layoutDirection=0x7f01002f;
        public static final int layoutManager=0x7f010059;
        /**
         * layout_newLine (0x32) and layout_weight (0x33) are declared in this class.
         * Attr.layout_weight is therefore a different constant from android.R.attr.layout_weight,
         * even though the simple names match.
         */
        public static final int layout_newLine=0x7f010032;
        public static final int layout_weight=0x7f010033;
        public static final int lineColor=0x7f010081;
        public static final int lineWidth=0x7f010083;
        public static final int passwordLength=0x7f010084;
        public static final int passwordTransformation=0x7f010085;
        public static final int passwordType=0x7f010086;
        /**
         * The ptr-prefixed attributes occupy the contiguous run 0x46 to 0x58 with no gaps, which
         * is what lets the PullToRefresh indices below be computed by subtraction.
         */
        public static final int ptrAdapterViewBackground=0x7f010056;
        public static final int ptrAnimationStyle=0x7f010052;
        public static final int ptrDrawable=0x7f01004c;
        public static final int ptrDrawableBottom=0x7f010058;
        public static final int ptrDrawableEnd=0x7f01004e;
        public static final int ptrDrawableStart=0x7f01004d;
        public static final int ptrDrawableTop=0x7f010057;
        public static final int ptrHeaderBackground=0x7f010047;
        public static final int ptrHeaderSubTextColor=0x7f010049;
        public static final int ptrHeaderTextAppearance=0x7f010050;
        public static final int ptrHeaderTextColor=0x7f010048;
        public static final int ptrListViewExtrasEnabled=0x7f010054;
        public static final int ptrMode=0x7f01004a;
        public static final int ptrOverScroll=0x7f01004f;
        public static final int ptrRefreshableViewBackground=0x7f010046;
        public static final int ptrRotateDrawableWhilePulling=0x7f010055;
        public static final int ptrScrollingWhileRefreshingEnabled=0x7f010053;
        public static final int ptrShowIndicator=0x7f01004b;
        public static final int ptrSubHeaderTextAppearance=0x7f010051;
        /**
         * radius (0x1a) and spacing (0x1b) are consecutive, so they take positions 2 and 3 in
         * CircleFlowIndicator.
         */
        public static final int radius=0x7f01001a;
        public static final int reverseLayout=0x7f01005b;
        /**
         * The riv-prefixed attributes run contiguously from 0x5e to 0x69, directly after the
         * platform scaleType entry in the RoundedImageView array.
         */
        public static final int riv_border_color=0x7f010064;
        public static final int riv_border_width=0x7f010063;
        public static final int riv_corner_radius=0x7f01005e;
        public static final int riv_corner_radius_bottom_left=0x7f010061;
        public static final int riv_corner_radius_bottom_right=0x7f010062;
        public static final int riv_corner_radius_top_left=0x7f01005f;
        public static final int riv_corner_radius_top_right=0x7f010060;
        public static final int riv_mutate_background=0x7f010065;
        public static final int riv_oval=0x7f010066;
        public static final int riv_tile_mode=0x7f010067;
        public static final int riv_tile_mode_x=0x7f010068;
        public static final int riv_tile_mode_y=0x7f010069;
        /**
         * The attribute shadow_bottom (0x7f01006e) shares its simple name with
         * Drawable2.shadow_bottom (0x7f0203e2), yet the two values differ in both type byte and
         * index. Code in this file must qualify the name by its nested class to get the intended
         * one.
         */
        public static final int shadow_bottom=0x7f01006e;
        public static final int shadow_left=0x7f01006c;
        public static final int shadow_right=0x7f01006d;
        public static final int showCircle=0x7f010026;
        public static final int showHandles=0x7f010027;
        public static final int showThirds=0x7f010025;
        /**
         * sidebuffer (0x7e) is the only attribute in the one-element ViewFlow array.
         */
        public static final int sidebuffer=0x7f01007e;
        public static final int snap=0x7f010020;
        public static final int spacing=0x7f01001b;
        public static final int spanCount=0x7f01005a;
        public static final int stackFromEnd=0x7f01005c;
        public static final int weightDefault=0x7f010031;
    }
    /**
     * Every entry has type byte 0x09.
     */
    public static final class Dimen {
        public static final int divider_size=0x7f090012;
        public static final int header_footer_left_right_padding=0x7f090013;
        public static final int header_footer_top_bottom_padding=0x7f090014;
        public static final int indicator_corner_radius=0x7f09001d;
        public static final int indicator_internal_padding=0x7f09001e;
        public static final int indicator_right_padding=0x7f09001f;
        public static final int item_touch_helper_max_drag_scroll_per_frame=0x7f090020;
        public static final int item_touch_helper_swipe_escape_max_velocity=0x7f090021;
        public static final int item_touch_helper_swipe_escape_velocity=0x7f090022;
        public static final int time_indicator_right_padding=0x7f090066;
        /**
         * This entry has the smallest index in the class (0x000a) even though it is declared last.
         * Declaration order has no effect; only the values matter.
         */
        public static final int dgv_overlap_if_switch_straight_line=0x7f09000a;
    }
    /**
     * Every entry has type byte 0x02. Indices range from 0xa4 to 0x4de with large gaps, so
     * neighbours in this list are not neighbours in value.
     */
    public static final class Drawable2 {
        public static final int default_ptr_flip=0x7f0200a4;
        public static final int default_ptr_rotate=0x7f0200a5;
        public static final int focus_focus_failed=0x7f0200f5;
        public static final int focus_focused=0x7f0200f6;
        public static final int focus_focusing=0x7f0200f7;
        public static final int icon_rec=0x7f020191;
        public static final int indicator_arrow=0x7f02019e;
        public static final int indicator_bg_bottom=0x7f02019f;
        public static final int indicator_bg_top=0x7f0201a0;
        public static final int loading_pullrefresh=0x7f02021b;
        public static final int ptr_flip=0x7f020279;
        public static final int pullrefresh_loading_progress=0x7f020283;
        public static final int pullrefresh_logo=0x7f020284;
        /**
         * The three shadow entries use the same simple names as three Attr fields, but they are
         * drawable IDs (type 0x02), not attribute IDs (type 0x01). Passing one where the other is
         * expected yields a different resource, or none.
         */
        public static final int shadow_bottom=0x7f0203e2;
        public static final int shadow_left=0x7f0203e3;
        public static final int shadow_right=0x7f0203e4;
        public static final int tb_munion_icon=0x7f020414;
        public static final int tb_munion_item_selector=0x7f020415;
        /**
         * The entries from here to the end of the class have consecutive indices 0x4c7 to 0x4de,
         * one per name, with no gaps.
         */
        public static final int umeng_common_gradient_green=0x7f0204c7;
        public static final int umeng_common_gradient_orange=0x7f0204c8;
        public static final int umeng_common_gradient_red=0x7f0204c9;
        public static final int umeng_update_btn_check_off_focused_holo_light=0x7f0204ca;
        public static final int umeng_update_btn_check_off_holo_light=0x7f0204cb;
        public static final int umeng_update_btn_check_off_pressed_holo_light=0x7f0204cc;
        public static final int umeng_update_btn_check_on_focused_holo_light=0x7f0204cd;
        public static final int umeng_update_btn_check_on_holo_light=0x7f0204ce;
        public static final int umeng_update_btn_check_on_pressed_holo_light=0x7f0204cf;
        public static final int umeng_update_button_cancel_bg_focused=0x7f0204d0;
        public static final int umeng_update_button_cancel_bg_normal=0x7f0204d1;
        public static final int umeng_update_button_cancel_bg_selector=0x7f0204d2;
        public static final int umeng_update_button_cancel_bg_tap=0x7f0204d3;
        public static final int umeng_update_button_check_selector=0x7f0204d4;
        public static final int umeng_update_button_close_bg_selector=0x7f0204d5;
        public static final int umeng_update_button_ok_bg_focused=0x7f0204d6;
        public static final int umeng_update_button_ok_bg_normal=0x7f0204d7;
        public static final int umeng_update_button_ok_bg_selector=0x7f0204d8;
        public static final int umeng_update_button_ok_bg_tap=0x7f0204d9;
        public static final int umeng_update_close_bg_normal=0x7f0204da;
        public static final int umeng_update_close_bg_tap=0x7f0204db;
        public static final int umeng_update_dialog_bg=0x7f0204dc;
        public static final int umeng_update_title_bg=0x7f0204dd;
        public static final int umeng_update_wifi_disable=0x7f0204de;
    }
    /**
     * Every entry has type byte 0x0d. Some names denote views and others are plain words such as
     * left, both or never; whatever their role, each is simply an int of this type.
     */
    public static final class Id {
        public static final int ImageView_image=0x7f0d03f9;
        public static final int CropOverlayView=0x7f0d03fa;
        public static final int ad_image=0x7f0d06eb;
        /**
         * The small-index block 0x0059 to 0x0079 (from here through textWebPassword) is declared
         * in scattered order, so value order cannot be read from position in this list.
         */
        public static final int all=0x7f0d0075;
        public static final int always=0x7f0d005f;
        public static final int both=0x7f0d0064;
        public static final int bottom=0x7f0d0059;
        public static final int changing=0x7f0d0060;
        public static final int clamp=0x7f0d0072;
        public static final int dgv_wobble_tag=0x7f0d000a;
        public static final int disabled=0x7f0d0065;
        public static final int fill=0x7f0d005d;
        public static final int flip=0x7f0d006b;
        public static final int gridview=0x7f0d000b;
        public static final int item_touch_helper_previous_elevation=0x7f0d0011;
        public static final int left=0x7f0d005a;
        public static final int ltr=0x7f0d0062;
        public static final int manualOnly=0x7f0d0066;
        public static final int mirror=0x7f0d0073;
        public static final int never=0x7f0d0061;
        public static final int numberPassword=0x7f0d0076;
        public static final int pullDownFromTop=0x7f0d0067;
        public static final int pullFromEnd=0x7f0d0068;
        public static final int pullFromStart=0x7f0d0069;
        public static final int pullUpFromBottom=0x7f0d006a;
        public static final int repeat=0x7f0d0074;
        public static final int right=0x7f0d005b;
        public static final int rotate=0x7f0d006c;
        public static final int rtl=0x7f0d0063;
        public static final int scrollview=0x7f0d0052;
        public static final int stroke=0x7f0d005e;
        public static final int tempImageView=0x7f0d03d9;
        public static final int textPassword=0x7f0d0077;
        public static final int textVisiblePassword=0x7f0d0078;
        public static final int textWebPassword=0x7f0d0079;
        /**
         * The four pull_to_refresh entries, refresh_text_layout and fl_inner form the contiguous
         * run 0x061b to 0x0620. Here too, value order differs from declaration order.
         */
        public static final int pull_to_refresh_image=0x7f0d061c;
        public static final int pull_to_refresh_progress=0x7f0d061d;
        public static final int pull_to_refresh_text=0x7f0d061f;
        public static final int pull_to_refresh_sub_text=0x7f0d0620;
        public static final int refresh_text_layout=0x7f0d061e;
        public static final int fl_inner=0x7f0d061b;
        public static final int webview=0x7f0d0056;
        public static final int recordInfo=0x7f0d03db;
        public static final int swipe=0x7f0d06ea;
        public static final int cameraView=0x7f0d03d8;
        public static final int focusImageView=0x7f0d03da;
        public static final int inputView=0x7f0d04d5;
        public static final int promoter_frame=0x7f0d06ec;
        public static final int progress_frame=0x7f0d06ed;
        public static final int loading=0x7f0d06ef;
        public static final int status_msg=0x7f0d06ee;
        public static final int zoomSeekBar=0x7f0d03dd;
        public static final int waterMark=0x7f0d03dc;
        /**
         * These entries span 0x070c to 0x071b with no gaps across the two name groups that follow,
         * but they are declared out of numeric order.
         */
        public static final int umeng_common_icon_view=0x7f0d070c;
        public static final int umeng_common_notification_controller=0x7f0d070d;
        public static final int umeng_common_notification=0x7f0d0710;
        public static final int umeng_common_title=0x7f0d0711;
        public static final int umeng_common_progress_text=0x7f0d0712;
        public static final int umeng_common_progress_bar=0x7f0d0713;
        public static final int umeng_common_rich_notification_continue=0x7f0d070e;
        public static final int umeng_common_rich_notification_cancel=0x7f0d070f;
        public static final int umeng_update_wifi_indicator=0x7f0d0715;
        public static final int umeng_update_frame=0x7f0d0714;
        public static final int umeng_update_content=0x7f0d0717;
        public static final int umeng_update_id_check=0x7f0d0718;
        public static final int umeng_update_id_ok=0x7f0d0719;
        public static final int umeng_update_id_cancel=0x7f0d071a;
        public static final int umeng_update_id_ignore=0x7f0d071b;
        public static final int umeng_update_id_close=0x7f0d0716;
    }
    /**
     * Every entry has type byte 0x03. The four pull_to_refresh layouts are consecutive, 0x172 to
     * 0x175.
     */
    public static final class Layout2 {
        public static final int crop_image_view=0x7f0300a7;
        public static final int swipeback_layout=0x7f0301e7;
        public static final int textview=0x7f0301ed;
        public static final int divider=0x7f0300c2;
        public static final int gridpasswordview=0x7f0300f4;
        public static final int pull_to_refresh_footer=0x7f030172;
        public static final int pull_to_refresh_header_horizontal=0x7f030173;
        public static final int pull_to_refresh_header_vertical=0x7f030174;
        public static final int tb_munion_aditem=0x7f0301eb;
        public static final int tb_munion_adview=0x7f0301ec;
        public static final int pull_to_refresh_header_vertical_left_delete=0x7f030175;
        public static final int cameracontainer=0x7f03009a;
        public static final int umeng_common_download_notification=0x7f0301fb;
        public static final int umeng_update_dialog=0x7f0301fc;
    }
    /**
     * Every entry has type byte 0x07. Because this nested class is named String, an unqualified
     * String anywhere inside Resources2 resolves to this class rather than java.lang.String. Any
     * text handling added in this file must therefore write java.lang.String.
     */
    public static final class String {
        public static final int Files=0x7f07010b;
        public static final int Image=0x7f07010c;
        public static final int Thumbnail=0x7f070111;
        public static final int Video=0x7f070113;
        public static final int open_camera_fail=0x7f07041c;
        public static final int pull_to_refresh_pull_label=0x7f0704f4;
        public static final int pull_to_refresh_refreshing_label=0x7f0704f5;
        public static final int pull_to_refresh_from_bottom_release_label=0x7f0704f2;
        public static final int pull_to_refresh_release_label=0x7f0704f6;
        public static final int pull_to_refresh_footer_label=0x7f0704ef;
        public static final int pull_to_refresh_from_bottom_pull_label=0x7f0704f0;
        public static final int pull_to_refresh_from_bottom_refreshing_label=0x7f0704f1;
        public static final int pull_to_refresh_header_time_label=0x7f0704f3;
        public static final int tb_munion_tip_download_prefix=0x7f070626;
        public static final int umeng_common_action_cancel=0x7f0700fd;
        public static final int umeng_common_action_continue=0x7f0700fe;
        public static final int umeng_common_action_info_exist=0x7f0700ff;
        public static final int umeng_common_action_pause=0x7f070100;
        public static final int umeng_common_download_failed=0x7f070101;
        public static final int umeng_common_download_finish=0x7f070102;
        public static final int umeng_common_download_notification_prefix=0x7f070103;
        public static final int umeng_common_info_interrupt=0x7f070104;
        public static final int umeng_common_network_break_alert=0x7f070105;
        public static final int umeng_common_patch_finish=0x7f070106;
        public static final int umeng_common_pause_notification_prefix=0x7f070107;
        public static final int umeng_common_silent_download_finish=0x7f070108;
        public static final int umeng_common_start_download_notification=0x7f070109;
        public static final int umeng_common_start_patch_notification=0x7f07010a;
        /**
         * umeng_common_icon (0x6a1) sits far from the 0xf0 to 0x113 block that the surrounding
         * entries belong to, so the grouping here is by name, not by value.
         */
        public static final int umeng_common_icon=0x7f0706a1;
        public static final int UMAppUpdate=0x7f0700f0;
        public static final int UMBreak_Network=0x7f0700f1;
        public static final int UMDialog_InstallAPK=0x7f0700f2;
        public static final int UMGprsCondition=0x7f0700f3;
        public static final int UMIgnore=0x7f0700f4;
        public static final int UMNewVersion=0x7f0700f5;
        public static final int UMNotNow=0x7f0700f6;
        public static final int UMTargetSize=0x7f0700f7;
        public static final int UMToast_IsUpdating=0x7f0700f8;
        public static final int UMUpdateCheck=0x7f070112;
        public static final int UMUpdateContent=0x7f0700f9;
        public static final int UMUpdateNow=0x7f0700fa;
        public static final int UMUpdateSize=0x7f0700fb;
        public static final int UMUpdateTitle=0x7f0700fc;
    }
    /**
     * Every entry has type byte 0x08. The four GridPasswordView styles are consecutive, 0x08 to
     * 0x0b.
     */
    public static final class Style {
        public static final int SwipeBackLayout=0x7f080019;
        public static final int GridPasswordView=0x7f080008;
        public static final int GridPasswordView_Divider=0x7f080009;
        public static final int GridPasswordView_EditText=0x7f08000a;
        public static final int GridPasswordView_TextView=0x7f08000b;
    }
    /**
     * Each int[] lists attribute IDs in ascending numeric order, which is the array shape
     * Context.obtainStyledAttributes takes. Each following int is the position of one attribute in
     * that array, used to read the matching slot of the returned TypedArray. If an attribute is
     * added or an ID changes, both the array and every index constant after it must be rechecked.
     */
    public static final class Styleable {
        /**
         * The nine IDs run 0x18 to 0x20 in array order, so each index equals the ID's low byte
         * minus 0x18. For example, snap is 0x20 − 0x18 = 8.
         */
        public static final int[] CircleFlowIndicator={Attr.activeColor, Attr.inactiveColor, Attr.radius, Attr.spacing, Attr.centered, Attr.fadeOut, Attr.inactiveType, Attr.activeType, Attr.snap};
        public static final int CircleFlowIndicator_activeColor=0;
        /**
         * Declared second but valued 7, because activeType (0x1f) is the eighth ID in the array.
         * The index constants are listed alphabetically, not by position.
         */
        public static final int CircleFlowIndicator_activeType=7;
        public static final int CircleFlowIndicator_centered=4;
        public static final int CircleFlowIndicator_fadeOut=5;
        public static final int CircleFlowIndicator_inactiveColor=1;
        public static final int CircleFlowIndicator_inactiveType=6;
        public static final int CircleFlowIndicator_radius=2;
        public static final int CircleFlowIndicator_snap=8;
        public static final int CircleFlowIndicator_spacing=3;
        /**
         * highlightColor, showThirds, showCircle and showHandles are 0x24 to 0x27, giving indices
         * 0 to 3 in that order.
         */
        public static final int[] CropImageView={Attr.highlightColor, Attr.showThirds, Attr.showCircle, Attr.showHandles};
        public static final int CropImageView_highlightColor=0;
        public static final int CropImageView_showCircle=2;
        public static final int CropImageView_showHandles=3;
        public static final int CropImageView_showThirds=1;
        /**
         * Platform attributes come first because their IDs carry package byte 0x01, which is
         * numerically below this package's 0x7f. The three app attributes follow: layoutDirection
         * 0x2f, debugDraw 0x30 and weightDefault 0x31.
         */
        public static final int[] FlowLayout={android.R.attr.gravity, android.R.attr.orientation, Attr.layoutDirection, Attr.debugDraw, Attr.weightDefault};
        /**
         * Index names for platform attributes carry an android_ infix, which keeps them distinct
         * from any app attribute of the same simple name.
         */
        public static final int FlowLayout_android_gravity=0;
        public static final int FlowLayout_android_orientation=1;
        public static final int FlowLayout_debugDraw=3;
        public static final int FlowLayout_layoutDirection=2;
        public static final int FlowLayout_weightDefault=4;
        /**
         * A three-element array of one platform attribute, then layout_newLine (0x32) and
         * layout_weight (0x33). Index 2 therefore reads the app's own layout_weight, not the
         * platform one.
         */
        public static final int[] FlowLayout_LayoutParams={android.R.attr.layout_gravity, Attr.layout_newLine, Attr.layout_weight};
        public static final int FlowLayout_LayoutParams_android_layout_gravity=0;
        public static final int FlowLayout_LayoutParams_layout_newLine=1;
        public static final int FlowLayout_LayoutParams_layout_weight=2;
        public static final int[] FocusImageView={Attr.focus_focusing_id, Attr.focus_success_id, Attr.focus_fail_id};
        public static final int FocusImageView_focus_fail_id=2;
        public static final int FocusImageView_focus_focusing_id=0;
        public static final int FocusImageView_focus_success_id=1;
        /**
         * The eight IDs are contiguous from 0x7f to 0x86, so each index equals the ID's low byte
         * minus 0x7f. For example, passwordType is 0x86 − 0x7f = 7.
         */
        public static final int[] gridPasswordView={Attr.gridTextColor, Attr.gridTextSize, Attr.lineColor, Attr.gridColor, Attr.lineWidth, Attr.passwordLength, Attr.passwordTransformation, Attr.passwordType};
        public static final int gridPasswordView_gridColor=3;
        public static final int gridPasswordView_gridTextColor=0;
        public static final int gridPasswordView_gridTextSize=1;
        public static final int gridPasswordView_lineColor=2;
        public static final int gridPasswordView_lineWidth=4;
        public static final int gridPasswordView_passwordLength=5;
        public static final int gridPasswordView_passwordTransformation=6;
        public static final int gridPasswordView_passwordType=7;
        /**
         * The three platform attributes occupy indices 0 to 2, and the app's dividerWidth (0x37)
         * comes last at 3.
         */
        public static final int[] HorizontalListView={android.R.attr.fadingEdgeLength, android.R.attr.divider, android.R.attr.requiresFadingEdge, Attr.dividerWidth};
        public static final int HorizontalListView_android_divider=1;
        public static final int HorizontalListView_android_fadingEdgeLength=0;
        public static final int HorizontalListView_android_requiresFadingEdge=2;
        public static final int HorizontalListView_dividerWidth=3;
        /**
         * Nineteen contiguous IDs from 0x46, so each index is the ID's low byte minus 0x46. For
         * example, ptrDrawableBottom is 0x58 − 0x46 = 0x12 = 18, and ptrMode is 0x4a − 0x46 = 4.
         */
        public static final int[] PullToRefresh={Attr.ptrRefreshableViewBackground, Attr.ptrHeaderBackground, Attr.ptrHeaderTextColor, Attr.ptrHeaderSubTextColor, Attr.ptrMode, Attr.ptrShowIndicator, Attr.ptrDrawable, Attr.ptrDrawableStart, Attr.ptrDrawableEnd, Attr.ptrOverScroll, Attr.ptrHeaderTextAppearance, Attr.ptrSubHeaderTextAppearance, Attr.ptrAnimationStyle, Attr.ptrScrollingWhileRefreshingEnabled, Attr.ptrListViewExtrasEnabled, Attr.ptrRotateDrawableWhilePulling, Attr.ptrAdapterViewBackground, Attr.ptrDrawableTop, Attr.ptrDrawableBottom};
        public static final int PullToRefresh_ptrAdapterViewBackground=16;
        public static final int PullToRefresh_ptrAnimationStyle=12;
        public static final int PullToRefresh_ptrDrawable=6;
        public static final int PullToRefresh_ptrDrawableBottom=18;
        public static final int PullToRefresh_ptrDrawableEnd=8;
        public static final int PullToRefresh_ptrDrawableStart=7;
        public static final int PullToRefresh_ptrDrawableTop=17;
        public static final int PullToRefresh_ptrHeaderBackground=1;
        public static final int PullToRefresh_ptrHeaderSubTextColor=3;
        public static final int PullToRefresh_ptrHeaderTextAppearance=10;
        public static final int PullToRefresh_ptrHeaderTextColor=2;
        public static final int PullToRefresh_ptrListViewExtrasEnabled=14;
        public static final int PullToRefresh_ptrMode=4;
        public static final int PullToRefresh_ptrOverScroll=9;
        public static final int PullToRefresh_ptrRefreshableViewBackground=0;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling=15;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled=13;
        public static final int PullToRefresh_ptrShowIndicator=5;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance=11;
        /**
         * The platform orientation attribute comes first, then layoutManager, spanCount,
         * reverseLayout and stackFromEnd (0x59 to 0x5c) at indices 1 to 4.
         */
        public static final int[] RecyclerView={android.R.attr.orientation, Attr.layoutManager, Attr.spanCount, Attr.reverseLayout, Attr.stackFromEnd};
        public static final int RecyclerView_android_orientation=0;
        public static final int RecyclerView_layoutManager=1;
        public static final int RecyclerView_reverseLayout=3;
        public static final int RecyclerView_spanCount=2;
        public static final int RecyclerView_stackFromEnd=4;
        /**
         * scaleType is at 0, and the riv attributes fill indices 1 to 12, each equal to its ID's
         * low byte minus 0x5d. For example, riv_tile_mode_y is 0x69 − 0x5d = 12, and
         * riv_border_color is 0x64 − 0x5d = 7.
         */
        public static final int[] RoundedImageView={android.R.attr.scaleType, Attr.riv_corner_radius, Attr.riv_corner_radius_top_left, Attr.riv_corner_radius_top_right, Attr.riv_corner_radius_bottom_left, Attr.riv_corner_radius_bottom_right, Attr.riv_border_width, Attr.riv_border_color, Attr.riv_mutate_background, Attr.riv_oval, Attr.riv_tile_mode, Attr.riv_tile_mode_x, Attr.riv_tile_mode_y};
        public static final int RoundedImageView_android_scaleType=0;
        public static final int RoundedImageView_riv_border_color=7;
        public static final int RoundedImageView_riv_border_width=6;
        public static final int RoundedImageView_riv_corner_radius=1;
        public static final int RoundedImageView_riv_corner_radius_bottom_left=4;
        public static final int RoundedImageView_riv_corner_radius_bottom_right=5;
        public static final int RoundedImageView_riv_corner_radius_top_left=2;
        public static final int RoundedImageView_riv_corner_radius_top_right=3;
        public static final int RoundedImageView_riv_mutate_background=8;
        public static final int RoundedImageView_riv_oval=9;
        public static final int RoundedImageView_riv_tile_mode=10;
        public static final int RoundedImageView_riv_tile_mode_x=11;
        public static final int RoundedImageView_riv_tile_mode_y=12;
        /**
         * edge_size, edge_flag, shadow_left, shadow_right and shadow_bottom are 0x6a to 0x6e in
         * that order, giving indices 0 to 4. These are the Attr shadow fields, not the drawables
         * of the same name.
         */
        public static final int[] SwipeBackLayout={Attr.edge_size, Attr.edge_flag, Attr.shadow_left, Attr.shadow_right, Attr.shadow_bottom};
        public static final int SwipeBackLayout_edge_flag=1;
        public static final int SwipeBackLayout_edge_size=0;
        public static final int SwipeBackLayout_shadow_bottom=4;
        public static final int SwipeBackLayout_shadow_left=2;
        public static final int SwipeBackLayout_shadow_right=3;
        /**
         * TempImageView and ViewFlow each hold a single attribute, so their only index constant is
         * 0.
         */
        public static final int[] TempImageView={Attr.animat_id};
        public static final int TempImageView_animat_id=0;
        public static final int[] ViewFlow={Attr.sidebuffer};
        public static final int ViewFlow_sidebuffer=0;
    }
}
