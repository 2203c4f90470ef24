package ru.valdania.valdania;

public final class R {
    public static final class anim {
        public static final int view_rotate_anim=0x7f040000;
        public static final int view_rotate_anim_0=0x7f040001;
    }
    public static final class array {
        public static final int flash_entries=0x7f050001;
        public static final int flash_icons=0x7f050000;
        public static final int flash_values=0x7f050002;
        public static final int focus_mode_entries=0x7f050004;
        public static final int focus_mode_icons=0x7f050003;
        public static final int focus_mode_values=0x7f050005;
        public static final int preference_burst_interval_entries=0x7f05000a;
        public static final int preference_burst_interval_values=0x7f05000b;
        public static final int preference_burst_mode_entries=0x7f050008;
        public static final int preference_burst_mode_values=0x7f050009;
        public static final int preference_grid_entries=0x7f050012;
        public static final int preference_grid_values=0x7f050013;
        public static final int preference_preview_size_entries=0x7f05000c;
        public static final int preference_preview_size_values=0x7f05000d;
        public static final int preference_record_audio_src_entries=0x7f050014;
        public static final int preference_record_audio_src_values=0x7f050015;
        public static final int preference_timer_entries=0x7f050006;
        public static final int preference_timer_values=0x7f050007;
        public static final int preference_ui_placement_entries=0x7f050010;
        public static final int preference_ui_placement_values=0x7f050011;
        public static final int preference_volume_keys_entries=0x7f05000e;
        public static final int preference_volume_keys_values=0x7f05000f;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f060001;
        public static final int error=0x7f060002;
        public static final int main_text=0x7f060003;
        public static final int news_header=0x7f060004;
        public static final int photo_right_side=0x7f060005;
        public static final int button_inactive=0x7f060006;
        public static final int profile_red=0x7f060007;
        public static final int profile_red_push=0x7f060008;
        public static final int button_gray_camera=0x7f060009;
        public static final int red_blood=0x7f06000a;
        public static final int white=0x7f060000;
    }
    public static final class dimen {
        public static final int rule_main_text=0x7f070002;
        public static final int rule_text=0x7f070001;
        public static final int logo_text=0x7f070000;
        public static final int agree=0x7f070003;
        public static final int profile_main_text=0x7f070004;
        public static final int profile_digit=0x7f070005;
        public static final int profile_balance=0x7f070006;
        public static final int profile_balance_digit=0x7f070007;
        public static final int activity_horizontal_margin=0x7f070008;
        public static final int activity_vertical_margin=0x7f070009;
    }
    public static final class drawable {
        public static final int abc_menu=0x7f020000;
        public static final int back=0x7f020001;
        public static final int balance=0x7f020002;
        public static final int bg_start=0x7f020003;
        public static final int button_state=0x7f020004;
        public static final int button_stroke_reg=0x7f020005;
        public static final int button_stroke_reg_push=0x7f020006;
        public static final int camera_event_button=0x7f020007;
        public static final int cheker_off=0x7f020008;
        public static final int cheker_on=0x7f020009;
        public static final int choose_act_button_state=0x7f02000a;
        public static final int devider_2px=0x7f02000b;
        public static final int earth=0x7f02000c;
        public static final int earth_off=0x7f02000d;
        public static final int edit_stroke_aut=0x7f02000e;
        public static final int edit_stroke_aut_push=0x7f02000f;
        public static final int edit_stroke_reg=0x7f020010;
        public static final int edit_stroke_reg_error=0x7f020011;
        public static final int exit=0x7f020012;
        public static final int exposure=0x7f020013;
        public static final int flash_auto=0x7f020014;
        public static final int flash_off=0x7f020015;
        public static final int flash_on=0x7f020016;
        public static final int flash_red_eye=0x7f020017;
        public static final int flash_torch=0x7f020018;
        public static final int focus_mode_auto=0x7f020019;
        public static final int focus_mode_continuous_video=0x7f02001a;
        public static final int focus_mode_edof=0x7f02001b;
        public static final int focus_mode_fixed=0x7f02001c;
        public static final int focus_mode_infinity=0x7f02001d;
        public static final int focus_mode_macro=0x7f02001e;
        public static final int foto_button=0x7f02001f;
        public static final int gallery=0x7f020020;
        public static final int ic_empty=0x7f020021;
        public static final int ic_error=0x7f020022;
        public static final int ic_launcher=0x7f020023;
        public static final int ic_stub=0x7f020024;
        public static final int icon_cancel_but=0x7f020025;
        public static final int icon_cancel_but_90=0x7f020026;
        public static final int icon_cancel_but_long_90=0x7f020027;
        public static final int icon_info=0x7f020028;
        public static final int icon_info_push=0x7f020029;
        public static final int icon_ok_but=0x7f02002a;
        public static final int icon_ok_but_90=0x7f02002b;
        public static final int icon_ok_but_long_90=0x7f02002c;
        public static final int icon_search=0x7f02002d;
        public static final int load_to_server=0x7f02002e;
        public static final int load_to_server_push=0x7f02002f;
        public static final int logo=0x7f020030;
        public static final int logo_no_shadow=0x7f020031;
        public static final int mark_app=0x7f020032;
        public static final int mark_logo=0x7f020033;
        public static final int next_button=0x7f020034;
        public static final int next_button_inactive=0x7f020035;
        public static final int next_button_push=0x7f020036;
        public static final int notif_24=0x7f020037;
        public static final int notif_32=0x7f020038;
        public static final int pen_edit=0x7f020039;
        public static final int reg_button_push=0x7f02003a;
        public static final int reg_button_state=0x7f02003b;
        public static final int selector_check=0x7f02003c;
        public static final int send=0x7f02003d;
        public static final int send_bl=0x7f02003e;
        public static final int settings=0x7f02003f;
        public static final int share=0x7f020040;
        public static final int switch_camera=0x7f020041;
        public static final int switch_video=0x7f020042;
        public static final int take_photo=0x7f020043;
        public static final int take_photo_inact=0x7f020044;
        public static final int to_upload=0x7f020045;
        public static final int toast_bg=0x7f020046;
        public static final int trash=0x7f020047;
        public static final int upload_button_state=0x7f020048;
        public static final int uploaded=0x7f020049;
        public static final int user_manual_activity=0x7f02004a;
    }
    public static final class id {
        public static final int Button01=0x7f0b001f;
        public static final int FrameLayout01=0x7f0b0015;
        public static final int SurfaceView01=0x7f0b0016;
        public static final int account=0x7f0b0037;
        public static final int action_settings=0x7f0b004e;
        public static final int add_fields=0x7f0b0039;
        public static final int agree=0x7f0b0045;
        public static final int all_edit=0x7f0b0033;
        public static final int auth_error=0x7f0b0006;
        public static final int back=0x7f0b0031;
        public static final int back_layout=0x7f0b0020;
        public static final int balance_static=0x7f0b002e;
        public static final int balance_text=0x7f0b002f;
        public static final int balnce_img=0x7f0b002d;
        public static final int bik=0x7f0b003c;
        public static final int button1=0x7f0b0008;
        public static final int button2=0x7f0b0009;
        public static final int cancel_button=0x7f0b001e;
        public static final int cancel_button_0=0x7f0b001b;
        public static final int cancel_mark=0x7f0b0013;
        public static final int choose_pay=0x7f0b0034;
        public static final int edit_button=0x7f0b003d;
        public static final int enter=0x7f0b0007;
        public static final int fio=0x7f0b003a;
        public static final int fio_alfa=0x7f0b0038;
        public static final int foto_but=0x7f0b0047;
        public static final int gallery=0x7f0b0000;
        public static final int go_mark=0x7f0b0012;
        public static final int gridview=0x7f0b0001;
        public static final int header_rule=0x7f0b0043;
        public static final int image=0x7f0b000d;
        public static final int imageView1=0x7f0b0049;
        public static final int imageView2=0x7f0b004b;
        public static final int inn=0x7f0b003b;
        public static final int item_clear_disc_cache=0x7f0b0050;
        public static final int item_clear_memory_cache=0x7f0b004f;
        public static final int item_pause_on_fling=0x7f0b0052;
        public static final int item_pause_on_scroll=0x7f0b0051;
        public static final int later=0x7f0b0014;
        public static final int left_side_bg=0x7f0b0018;
        public static final int loading=0x7f0b000f;
        public static final int login=0x7f0b003f;
        public static final int login_user=0x7f0b0004;
        public static final int logo=0x7f0b0003;
        public static final int mark_text=0x7f0b0010;
        public static final int mark_text_2=0x7f0b0011;
        public static final int moderation_img=0x7f0b0028;
        public static final int moderation_static=0x7f0b0029;
        public static final int name=0x7f0b0041;
        public static final int next=0x7f0b0030;
        public static final int ok_button=0x7f0b001d;
        public static final int ok_button_0=0x7f0b001a;
        public static final int orient_text=0x7f0b0017;
        public static final int pager=0x7f0b0002;
        public static final int pass=0x7f0b0040;
        public static final int pass_user=0x7f0b0005;
        public static final int pay=0x7f0b0035;
        public static final int phone_spinner=0x7f0b0036;
        public static final int profile_name=0x7f0b0022;
        public static final int progress=0x7f0b000e;
        public static final int register=0x7f0b003e;
        public static final int registration=0x7f0b004d;
        public static final int rotation_0=0x7f0b0019;
        public static final int rotation_90=0x7f0b001c;
        public static final int sales_name=0x7f0b0042;
        public static final int scroll=0x7f0b0032;
        public static final int search=0x7f0b0024;
        public static final int search_layut=0x7f0b0023;
        public static final int send=0x7f0b002c;
        public static final int spinner_item_text=0x7f0b0046;
        public static final int text=0x7f0b000b;
        public static final int textView1=0x7f0b000c;
        public static final int textView2=0x7f0b0048;
        public static final int textView3=0x7f0b004a;
        public static final int textView4=0x7f0b004c;
        public static final int to_moderation_text=0x7f0b002a;
        public static final int to_upload_text=0x7f0b002b;
        public static final int toast_layout_root=0x7f0b000a;
        public static final int uploaded=0x7f0b0025;
        public static final int uploaded_static=0x7f0b0026;
        public static final int uploaded_text=0x7f0b0027;
        public static final int user_manual=0x7f0b0021;
        public static final int webview=0x7f0b0044;
    }
    public static final class layout {
        public static final int ac_image_gallery=0x7f030000;
        public static final int ac_image_grid=0x7f030001;
        public static final int ac_image_pager=0x7f030002;
        public static final int authorization_activity=0x7f030003;
        public static final int choose_action_event=0x7f030004;
        public static final int custom_toast=0x7f030005;
        public static final int forward_activity=0x7f030006;
        public static final int item_gallery_image=0x7f030007;
        public static final int item_grid_image=0x7f030008;
        public static final int item_list_image=0x7f030009;
        public static final int item_pager_image=0x7f03000a;
        public static final int mark_app=0x7f03000b;
        public static final int photo_activity=0x7f03000c;
        public static final int profile_activity=0x7f03000d;
        public static final int profile_edit_activity=0x7f03000e;
        public static final int registration_activity=0x7f03000f;
        public static final int rules_activity=0x7f030010;
        public static final int spinner_item=0x7f030011;
        public static final int user_manual_activity=0x7f030012;
        public static final int view_photo_activity=0x7f030013;
        public static final int welcome_activity=0x7f030014;
    }
    public static final class menu {
        public static final int main=0x7f0a0000;
        public static final int main_menu=0x7f0a0001;
    }
    public static final class string {
        public static final int ac_name_image_gallery=0x7f08000d;
        public static final int ac_name_image_grid=0x7f08000b;
        public static final int ac_name_image_list=0x7f08000a;
        public static final int ac_name_image_pager=0x7f08000c;
        public static final int app_name=0x7f080000;
        public static final int button_image_gallery=0x7f080016;
        public static final int button_image_grid=0x7f080014;
        public static final int button_image_list=0x7f080013;
        public static final int button_image_pager=0x7f080015;
        public static final int density_title=0x7f080018;
        public static final int descr_image=0x7f080017;
        public static final int enter_text=0x7f080002;
        public static final int menu_item_clear_disc_cache=0x7f080010;
        public static final int menu_item_clear_memory_cache=0x7f08000f;
        public static final int menu_item_pause_on_fling=0x7f080012;
        public static final int menu_item_pause_on_scroll=0x7f080011;
        public static final int name_text=0x7f080003;
        public static final int reg_text=0x7f080001;
        public static final int rule=0x7f080004;
        public static final int rule_text=0x7f080009;
        public static final int manual_part_1=0x7f080005;
        public static final int manual_part_2=0x7f080006;
        public static final int manual_part_3=0x7f080007;
        public static final int manual_part_4=0x7f080008;
        public static final int action_settings=0x7f08001b;
        public static final int label_activity_examples=0x7f08000e;
        public static final int preference_category_camera_effects=0x7f08001e;
        public static final int preference_auto_stabilise=0x7f08001f;
        public static final int preference_auto_stabilise_summary=0x7f080020;
        public static final int preference_color_effect=0x7f080021;
        public static final int camera_alert=0x7f080019;
        public static final int switch_cam=0x7f08001a;
        public static final int intro_text=0x7f08001c;
        public static final int intro_ok=0x7f08001d;
    }
    public static final class style {
        public static final int AppTheme=0x7f090001;
        public static final int AppBaseTheme=0x7f090000;
        public static final int ProgressBarStyle=0x7f090002;
    }
    public static final class styleable {
        public static final int[] PicGallery = {
            android.R.attr.galleryItemBackground
        };
        public static final int PicGallery_android_galleryItemBackground=0;
    }
}
