package com.belremex.android;

public final class R {
	public static final class style {
		public static final int AcBar_titleStyle = 0x7f0b0000;
		public static final int AnimBottom = 0x7f0b0001;
		public static final int AnimTop = 0x7f0b0002;
		public static final int CameraTheme = 0x7f0b0003;
		public static final int CustomActivityTheme = 0x7f0b0004;
		public static final int CustomDialog = 0x7f0b0005;
		public static final int CustomProgressDialog = 0x7f0b0006;
		public static final int Dialog = 0x7f0b0007;
		public static final int Dialog_Fullscreen = 0x7f0b0008;
		public static final int DropDownListView_Example = 0x7f0b0009;
		public static final int DropDownNav_Example = 0x7f0b000a;
		public static final int MyActionBar_MenuTextStyle = 0x7f0b000b;
		public static final int MyCheckBox = 0x7f0b000c;
		public static final int MyCheckBox2 = 0x7f0b000d;
		public static final int MyDialogStyle = 0x7f0b000e;
		public static final int MyDialogStyleBottom = 0x7f0b000f;
		public static final int Notitle_Fullscreen = 0x7f0b0010;
		public static final int RecordThemeStyle = 0x7f0b0011;
		public static final int SwipeFling = 0x7f0b0012;
		public static final int TagDialogStyleBottom = 0x7f0b0013;
		public static final int TagDialogStyleTop = 0x7f0b0014;
		public static final int Theme_UMDefault = 0x7f0b0015;
		public static final int Theme_UMDialog = 0x7f0b0016;
		public static final int TitleStyleCenter = 0x7f0b0017;
		public static final int TitleStyleRight = 0x7f0b0018;
		public static final int VideoEditTabStyle = 0x7f0b0019;
		public static final int VideoRecBtnLeft = 0x7f0b001a;
		public static final int VideoRecBtnRight = 0x7f0b001b;
		public static final int btnStyle = 0x7f0b001c;
		public static final int btnStyleCancel = 0x7f0b001d;
		public static final int btnStyleR = 0x7f0b001e;
		public static final int btnStyleW = 0x7f0b001f;
		public static final int btnStyle_mytag = 0x7f0b0020;
		public static final int chat_content_date_style = 0x7f0b0021;
		public static final int lan_DialogWindowAnim = 0x7f0b0022;
		public static final int main_menu_animstyle = 0x7f0b0023;
		public static final int my_actionbar_style = 0x7f0b0024;
		public static final int notitleDialog = 0x7f0b0025;
		public static final int other_people_title = 0x7f0b0026;
		public static final int roomRatingBar = 0x7f0b0027;
		public static final int roomRatingBar2 = 0x7f0b0028;
		public static final int roomRatingBar3 = 0x7f0b0029;
		public static final int scrshot_dlg_style = 0x7f0b002a;
		public static final int snapshotDialogWindowAnim = 0x7f0b002b;
		public static final int transparentFrameWindowStyle = 0x7f0b002c;
		public static final int umeng_socialize_action_bar_item_im = 0x7f0b002d;
		public static final int umeng_socialize_action_bar_item_tv = 0x7f0b002e;
		public static final int umeng_socialize_action_bar_itemlayout = 0x7f0b002f;
		public static final int umeng_socialize_dialog_anim_fade = 0x7f0b0030;
		public static final int umeng_socialize_dialog_animations = 0x7f0b0031;
		public static final int umeng_socialize_divider = 0x7f0b0032;
		public static final int umeng_socialize_edit_padding = 0x7f0b0033;
		public static final int umeng_socialize_list_item = 0x7f0b0034;
		public static final int umeng_socialize_popup_dialog = 0x7f0b0035;
		public static final int umeng_socialize_popup_dialog_anim = 0x7f0b0036;
		public static final int umeng_socialize_shareboard_animation = 0x7f0b0037;
		public static final int welcome_page = 0x7f0b0038;
		public static final int AppBaseTheme = 0x7f0b0039;

	}

	public static final class styleable {
		public static final int[] absListViewStyleable = { 0x7f010002,
				0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
				0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c };
		public static final int AbsListView_cacheColorHint = 6;
		public static final int AbsListView_choiceMode = 9;
		public static final int AbsListView_drawSelectorOnTop = 1;
		public static final int AbsListView_fastScrollAlwaysVisible = 10;
		public static final int AbsListView_fastScrollEnabled = 7;
		public static final int AbsListView_listSelector = 0;
		public static final int AbsListView_scrollingCache = 3;
		public static final int AbsListView_smoothScrollbar = 8;
		public static final int AbsListView_stackFromBottom = 2;
		public static final int AbsListView_textFilterEnabled = 4;
		public static final int AbsListView_transcriptMode = 5;
		public static final int[] cropImageViewStyleable = { 0x7f01000d,
				0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011 };
		public static final int CropImageView_aspectRatioX = 2;
		public static final int CropImageView_aspectRatioY = 3;
		public static final int CropImageView_fixAspectRatio = 1;
		public static final int CropImageView_guidelines = 0;
		public static final int CropImageView_imageResource = 4;
		public static final int[] emojiconStyleable = { 0x7f010012, 0x7f010013,
				0x7f010014, 0x7f010015 };
		public static final int Emojicon_emojiconSize = 0;
		public static final int Emojicon_emojiconTextLength = 2;
		public static final int Emojicon_emojiconTextStart = 1;
		public static final int Emojicon_emojiconUseSystemDefault = 3;
		public static final int[] flowLayoutStyleable = { 0x7f010016,
				0x7f010017, 0x7f010018, 0x7f010019 };
		public static final int FlowLayout_debugDraw = 3;
		public static final int FlowLayout_horizontalSpacing = 0;
		public static final int FlowLayout_orientation = 2;
		public static final int FlowLayout_verticalSpacing = 1;
		public static final int[] flowLayoutLayoutParamsStyleable = {
				0x7f01001a, 0x7f01001b, 0x7f01001c };
		public static final int FlowLayout_LayoutParams_layout_horizontalSpacing = 1;
		public static final int FlowLayout_LayoutParams_layout_newLine = 0;
		public static final int FlowLayout_LayoutParams_layout_verticalSpacing = 2;
		public static final int[] listViewStyleable = { 0x7f01001d,
				0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021 };
		public static final int ListView_dividerHeight = 0;
		public static final int ListView_footerDividersEnabled = 2;
		public static final int ListView_headerDividersEnabled = 1;
		public static final int ListView_overScrollFooter = 4;
		public static final int ListView_overScrollHeader = 3;
		public static final int[] multiColumnListViewStyleable = { 0x7f010022,
				0x7f010023, 0x7f010024, 0x7f010025 };
		public static final int MultiColumnListView_plaColumnNumber = 0;
		public static final int MultiColumnListView_plaColumnPaddingLeft = 2;
		public static final int MultiColumnListView_plaColumnPaddingRight = 3;
		public static final int MultiColumnListView_plaLandscapeColumnNumber = 1;
		public static final int[] powerImageViewStyleable = { 0x7f010026 };
		public static final int PowerImageView_auto_play = 0;
		public static final int[] ptrClassicHeaderStyleable = { 0x7f010027 };
		public static final int PtrClassicHeader_ptr_rotate_ani_time = 0;
		public static final int[] ptrFrameLayoutStyleable = { 0x7f010028,
				0x7f010029, 0x7f01002a, 0x7f01002b, 0x7f01002c, 0x7f01002d,
				0x7f01002e, 0x7f01002f };
		public static final int PtrFrameLayout_ptr_content = 1;
		public static final int PtrFrameLayout_ptr_duration_to_close = 4;
		public static final int PtrFrameLayout_ptr_duration_to_close_header = 5;
		public static final int PtrFrameLayout_ptr_header = 0;
		public static final int PtrFrameLayout_ptr_keep_header_when_refresh = 7;
		public static final int PtrFrameLayout_ptr_pull_to_fresh = 6;
		public static final int PtrFrameLayout_ptr_ratio_of_header_height_to_refresh = 3;
		public static final int PtrFrameLayout_ptr_resistance = 2;
		public static final int[] pullToRefreshViewStyleable = { 0x7f010030,
				0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034 };
		public static final int PullToRefreshView_ptrArrowMarginRight = 2;
		public static final int PullToRefreshView_ptrHeight = 0;
		public static final int PullToRefreshView_ptrLastUpdateTextSize = 4;
		public static final int PullToRefreshView_ptrSpinnerMarginRight = 1;
		public static final int PullToRefreshView_ptrTextSize = 3;
		public static final int[] roundAngleImageViewStyleable = { 0x7f010035,
				0x7f010036 };
		public static final int RoundAngleImageView_roundHeight = 1;
		public static final int RoundAngleImageView_roundWidth = 0;
		public static final int[] roundProgressBarStyleable = { 0x7f010037,
				0x7f010038, 0x7f010039, 0x7f01003a, 0x7f01003b, 0x7f01003c,
				0x7f01003d, 0x7f01003e };
		public static final int RoundProgressBar_max = 5;
		public static final int RoundProgressBar_roundColor = 0;
		public static final int RoundProgressBar_roundProgressColor = 1;
		public static final int RoundProgressBar_roundWidth1 = 2;
		public static final int RoundProgressBar_style = 7;
		public static final int RoundProgressBar_textColor = 3;
		public static final int RoundProgressBar_textIsDisplayable = 6;
		public static final int RoundProgressBar_textSize = 4;
		public static final int[] swipeFlingAdapterViewStyleable = {
				0x7f01003f, 0x7f010040, 0x7f010041, 0x7f010042 };
		public static final int SwipeFlingAdapterView_SwipeFlingStyle = 0;
		public static final int SwipeFlingAdapterView_max_visible = 3;
		public static final int SwipeFlingAdapterView_min_adapter_stack = 2;
		public static final int SwipeFlingAdapterView_rotation_degrees = 1;
		public static final int[] swipeListViewStyleable = { 0x7f010043,
				0x7f010044, 0x7f010045, 0x7f010046, 0x7f010047, 0x7f010048,
				0x7f010049, 0x7f01004a, 0x7f01004b, 0x7f01004c, 0x7f01004d,
				0x7f01004e };
		public static final int SwipeListView_swipeActionLeft = 8;
		public static final int SwipeListView_swipeActionRight = 9;
		public static final int SwipeListView_swipeAnimationTime = 1;
		public static final int SwipeListView_swipeBackView = 6;
		public static final int SwipeListView_swipeCloseAllItemsWhenMoveList = 4;
		public static final int SwipeListView_swipeDrawableChecked = 10;
		public static final int SwipeListView_swipeDrawableUnchecked = 11;
		public static final int SwipeListView_swipeFrontView = 5;
		public static final int SwipeListView_swipeMode = 7;
		public static final int SwipeListView_swipeOffsetLeft = 2;
		public static final int SwipeListView_swipeOffsetRight = 3;
		public static final int SwipeListView_swipeOpenOnLongPress = 0;
		public static final int[] viewStyleable = { 0x7f01004f, 0x7f010050,
				0x7f010051, 0x7f010052, 0x7f010053, 0x7f010054, 0x7f010055,
				0x7f010056, 0x7f010057, 0x7f010058, 0x7f010059, 0x7f01005a,
				0x7f01005b, 0x7f01005c, 0x7f01005d, 0x7f01005e, 0x7f01005f,
				0x7f010060, 0x7f010061, 0x7f010062, 0x7f010063, 0x7f010064,
				0x7f010065, 0x7f010066, 0x7f010067, 0x7f010068, 0x7f010069,
				0x7f01006a, 0x7f01006b, 0x7f01006c, 0x7f01006d, 0x7f01006e,
				0x7f01006f, 0x7f010070, 0x7f010071, 0x7f010072, 0x7f010073,
				0x7f010074, 0x7f010075, 0x7f010076, 0x7f010077, 0x7f010078,
				0x7f010079, 0x7f01007a, 0x7f01007b, 0x7f01007c, 0x7f01007d,
				0x7f01007e, 0x7f01007f, 0x7f010080, 0x7f010081, 0x7f010082,
				0x7f010083, 0x7f010084, 0x7f010085, 0x7f010086, 0x7f010087,
				0x7f010088, 0x7f010089, 0x7f01008a, 0x7f01008b, 0x7f01008c,
				0x7f01008d, 0x7f01008e, 0x7f01008f, 0x7f010090, 0x7f010091 };
		public static final int View_accessibilityFocusable = 66;
		public static final int View_alpha = 50;
		public static final int View_clickable = 36;
		public static final int View_contentDescription = 47;
		public static final int View_drawingCacheQuality = 40;
		public static final int View_duplicateParentState = 42;
		public static final int View_fadeScrollbars = 18;
		public static final int View_fadingEdge = 28;
		public static final int View_fadingEdgeLength = 30;
		public static final int View_filterTouchesWhenObscured = 39;
		public static final int View_fitsSystemWindows = 14;
		public static final int View_focusable = 11;
		public static final int View_focusableInTouchMode = 12;
		public static final int View_hapticFeedbackEnabled = 46;
		public static final int View_id = 0;
		public static final int View_importantForAccessibility = 65;
		public static final int View_isScrollContainer = 17;
		public static final int View_keepScreenOn = 41;
		public static final int View_layerType = 61;
		public static final int View_layoutDirection = 62;
		public static final int View_longClickable = 37;
		public static final int View_minHeight = 43;
		public static final int View_minWidth = 44;
		public static final int View_nextFocusDown = 34;
		public static final int View_nextFocusForward = 35;
		public static final int View_nextFocusLeft = 31;
		public static final int View_nextFocusRight = 32;
		public static final int View_nextFocusUp = 33;
		public static final int View_onClick = 48;
		public static final int View_overScrollMode = 49;
		public static final int View_padding = 4;
		public static final int View_paddingBottom = 8;
		public static final int View_paddingEnd = 10;
		public static final int View_paddingLeft = 5;
		public static final int View_paddingRight = 7;
		public static final int View_paddingStart = 9;
		public static final int View_paddingTop = 6;
		public static final int View_requiresFadingEdge = 29;
		public static final int View_rotation = 55;
		public static final int View_rotationX = 56;
		public static final int View_rotationY = 57;
		public static final int View_saveEnabled = 38;
		public static final int View_scaleX = 58;
		public static final int View_scaleY = 59;
		public static final int View_scrollX = 2;
		public static final int View_scrollY = 3;
		public static final int View_scrollbarAlwaysDrawHorizontalTrack = 26;
		public static final int View_scrollbarAlwaysDrawVerticalTrack = 27;
		public static final int View_scrollbarDefaultDelayBeforeFade = 20;
		public static final int View_scrollbarFadeDuration = 19;
		public static final int View_scrollbarSize = 21;
		public static final int View_scrollbarStyle = 16;
		public static final int View_scrollbarThumbHorizontal = 22;
		public static final int View_scrollbarThumbVertical = 23;
		public static final int View_scrollbarTrackHorizontal = 24;
		public static final int View_scrollbarTrackVertical = 25;
		public static final int View_scrollbars = 15;
		public static final int View_soundEffectsEnabled = 45;
		public static final int View_tag = 1;
		public static final int View_textAlignment = 64;
		public static final int View_textDirection = 63;
		public static final int View_transformPivotX = 53;
		public static final int View_transformPivotY = 54;
		public static final int View_translationX = 51;
		public static final int View_translationY = 52;
		public static final int View_verticalScrollbarPosition = 60;
		public static final int View_visibility = 13;
		public static final int[] viewGroupStyleable = { 0x7f010092,
				0x7f010093, 0x7f010094, 0x7f010095, 0x7f010096, 0x7f010097,
				0x7f010098, 0x7f010099, 0x7f01009a, 0x7f01009b };
		public static final int ViewGroup_addStatesFromChildren = 7;
		public static final int ViewGroup_alwaysDrawnWithCache = 6;
		public static final int ViewGroup_animateLayoutChanges = 0;
		public static final int ViewGroup_animationCache = 4;
		public static final int ViewGroup_clipChildren = 1;
		public static final int ViewGroup_clipToPadding = 2;
		public static final int ViewGroup_descendantFocusability = 8;
		public static final int ViewGroup_layoutAnimation = 3;
		public static final int ViewGroup_persistentDrawingCache = 5;
		public static final int ViewGroup_splitMotionEvents = 9;
	};

	public static final class xml {
		public static final int searchable = 0x7f050000;
	};

};
