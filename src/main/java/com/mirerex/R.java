package com.mirerex;

/** Automatically generated file. DO NOT MODIFY */
public final class R {

	public static final class anim {

		public static final int activity_translate_in = 0x7f040006;

		public static final int activity_translate_out = 0x7f040007;

		public static final int push_left_in = 0x7f04000c;

		public static final int push_left_out = 0x7f04000d;

		public static final int slide_in_from_bottom = 0x7f04000e;

		public static final int slide_in_from_top = 0x7f04000f;

		public static final int slide_out_to_bottom = 0x7f040010;

		public static final int slide_out_to_top = 0x7f040011;

		public static final int voice_anim = 0x7f040012;
	}

	public static final class attr {

		public static final int activeColor = 0x7f010001;

		public static final int activeRadius = 0x7f010009;

		public static final int activeType = 0x7f010007;

		public static final int border_inside_color = 0x7f01000b;

		public static final int border_outside_color = 0x7f01000c;

		public static final int border_thickness = 0x7f01000a;

		public static final int centered = 0x7f010004;

		public static final int circleSeparation = 0x7f010008;

		public static final int fadeOut = 0x7f010005;

		public static final int inactiveColor = 0x7f010002;

		public static final int inactiveType = 0x7f010006;

		public static final int ptrAdapterViewBackground = 0x7f01001d;

		public static final int ptrAnimationStyle = 0x7f010019;

		public static final int ptrDrawable = 0x7f010013;

		public static final int ptrDrawableBottom = 0x7f01001f;

		public static final int ptrDrawableEnd = 0x7f010015;

		public static final int ptrDrawableStart = 0x7f010014;

		public static final int ptrDrawableTop = 0x7f01001e;

		public static final int ptrHeaderBackground = 0x7f01000e;

		public static final int ptrHeaderSubTextColor = 0x7f010010;

		public static final int ptrHeaderTextAppearance = 0x7f010017;

		public static final int ptrHeaderTextColor = 0x7f01000f;

		public static final int ptrListViewExtrasEnabled = 0x7f01001b;

		public static final int ptrMode = 0x7f010011;

		public static final int ptrOverScroll = 0x7f010016;

		public static final int ptrRefreshableViewBackground = 0x7f01000d;

		public static final int ptrRotateDrawableWhilePulling = 0x7f01001c;

		public static final int ptrScrollingWhileRefreshingEnabled = 0x7f01001a;

		public static final int ptrShowIndicator = 0x7f010012;

		public static final int ptrSubHeaderTextAppearance = 0x7f010018;

		public static final int radius = 0x7f010003;

		public static final int sidebuffer = 0x7f010000;
	}

	public static final class color {

		public static final int apple_grey = 0x7f070007;

		public static final int hint_grey = 0x7f070002;

		public static final int kuang_grey = 0x7f070006;

		public static final int low_grey = 0x7f070005;

		public static final int none_color = 0x7f070008;

		public static final int rose_red = 0x7f070001;

		public static final int sky_blue = 0x7f070000;

		public static final int text_black = 0x7f070003;

		public static final int white = 0x7f070004;
	}

	public static final class dimen {

		public static final int activity_horizontal_margin = 0x7f080000;

		public static final int activity_vertical_margin = 0x7f080001;

		public static final int drop_down_list_footer_button_height = 0x7f08000d;

		public static final int drop_down_list_footer_button_margin_left = 0x7f08000c;

		public static final int drop_down_list_footer_progress_bar_height = 0x7f08000b;

		public static final int drop_down_list_header_padding_bottom = 0x7f080008;

		public static final int drop_down_list_header_padding_top = 0x7f080007;

		public static final int drop_down_list_header_progress_bar_height = 0x7f08000a;

		public static final int drop_down_list_header_release_min_distance = 0x7f080009;

		public static final int header_footer_left_right_padding = 0x7f080005;

		public static final int header_footer_top_bottom_padding = 0x7f080006;

		public static final int indicator_corner_radius = 0x7f080003;

		public static final int indicator_internal_padding = 0x7f080004;

		public static final int indicator_right_padding = 0x7f080002;

		public static final int ui_10_dip = 0x7f08000e;
	}

	public static final class drawable {

		public static final int btn_tabkepicture_selector = 0x7f020069;

		public static final int btn_tabkepicture_selectorpress = 0x7f02006a;

		public static final int buttonselector = 0x7f02006b;

		public static final int camera_change = 0x7f02006c;

		public static final int choose = 0x7f02006d;

		public static final int cover = 0x7f02006f;

		public static final int default_ptr_flip = 0x7f020079;

		public static final int default_ptr_rotate = 0x7f02007a;

		public static final int ic_launcher = 0x7f0200a1;

		public static final int indicator_arrow = 0x7f0200a3;

		public static final int indicator_bg_bottom = 0x7f0200a4;

		public static final int indicator_bg_top = 0x7f0200a5;

		public static final int loading = 0x7f0200a7;

		public static final int loading_fail = 0x7f0200a8;

		public static final int orange_button = 0x7f0200c8;

		public static final int orange_down_btn = 0x7f0200c9;

		public static final int orange_up_btn = 0x7f0200ca;

		public static final int plugin_camera_album_back = 0x7f0200cc;

		public static final int plugin_camera_albumbackground = 0x7f0200cd;

		public static final int plugin_camera_filenum = 0x7f0200ce;

		public static final int plugin_camera_no_pictures = 0x7f0200cf;

		public static final int plugin_camera_pic_choose_selector = 0x7f0200d0;

		public static final int preview_btn = 0x7f0200d1;

		public static final int preview_down = 0x7f0200d2;

		public static final int preview_up = 0x7f0200d3;

		public static final int progressbar_bg = 0x7f0200d5;

		public static final int red_kuang = 0x7f0200de;

		public static final int refresh = 0x7f0200df;

		public static final int refresh2 = 0x7f0200e0;

		public static final int refresh_arrow_down = 0x7f0200e1;

		public static final int refresh_arrow_up = 0x7f0200e2;
		
		public static final int xlistview_arrow = 0x7f020110;

		public static final int flashlight_auto = 0x7f02007c;

		public static final int flashlight_off = 0x7f02007d;

		public static final int flashlight_on = 0x7f02007e;
	}

	public static final class id {

		public static final int both = 0x7f060005;

		public static final int bottom_layout = 0x7f06004b;

		public static final int buttonLayout = 0x7f060067;

		public static final int camera_change_btn = 0x7f060065;

		public static final int cancel_text = 0x7f060068;

		public static final int choose_back = 0x7f060159;

		public static final int choosedbt = 0x7f060150;

		public static final int disabled = 0x7f060002;

		public static final int file = 0x7f060156;

		public static final int fileGridView = 0x7f0600b7;

		public static final int file_back = 0x7f060157;

		public static final int file_image = 0x7f060158;

		public static final int filenum = 0x7f06015a;

		public static final int fill = 0x7f060001;

		public static final int fl_inner = 0x7f0601cb;

		public static final int flight_light_btn = 0x7f060066;

		public static final int flip = 0x7f06000a;

		public static final int gallery01 = 0x7f06007e;

		public static final int gallery_images = 0x7f06006b;

		public static final int gridview = 0x7f06000b;

		public static final int image_layout = 0x7f06014c;

		public static final int image_view = 0x7f06014d;

		public static final int indicator = 0x7f0601cd;

		public static final int linearlayout_images = 0x7f06006c;

		public static final int manualOnly = 0x7f060006;

		public static final int myGrid = 0x7f06004e;

		public static final int myText = 0x7f060050;

		public static final int name = 0x7f06015b;

		public static final int ok_button = 0x7f06004d;

		public static final int ok_text = 0x7f06006a;

		public static final int orange_title_layout = 0x7f06004f;

		public static final int photoshare_item_image = 0x7f060186;

		public static final int preview_btn = 0x7f06004c;

		public static final int progress = 0x7f0601ce;

		public static final int pullDownFromTop = 0x7f060007;

		public static final int pullFromEnd = 0x7f060004;

		public static final int pullFromStart = 0x7f060003;

		public static final int pullUpFromBottom = 0x7f060008;

		public static final int pull_to_refresh_image = 0x7f0601ca;

		public static final int pull_to_refresh_progress = 0x7f0601c9;

		public static final int pull_to_refresh_sub_text = 0x7f0601cc;

		public static final int pull_to_refresh_text = 0x7f0601c8;

		public static final int refresh_hint = 0x7f0601cf;

		public static final int refresh_time = 0x7f0601d0;

		public static final int rotate = 0x7f060009;

		public static final int scrollview = 0x7f06000d;

		public static final int send_button = 0x7f06007d;

		public static final int showallphoto_bottom_layout = 0x7f060144;

		public static final int showallphoto_myGrid = 0x7f060147;

		public static final int showallphoto_ok_button = 0x7f060146;

		public static final int showallphoto_preview = 0x7f060145;

		public static final int showallphoto_progressbar = 0x7f060148;

		public static final int stroke = 0x7f060000;

		public static final int surfaceView = 0x7f060064;

		public static final int takepicture = 0x7f060069;

		public static final int title_back_btn = 0x7f0601c0;

		public static final int title_right_btn = 0x7f0601c2;

		public static final int title_text = 0x7f0601c1;

		public static final int toggle = 0x7f06014e;

		public static final int toggle_button = 0x7f06014f;

		public static final int webview = 0x7f06000c;

		public static final int xlistview_footer_content = 0x7f0601e6;

		public static final int xlistview_footer_hint_textview = 0x7f0601e8;

		public static final int xlistview_footer_progressbar = 0x7f0601e7;

		public static final int xlistview_header_arrow = 0x7f0601ed;

		public static final int xlistview_header_content = 0x7f0601e9;

		public static final int xlistview_header_hint_textview = 0x7f0601eb;

		public static final int xlistview_header_progressbar = 0x7f0601ee;

		public static final int xlistview_header_text = 0x7f0601ea;

		public static final int xlistview_header_time = 0x7f0601ec;

	}

	public static final class layout {

		public static final int activity_album = 0x7f030018;

		public static final int activity_camera = 0x7f03001d;

		public static final int activity_gallery = 0x7f030020;

		public static final int activity_image_file = 0x7f030025;

		public static final int activity_show_all_photo = 0x7f030037;

		public static final int adapter_album_gridview = 0x7f030039;

		public static final int adapter_folder = 0x7f03003c;

		public static final int camera_item = 0x7f030044;

		public static final int layout_orange_title = 0x7f030054;

		public static final int pull_to_refresh_header = 0x7f030057;

		public static final int pull_to_refresh_header_horizontal = 0x7f030058;

		public static final int pull_to_refresh_header_vertical = 0x7f030059;

		public static final int refresh_top_item = 0x7f03005a;
		
		public static final int xlistview_footer = 0x7f030062;
		
		public static final int xlistview_header = 0x7f030063;
	}

	public static final class string {

		public static final int action_settings = 0x7f090002;

		public static final int app_name = 0x7f090000;

		public static final int hello_world = 0x7f090001;
	}

	public static final class styleable {

		public static final int CircleFlowIndicator_activeColor = 0;

		public static final int CircleFlowIndicator_activeRadius = 8;

		public static final int CircleFlowIndicator_activeType = 6;

		public static final int CircleFlowIndicator_centered = 3;

		public static final int CircleFlowIndicator_circleSeparation = 7;

		public static final int CircleFlowIndicator_fadeOut = 4;

		public static final int CircleFlowIndicator_inactiveColor = 1;

		public static final int CircleFlowIndicator_inactiveType = 5;

		public static final int CircleFlowIndicator_radius = 2;

		public static final int[] CircleFlowIndicator = { 0x7f010001,
			0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006,
			0x7f010007, 0x7f010008, 0x7f010009 };

		public static final int PullToRefresh_ptrAdapterViewBackground = 16;

		public static final int PullToRefresh_ptrAnimationStyle = 12;

		public static final int PullToRefresh_ptrDrawable = 6;

		public static final int PullToRefresh_ptrDrawableBottom = 18;

		public static final int PullToRefresh_ptrDrawableEnd = 8;

		public static final int PullToRefresh_ptrDrawableStart = 7;

		public static final int PullToRefresh_ptrDrawableTop = 17;

		public static final int PullToRefresh_ptrHeaderBackground = 1;

		public static final int PullToRefresh_ptrHeaderSubTextColor = 3;

		public static final int PullToRefresh_ptrHeaderTextAppearance = 10;

		public static final int PullToRefresh_ptrHeaderTextColor = 2;

		public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;

		public static final int PullToRefresh_ptrMode = 4;

		public static final int PullToRefresh_ptrOverScroll = 9;

		public static final int PullToRefresh_ptrRefreshableViewBackground = 0;

		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;

		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;

		public static final int PullToRefresh_ptrShowIndicator = 5;

		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;

		public static final int[] PullToRefresh = { 0x7f01000d, 0x7f01000e,
			0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013,
			0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018,
			0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d,
			0x7f01001e, 0x7f01001f };

		public static final int ViewFlow_sidebuffer = 0;

		public static final int[] ViewFlow = { 0x7f010000 };

		public static final int roundedimageview_border_inside_color = 1;

		public static final int roundedimageview_border_outside_color = 2;

		public static final int roundedimageview_border_thickness = 0;

		public static final int[] roundedimageview = { 0x7f01000a, 0x7f01000b,
			0x7f01000c };
	}
}
