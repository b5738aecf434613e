package com.example.iqboardphoto;

public final class R {
    public static final class color {
        public static final int iqboard_photo_dialog_white=0x7f050000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable {
        public static final int iqboard_photo_adapp_press=0x7f020006;
        public static final int iqboard_photo_btn_press_color=0x7f020066;
        public static final int iqboard_photo_delete_cancel_btn=0x7f020007;
        public static final int iqboard_photo_delete_cancel_btn_press=0x7f020008;
        public static final int iqboard_photo_delete_ok_btn=0x7f020009;
        public static final int iqboard_photo_delete_ok_btn_press=0x7f02000a;
        public static final int iqboard_photo_eraser=0x7f02000b;
        public static final int iqboard_photo_eraser_click=0x7f02000c;
        public static final int iqboard_photo_eraser_press=0x7f02000d;
        public static final int iqboard_photo_gallery_background=0x7f02000e;
        public static final int iqboard_photo_grallery_back=0x7f02000f;
        public static final int iqboard_photo_grallery_cancel=0x7f020010;
        public static final int iqboard_photo_grallery_delete=0x7f020011;
        public static final int iqboard_photo_grallery_edit=0x7f020012;
        public static final int iqboard_photo_gridview_noselect_color=0x7f020065;
        public static final int iqboard_photo_on_color=0x7f02006a;
        public static final int iqboard_photo_pencil=0x7f020013;
        public static final int iqboard_photo_pencil_click=0x7f020014;
        public static final int iqboard_photo_pencil_press=0x7f020015;
        public static final int iqboard_photo_select_background=0x7f020016;
        public static final int iqboard_photo_select_color=0x7f02006b;
        public static final int iqboard_photo_select_press=0x7f020017;
        public static final int iqboard_photo_sure_delete_cancel_background=0x7f020018;
        public static final int iqboard_photo_sure_delete_ok_background=0x7f020019;
        public static final int iqboard_photo_title_color=0x7f020067;
        public static final int iqboard_photo_top_btn_background=0x7f02001a;
        public static final int iqboard_photo_top_btn_default_background=0x7f020068;
        public static final int iqboard_photo_top_btn_press_background=0x7f020069;
        public static final int iqboard_photo_warn_bg=0x7f02001b;
        public static final int iqboard_take_photo=0x7f02001c;
        public static final int iqboard_take_photo_back=0x7f02001d;
        public static final int iqboard_take_photo_back_click=0x7f02001e;
        public static final int iqboard_take_photo_back_press=0x7f02001f;
        public static final int iqboard_take_photo_click=0x7f020020;
        public static final int iqboard_take_photo_ok=0x7f020021;
        public static final int iqboard_take_photo_ok_click=0x7f020022;
        public static final int iqboard_take_photo_ok_press=0x7f020023;
        public static final int iqboard_take_photo_press=0x7f020024;
        public static final int iqboard_take_photo_preview=0x7f020025;
        public static final int iqboard_take_photo_preview_click=0x7f020026;
        public static final int iqboard_take_photo_preview_press=0x7f020027;
        public static final int take_photo_launcher=0x7f02002b;
    }
    public static final class id {
        public static final int IQBoardPhaot_camera_view_layout=0x7f0a0018;
        public static final int IQBoardPhotoCameraImageView=0x7f0a0019;
        public static final int IQBoardPhotoGralley_item_delete=0x7f0a0015;
        public static final int IQBoardPhotoGralley_item_image=0x7f0a0013;
        public static final int IQBoardPhotoGralley_item_layout_root=0x7f0a0012;
        public static final int IQBoardPhotoGralley_item_text=0x7f0a0014;
        public static final int IQBoardPhotoSure_delete_dilalog_cancel=0x7f0a0023;
        public static final int IQBoardPhotoSure_delete_dilalog_ok=0x7f0a0024;
        public static final int IQBoardPhotoSure_delete_titleTextView=0x7f0a0022;
        public static final int IQBoardPhoto_camera_preview=0x7f0a001a;
        public static final int IQBoardPhoto_close_ImageView=0x7f0a001b;
        public static final int IQBoardPhoto_eraser_ImageView=0x7f0a001e;
        public static final int IQBoardPhoto_main=0x7f0a0017;
        public static final int IQBoardPhoto_ok_ImageView=0x7f0a001f;
        public static final int IQBoardPhoto_pencil_ImageView=0x7f0a001d;
        public static final int IQBoardPhoto_preview_ImageView=0x7f0a0020;
        public static final int IQBoardPhoto_root=0x7f0a0016;
        public static final int IQBoardPhoto_takePhoto_ImageView=0x7f0a001c;
        public static final int IQboardPhotoGallery_GridView=0x7f0a0011;
        public static final int IQboardPhotoGallery_WorkList_backImageView=0x7f0a000d;
        public static final int IQboardPhotoGallery_WorkList_backLayout=0x7f0a000c;
        public static final int IQboardPhotoGallery_WorkList_button_textView=0x7f0a000b;
        public static final int IQboardPhotoGallery_WorkList_editImageView=0x7f0a000f;
        public static final int IQboardPhotoGallery_WorkList_editLayout=0x7f0a000e;
        public static final int IQboardPhotoGallery_WorkList_layout=0x7f0a000a;
        public static final int IQboardPhotoGallery_gridView_layout=0x7f0a0010;
        public static final int IQboardPhotoGallery_layout_main=0x7f0a0009;
        public static final int IQboardPhotoGallery_layout_root=0x7f0a0007;
        public static final int IQboardPhotoGallery_relayout_main=0x7f0a0008;
        public static final int action_settings=0x7f0a0043;
        public static final int btn_show=0x7f0a0006;
        public static final int iqboardPhotoListSelect_textview=0x7f0a0021;
    }
    public static final class layout {
        public static final int activity_main=0x7f030001;
        public static final int iqboard_photo_gallery=0x7f030002;
        public static final int iqboard_photo_gallery_item=0x7f030003;
        public static final int iqboard_photo_layout=0x7f030004;
        public static final int iqboard_photo_list_select=0x7f030005;
        public static final int iqboard_photo_sure_delete=0x7f030006;
    }
    public static final class menu {
        public static final int main=0x7f090002;
    }
    public static final class string {
        public static final int action_settings=0x7f070001;
        public static final int app_name=0x7f070000;
        public static final int hello_world=0x7f070002;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
        public static final int iqboard_photo_dialog_style=0x7f080002;
    }
}
