package com.telnovo.hebe.rkguanwang.rk;

public final class R {

	public static final class attr {
	}

	public static final class color {

		public static final int TextColorBlack = 0x7f050000;

		public static final int TextColorWhite = 0x7f050001;

		public static final int TextColorGray = 0x7f050002;

		public static final int ToastBgColor = 0x7f050003;

		public static final int btnColor = 0x7f050004;

		public static final int textColorforItemTitle = 0x7f050005;
		
		public static final int secondbtntextColor = 0x7f050006;
		
		public static final int textColorforCheckBox=0x7f050007;
		
		public static final int bgColor=0x7f050008;
		
		public static final int downLoadTextNomal =0x7f050009;
		
		public static final int downLoadTextPressed =0x7f05000a;
		
		public static final int downLoadBackNomal =0x7f05000b;
		
		public static final int downLoadBackFocus =0x7f05000c;
		
		public static final int downLoadBackPressed =0x7f05000d;
		
		public static final int dialog_tiltle_blue =0x7f05000e;
		
		public static final int rekoopllatform_TextColorBlack = 0x7f05000f;
		public static final int rekoopllatform_TextColorWhite = 0x7f050010;
		public static final int rekoopllatform_ToastBgColor = 0x7f050011;
		public static final int rekoopllatform_btnColor = 0x7f050012;
		
		public static final int rekoopllatform_textColorforItemTitle = 0x7f050013;
		public static final int rekoopllatform_secondbtntextColor = 0x7f050014;
		public static final int rekoopllatform_textColorforCheckBox = 0x7f050015;
		public static final int rekoopllatform_bgColor = 0x7f050016;
		
		public static final int rekoopllatform_downLoadTextNomal = 0x7f050017;
		public static final int rekoopllatform_downLoadTextPressed = 0x7f050018;
		public static final int rekoopllatform_downLoadBackNomal = 0x7f050019;
		public static final int rekoopllatform_downLoadBackFocus = 0x7f05001a;
		public static final int rekoopllatform_downLoadBackPressed = 0x7f05001b;
		
		public static final int rekoopllatform_dialog_tiltle_blue =0x7f05001c;
		
		public static final int rekoopllatform_background =0x7f05001d;
		
		public static final int rekoopllatform_activity_background =0x7f05001e;
		
		public static final int rekooplatform_colorBackgrond =0x7f050021;
		
		public static final int rekooplatform_colorForeground =0x7f05001f;
		
		public static final int translucent_background =0x7f050020;
		public static final int rekooplatform_milk =0x7f050023;
		public static final int rekooplatform_blue =0x7f050022;
		public static final int rekoopaltform_transparent =0x7f050024;
	}
	
	public static final class dimen {

		public static final int activity_horizontal_margin = 0x7f040026;
		public static final int activity_vertical_margin = 0x7f040027;
		public static final int back_btn_width = 0x7f040000;
		public static final int back_btn_height = 0x7f040001;
		public static final int font_size_title = 0x7f040002;
		public static final int font_size_content = 0x7f040003;
		public static final int font_size_pay = 0x7f040004;
		public static final int login_mt = 0x7f040012;
		public static final int user_w = 0x7f040013;
		public static final int login_m = 0x7f040014;
		public static final int rekoopllatform_back_btn_width = 0x7f040017;
		public static final int rekoopllatform_back_btn_height = 0x7f040018;
		public static final int rekoopllatform_font_size_title = 0x7f040019;
		public static final int rekoopllatform_font_size_content = 0x7f04001a;
		public static final int rekoopllatform_font_size_pay = 0x7f04001b;
		public static final int rekoopllatform_activity_horizontal_margin = 0x7f040015;
		public static final int rekoopllatform_activity_vertical_margin = 0x7f040016;
		
		public static final int rekoopllatform_user_w=0x7f040025;
		public static final int rekoopllatform_product_height = 0x7f04001c;
		public static final int rekoopllatform_product_margin = 0x7f04001d;
		public static final int rekoopllatform_money_margin = 0x7f04001e;
		public static final int rekoopllatform_pay_icon = 0x7f04001f;
		public static final int rekoopllatform_pay_method_margin = 0x7f040020;
		public static final int rekoopllatform_payicon_size_width = 0x7f040021;
		public static final int rekoopllatform_payicon_size_height = 0x7f040022;
		public static final int rekoopllatform_pay_btn_top = 0x7f040023;
		public static final int rekoopllatform_pay_bottom = 0x7f040024;
		
		public static final int product_height = 0x7f040005;
		public static final int product_margin = 0x7f040006;
		public static final int money_margin = 0x7f040007;
		public static final int pay_method_margin = 0x7f040008;
		public static final int payicon_size_width = 0x7f040009;
		public static final int payicon_size_height = 0x7f04000a;
		public static final int pay_bottom = 0x7f04000b;
		public static final int pay_btn_top = 0x7f04000c;
		public static final int cancel_w = 0x7f04000d;
		public static final int cancel_h = 0x7f04000e;
		public static final int logo_w = 0x7f04000f;
		public static final int logo_h =0x7f040010;
		public static final int logo_mt = 0x7f040011;
	}

	public static final class drawable {
		public static final int ic_launcher = 0x7f020024;
		public static final int title_background = 0x7f020073;
		
		public static final int gameicon = 0x7f020021;  
		
		public static final int background = 0x7f020005;
		public static final int bottom_bar = 0x7f020008;
		public static final int btn_buy_normal = 0x7f020009;
		public static final int btn_buy_pressed = 0x7f02000a;
		public static final int alipay_icon = 0x7f020001;
		public static final int pay_user_bg = 0x7f020031;
		public static final int pay_app_bg = 0x7f02002c;
		public static final int header_back = 0x7f020023;
		
		public static final int login = 0x7f020025;
		public static final int pwd_logo = 0x7f020035;
		public static final int uname_logo = 0x7f020074;
		public static final int logo = 0x7f020029;
		public static final int bf_exit = 0x7f020007;
		public static final int register_user_pic = 0x7f020040;
		public static final int rkgk_topboard_close_img = 0x7f02006b;
		public static final int rkgk_title_bg = 0x7f02006a;
		public static final int rkgk_dialog_bottom_bg = 0x7f020069;
		public static final int rkgk_yellow_btn_press = 0x7f02006d;
		public static final int rkgk_yellow_btn_normal = 0x7f02006c;

		public static final int valtaren_check_num_pic = 0x7f020047;
		public static final int login_press = 0x7f020028;
		public static final int register_press = 0x7f02003c;
		public static final int valtaren_register_btn_selector = 0x7f020057;
		
		public static final int valtaren_input = 0x7f02004d;
		
		public static final int valtaren_no_phone_registe_bg = 0x7f02004e;
		public static final int valtaren_no_phone_registe_bg_press = 0x7f02004f;
		public static final int valtaren_phone_register_selector = 0x7f020053;
		public static final int valtaren_uname_login_normal = 0x7f02005e;
		public static final int valtaren_phone_login_press = 0x7f020052;
		public static final int valtaren_forget_pwd_normal = 0x7f02004a;
		public static final int valtaren_forget_pwd_press = 0x7f02004b;
		public static final int valtaren_user_forget_pwd_selector = 0x7f020061;
		public static final int valtaren_phone_login_normal = 0x7f020051;
		public static final int valtaren_uname_login_press = 0x7f02005f;
		
		public static final int valtaren_register_bg = 0x7f020055;
		public static final int valtaren_register_bg_press = 0x7f020056;
		public static final int valtaren_youke_btn_selector = 0x7f020067;
		
		public static final int valtaren_btn_return_selector = 0x7f020043;
		public static final int valtaren_bg_pop = 0x7f020041;
		public static final int dialog_bg_normal = 0x7f020016;
		
		public static final int account_pd_bg = 0x7f020000;
		public static final int band_phone_num_checkbox = 0x7f020006;
		public static final int checkbox_nor1 = 0x7f020013;
		public static final int checkbox_checked1 = 0x7f020012;
		public static final int down_selector = 0x7f020020;
		public static final int login_btn_selector = 0x7f020027;
		public static final int pay_selector = 0x7f020030;
		
		public static final int ok = 0x7f02002a;
		public static final int register = 0x7f020039;
		public static final int cancel = 0x7f02000b;
		
		public static final int cancel_btn_enable = 0x7f02000c;
		public static final int cancel_btn_enable_login = 0x7f02000d;
		public static final int cancel_selector = 0x7f020011;
		public static final int pay_app_bg_press = 0x7f02002d;
		public static final int pay_price_bg = 0x7f02002e;
		public static final int valtaren_register_get_checknum_bg = 0x7f020058;
        public static final int selector_btn_blue_press = 0x7f02006f;
        
        public static final int valtaren_common_bg = 0x7f020049;
        
        public static final int valtaren_portrait_halving_line = 0x7f020054;
        public static final int valtaren_button_bg = 0x7f020044;
        public static final int valtaren_text_color = 0x7f02005d;
        
        public static final int valtaren_button_bg_pressed = 0x7f020046;
        public static final int valtaren_youke_bg = 0x7f020065;
        
        public static final int valtaren_register_username_bg = 0x7f02005a;
        
        public static final int valtaren_yanzheng_gray = 0x7f020064;
        public static final int rk_title = 0x7f020068;
        public static final int count_time_btn_bg = 0x7f020014;
        public static final int selector_btn_blue = 0x7f02006e;

        public static final int valtaren_pay_bg=0x7f020050;
        
        public static final int valtaren_button_bg_icon=0x7f020045;
        
        public static final int valtaren_get_checknum_selector=0x7f02004c;

        public static final int back_btn_normal_layer = 0x7f020002;
        public static final int back_btn_pressed_layer = 0x7f020003;
        public static final int back_selector = 0x7f020004;
        public static final int cancel_btn_normal = 0x7f02000e;
        public static final int cancel_btn_normal_login = 0x7f02000f;
        public static final int cancel_press = 0x7f020010;
        public static final int dialog_bg_click = 0x7f020015;
        public static final int dialog_button_colorlist = 0x7f020017;
        public static final int dialog_button_submit = 0x7f020018;
        public static final int dialog_cut_line = 0x7f020019;
        public static final int dialog_split_h = 0x7f02001a;
        public static final int dialog_split_v = 0x7f02001b;
        public static final int down2_normal = 0x7f02001c;
        public static final int down2_nornal = 0x7f02001d;
        public static final int down_normal = 0x7f02001e;
        public static final int down_press = 0x7f02001f;
        public static final int gsp_ic_launcher = 0x7f020022;
        public static final int login_bg = 0x7f020026;
        public static final int ok_press = 0x7f02002b;
        public static final int pay_quick_icon = 0x7f02002f;
        public static final int phone_num_et_bg = 0x7f020032;
        public static final int popup_bg = 0x7f020033;
        public static final int popwindow_bg = 0x7f020034;
        public static final int refresh = 0x7f020036;
        public static final int refresh_button = 0x7f020037;
        public static final int refresh_push = 0x7f020038;
        public static final int register_bg = 0x7f02003a;
        public static final int register_ok_btn_selector = 0x7f02003b;
        public static final int register_rgbtn_bg = 0x7f02003d;
        public static final int register_rgbtn_bg_press = 0x7f02003e;
        public static final int register_selector = 0x7f02003f;
        public static final int valtaren_bind_phone_pic = 0x7f020042;
        public static final int valtaren_checkbox_nor = 0x7f020048;
        public static final int valtaren_register_get_checknum_bg_press = 0x7f020059;
        public static final int valtaren_return_normal = 0x7f02005b;
        public static final int valtaren_return_press = 0x7f02005c;
        public static final int valtaren_user_back_selector = 0x7f020060;
        public static final int valtaren_user_register_checkbox_checked = 0x7f020062;
        public static final int valtaren_user_register_checkbox_nochecked = 0x7f020063;
        public static final int valtaren_youke_bg_press = 0x7f020066;
        public static final int tab_phone_bg = 0x7f020070;
        public static final int tip_bg = 0x7f020071;
        public static final int title = 0x7f020072;
    }

	public static final class id {
		public static final int webView = 0x7f090001;
		public static final int valtaren_getcheck_num_et = 0x7f09004c;
		
		public static final int mainView = 0x7f090000; 
		
		public static final int AlipayTitle = 0x7f090002; 
		public static final int btn_refresh = 0x7f090003; 
		
		public static final int back_btn = 0x7f090038; 
		public static final int header = 0x7f090037; 
		public static final int fgx =0x7f090042;
		public static final int valtaren_no_phonenum_register_btn = 0x7f09004d;
		public static final int dh_phone = 0x7f09002c;
		public static final int dh_user = 0x7f09002d;
		public static final int valtaren_get_checknum_btn=0x7f090044;
		
		public static final int dialog_divider = 0x7f090005;
		public static final int dialog_title = 0x7f090004;
		public static final int dialog_message = 0x7f090006;
		public static final int dialog_content_view = 0x7f090007;
		public static final int dialog_button_group = 0x7f090008;
		public static final int left_button = 0x7f090009;
		public static final int right_button = 0x7f09000b;
		public static final int dialog_split_v = 0x7f09000a;
		
		public static final int listView_list = 0x7f090019;
		public static final int RelativeLayout1 = 0x7f09001a;
		public static final int user_name_login = 0x7f09002b;
		public static final int phone_num_login = 0x7f09002a;
		public static final int valtaren_cancel_iv = 0x7f09001d;
		public static final int valtaren_reset_get_checknum_btn = 0x7f090051;
		public static final int login = 0x7f090034;
		public static final int register_login = 0x7f090033;
		public static final int login_phone_code_tv = 0x7f090032;
		
		public static final int version = 0x7f090035;
		public static final int edt_usn = 0x7f09002f;
		public static final int spiner_btn = 0x7f090030;
		public static final int e_pwd = 0x7f090031;
		public static final int text1 = 0x7f090021;
		public static final int valtaren_phonenum_register_btn = 0x7f090024;
		public static final int valtaren_zeren_tv = 0x7f090022;
		public static final int valtaren_register_btn = 0x7f090023;
		public static final int valtaren_check_num_et = 0x7f090045;
		public static final int valtaren_comback_iv = 0x7f090047;
		public static final int valtaren_user_bandphone_btn = 0x7f090046;
		public static final int valtaren_bindphone_btn = 0x7f09004b;
		public static final int valtaren_resetpassword_btn = 0x7f090052;
		public static final int valtaren_write_phonenum_et = 0x7f090043;
		public static final int valtaren_bindphone_get_checknum_btn = 0x7f09004a;
		public static final int valtaren_bindphone_msg_check_num_et = 0x7f090049;
		public static final int valtaren_bindphone_username_et = 0x7f090048;
		public static final int valtaren_reset_msg_check_num_et  = 0x7f090050;
		
		public static final int index_lay2= 0x7f090018;
		public static final int fastuserlist= 0x7f09002e;
		public static final int  display_getuser_et= 0x7f09001e;
		public static final int  pwd_reset_et= 0x7f09001f;
		public static final int  valtaren_protocol_iv= 0x7f090020;
		
		public static final int fast_action= 0X7f09004e;
		
		public static final int rk_mo9_wv = 0x7f090036;

		public static final int prodcut_name = 0x7f09003b;
		public static final int title_txt = 0x7f090039;
		public static final int findpwd_action = 0X7f090029;
		
		public static final int un_dels = 0X7f090041;
		
		public static final int main_layout = 0x7f090017;
		public static final int money_show = 0x7f09003c;
		public static final int cancel_btn = 0x7f090027;
		public static final int pay_user_con = 0x7f09003a;
		
		public static final int rb_mo9_btn = 0x7f09003d;
		public static final int rb_ali_btn = 0x7f09003e;
		public static final int rb_abei_btn = 0x7f09003f;
		public static final int su_tv = 0x7f090040;
		
		public static final int old_pwd = 0x7f090053;
		public static final int new_pwd = 0x7f090054;
		
		public static final int valtaren_reset_username_et = 0x7f09004f;
		
		public static final int game_gl_surfaceview = 0x7f09000d;
		public static final int loadingFrame = 0x7f09000e;
		public static final int loadingImage = 0x7f09000f;
		public static final int progressBar1 = 0x7f090010;
		public static final int textField = 0x7f09000c;
		public static final int action_settings = 0x7f090055;
		
		public static final int rk_login = 0x7f090026;

		public static final int TextView1 = 0x7f09001b;
		public static final int about = 0x7f090011;
		public static final int back = 0x7f090012;
		public static final int button1 = 0x7f09001c;
		public static final int forum_webview = 0x7f090013;
		public static final int logo = 0x7f090028;
		public static final int newpwd = 0x7f090014;
		public static final int resurepwd = 0x7f090015;
		public static final int sure = 0x7f090016;
		public static final int uname_action = 0x7f090025;
		
	}

	public static final class layout {
		public static final int activity_main = 0x7f030000;
		public static final int alipay = 0x7f030001;
		public static final int dialog_alert = 0x7f030003;
		public static final int valtaren_pay_view = 0x7f03000c;
		public static final int valtaren_activity_forum = 0x7f030005;
		public static final int valtaren_activity_seting = 0x7f030007;
		public static final int valtaren_activity_resetpwd = 0x7f030006;
		public static final int valtaren_popwindow_textview = 0x7f03000d;

		public static final int game_demo = 0x7f030004;
		public static final int valtaren_mo9 = 0x7f03000b;
		public static final int valtaren_login = 0x7f03000a;
		
		public static final int valtaren_user_register = 0x7f030010;
		

		public static final int valtaren_fast_register_dialog = 0x7f030009;
		
		public static final int valtaren_dialog_disclaimers_view = 0x7f030008;
		public static final int valtaren_user_band_phone= 0x7f03000e;
		
		
		public static final int valtaren_user_reset_password = 0x7f030011;
		public static final int valtaren_usercenter_change_password = 0x7f030012;

		public static final int alipay_title = 0x7f030002;
		public static final int valtaren_user_bind_phonenum = 0x7f03000f;

	}

	public static final class menu {
		public static final int main = 0x7f080000;
	}

	public static final class string {
		public static final int confirm_title = 0x7f060055;

		public static final int ensure=0x7f060052;

		public static final int info1=0x7f060051;

		public static final int more=0x7f060004;

		public static final int about=0x7f060005;

		public static final int version=0x7f060006;

		public static final int copyright= 0x7f060007;

		public static final int back= 0x7f060062;
		public static final int title =0x7f060063;
		public static final int product_name =0x7f060064;
		public static final int install_msp= 0x7F060053;
		public static final int install_alipay= 0x7F060054;
		public static final int cancel_install_msp= 0x7F06005d;
		public static final int cancel_install_alipay = 0x7F06005e;
		public static final int download = 0x7F06005b;
		public static final int download_fail=0x7f06005c;
		public static final int processing=0x7F06005a;
		public static final int cancel=0x7F060057;
		public static final int refresh=0x7F060059;
		public static final int redo=0x7F06005f;
		public static final int payback=0x7F060060;
		public static final int pay_no=0x7F060061;
		public static final int pay_web=0x7F060073;
		public static final int pay_app=0x7F060072;
		public static final int ipay_s=0x7F060074;
		public static final int rk_pay=0x7F060068;
		public static final int rk_pay_method=0x7F060065;
		public static final int rk_pay_cmcc=0x7F060066;
		public static final int rk_pay_alipay=0x7F060067;
		public static final int rk_yangli1=0x7f060069;
		public static final int rk_yangli2=0x7f06006a;
		public static final int rk_yangli3=0x7f06006b;
		public static final int rk_ydzftb=0x7f06006c;
		public static final int rk_zfbtb=0x7f06006d;
		public static final int rk_pwdtip=0x7f06006f;
		public static final int rk_acctip=0x7f060070;
		public static final int rk_fastlogin=0x7f060071;
		public static final int rk_touristlogin=0x7f060076;
		public static final int rk_existinglogin=0x7f060075;
		public static final int rk_setname=0x7f060077;
		public static final int rk_getfromuser=0x7f060078;
		public static final int rk_rklogo=0x7f060079;
		public static final int read_protocol_tishi=0x7f06007b;
		public static final int protocole_tishi=0x7f06007f;
		public static final int fast_register=0x7f060080;
		public static final int fast_email=0x7f06004f;
		public static final int fast_username=0x7f06004e;
		
		
		public static final int rk_login=0x7f06006e;
		public static final int rk_tips=0x7f06008a;
		public static final int rk_login_username=0x7f0600b9;
		public static final int rk_login_password=0x7f0600ba;

		public static final int rk_no_phone_register=0x7f0600b8;
		public static final int rk_register_get_check_num=0x7f0600b6;
		public static final int rk_register_get_check_num_1=0x7f0600b7;
		public static final int rk_register_user_phone_num=0x7f0600b5;
		public static final int rk_register_page=0x7f0600b4;

		public static final int rk_find_password=0x7f0600be;
		public static final int rk_reset_password=0x7f0600c0;
		public static final int rk_message_yanzhengma=0x7f0600bf;
		public static final int rk_whow_pwd=0x7f0600bd;
		public static final int rk_register_consent=0x7f0600bb;
		public static final int rk_register_prot=0x7f0600bc;
		public static final int rk_bind_phone=0x7f0600c1;
		public static final int rk_user_info=0x7f0600c2;
		public static final int rk_user_logintime=0x7f0600c3;
		public static final int rk_user_phone_num_nonull=0x7f0600c4;
		public static final int rk_user_username_nonull=0x7f0600c5;
		public static final int rk_user_check_num_nonull=0x7f0600c6;
		public static final int rk_user_password_no_null=0x7f0600c7;
		public static final int rk_user_name_no_null=0x7f0600c8;
		public static final int rk_user_shequ_serve_protocol=0x7f0600c9;
		public static final int rk_user_shequ_serve_protocol_xuanze=0x7f0600ca;
		public static final int rk_user_last_login_time=0x7f0600cb;
		public static final int rk_user_logout_account=0x7f0600cc;
		public static final int rk_user_logout_account_ok=0x7f0600cd;
		public static final int rk_user_logout_account_cancel=0x7f0600ce;
		public static final int rk_user_loginstate_noused=0x7f0600d0;
		public static final int rk_user_init_success=0x7f0600cf;
		public static final int rk_user_password_nohave_zh=0x7f0600d1;
		public static final int rk_login_is_register=0x7f0600ea;
		public static final int rk_login_noaccounts=0x7f0600e8;
		public static final int rk_toast_error_userorpwd=0x7f0600eb;
		public static final int rk_toast_error_phoneorpwd=0x7f0600ec;
		public static final int rk_login_phone_register=0x7f0600e9;
		public static final int rk_login_phone=0x7f0600e7;
		public static final int rk_login_uname=0x7f0600e6;
		public static final int rk_login_Switch_account=0x7f0600e5;
		public static final int rk_login_phone_num=0x7f0600e2;
		public static final int rk_login_phone_code=0x7f0600e3;
		public static final int rk_login_btn_code=0x7f0600e4;
		
		
		public static final int rk_login_user_name=0x7f0600e0;
		
		public static final int rk_login_user_pwd=0x7f0600e1;

		
		public static final int rk_user_cencer_credit_card = 0x7f0600dc;
		public static final int rk_user_cencer_account = 0x7f0600db;
		public static final int rk_user_cencer_logout = 0x7f0600dd;
		public static final int rk_user_tools_bar = 0x7f0600df;
		public static final int rk_user_cencer_forum = 0x7f0600de;
		public static final int rk_register_username = 0x7f0600d7;
		public static final int rk_register_pwd = 0x7f0600d8;
		public static final int rk_register_pwd_again = 0x7f0600da;
		public static final int rk_user_get_passwork = 0x7f0600d9;
		
		public static final int rk_register_numphone = 0x7f0600d6;
		
		public static final int rk_user_get_password_fail = 0x7f0600d3;

		public static final int rk_user_login_resetpwd_tishi = 0x7f0600d2;
		public static final int rk_user_login_click_time_short = 0x7f0600d5;
		public static final int rk_user_yesband_phone = 0x7f0600d4;
		
		public static final int account_num=0x7f060082;
		public static final int password_num=0x7f060083;
		public static final int forum_name=0x7f060084;
		public static final int rk_delete_user=0x7f060089;
		public static final int email_description=0x7f06008b;
		public static final int email_suggest=0x7f06008c;
		public static final int email_register_tips=0x7f06008d;
		public static final int email_register_jump=0x7f06008e;
		public static final int pay_method=0x7f06008f;
		public static final int pay_alipay=0x7f060092;
		public static final int pay_cmcc=0x7f060091;
		public static final int pay_alipay_consumer=0x7f060090;
		
		public static final int rk_bind_tishi=0x7f0600ef;
		
		
		public static final int hebe_name=0x7f0600f3;
		public static final int hello_world=0x7f0600f2;
		public static final int app_name=0x7f0600f0;
		public static final int action_settings=0x7f0600f1;

		public static final int accountmanagment=0x7f060029;
		public static final int accountonother=0x7f0600a6;
		public static final int accountotherlogintips=0x7f0600b3;
		public static final int alreadlylogin=0x7f06009c;
		public static final int areyoupay=0x7f0600b0;
		public static final int band_phone_back=0x7f06007c;
		public static final int band_phone_num_tishi=0x7f06007a;
		public static final int band_phonenum_error=0x7f060085;
		public static final int bandwait=0x7f06009b;
		public static final int bind_immediately=0x7f060041;
		public static final int bind_succed=0x7f060044;
		public static final int bindingthirdpartyaccounts=0x7f060024;
		public static final int bindmobel=0x7f06003b;
		public static final int bindmobelnumber=0x7f060026;
		public static final int bindmobelproceed=0x7f060046;
		public static final int click_getCode=0x7f06003e;
		public static final int confirmpassword=0x7f060031;
		public static final int congratulation=0x7f060043;
		public static final int content_description_icon=0x7f060058;
		public static final int disclaimer=0x7f060097;
		public static final int disclaimers=0x7f060098;
		public static final int disclaimerstext1=0x7f060094;
		public static final int disclaimerstext2=0x7f060095;
		public static final int doit=0x7f06002b;
		public static final int edit=0x7f06002a;
		public static final int faq=0x7f06000b;
		public static final int fast_login=0x7f060081;
		public static final int feedback=0x7f060008;
		public static final int find_old_password=0x7f06007e;
		public static final int findpwd_account=0x7f06000d;
		public static final int findpwd_check_phone_fail=0x7f060019;
		public static final int findpwd_check_phoneandemail=0x7f060018;
		public static final int findpwd_dialog_title=0x7f060017;
		public static final int findpwd_email=0x7f06000f;
		public static final int findpwd_getvericode_send=0x7f06001a;
		public static final int findpwd_input_account=0x7f06000e;
		public static final int findpwd_input_email=0x7f060010;
		public static final int findpwd_input_vericode=0x7f060013;
		public static final int findpwd_login_tip_btn=0x7f060014;
		public static final int findpwd_login_tip_text=0x7f060015;
		public static final int findpwd_phone_num=0x7f060016;
		public static final int findpwd_title=0x7f06000c;
		public static final int findpwd_vericode=0x7f060011;
		public static final int findpwd_vericode_onclick=0x7f060012;
		public static final int getCode=0x7f060040;
		public static final int getCodebutton=0x7f06003f;
		public static final int getcodesuccessed=0x7f060048;
		public static final int initparamerror=0x7f0600a0;
		public static final int initusername=0x7f0600a1;
		public static final int inputError=0x7f060042;
		public static final int inputerrortips=0x7f060045;
		public static final int inputfour_sixth=0x7f060049;
		public static final int inputnewpassword=0x7f060030;
		public static final int inputoldpassword=0x7f06002e;
		public static final int login=0x7f060050;
		public static final int loginpwdusertip=0x7f060099;
		public static final int loginsuccessed=0x7f0600a9;
		public static final int loginwait=0x7f06009a;
		public static final int logoutfailed=0x7f0600af;
		public static final int logoutsuccessed=0x7f0600ae;
		public static final int messageCode_input=0x7f06003d;
		public static final int net_work_no_connected=0x7f060086;
		public static final int newpassword=0x7f06002f;
		public static final int nobindmobelnumber=0x7f060027;
		public static final int ok=0x7f0600a2;
		public static final int oldpassword=0x7f06002d;
		public static final int oldpassworderrortips=0x7f060035;
		public static final int pagepayfailed=0x7f0600a5;
		public static final int passmanagement=0x7f060022;
		public static final int passmanagementid=0x7f060023;
		public static final int passwordOrAccountError=0x7f060033;
		public static final int passwordOrAccountNone=0x7f060034;
		public static final int password_checked_stytle=0x7f060088;
		public static final int passwordchangedsuccessfully=0x7f060039;
		public static final int passworddifferent=0x7f060038;
		public static final int passworderror=0x7f060032;
		public static final int passwordinvalid=0x7f060036;
		public static final int passwordinvalidtips=0x7f060003;
		public static final int passwordinvalidtipsmsg=0x7f060037;
		public static final int pay=0x7f060093;
		public static final int paychangefailed=0x7f0600b2;
		public static final int paychangesuccessed=0x7f0600a7;
		public static final int payfailed=0x7f0600a4;
		public static final int paymentopenlater=0x7f0600a8;
		public static final int payparamerror=0x7f06009f;
		public static final int paysuccessed=0x7f0600a3;
		public static final int pc_logout_message=0x7f0600f9;
		public static final int pc_platform_tool_name=0x7f0600f4;
		public static final int phoneNumber_input=0x7f06003c;
		public static final int plsinit=0x7f06009d;
		public static final int plslogin=0x7f06009e;
		public static final int plsreadrekoodisclaimer=0x7f060096;
		public static final int pwd=0x7f06004d;
		public static final int quit_message=0x7f0600f5;
		public static final int quit_no=0x7f0600f8;
		public static final int quit_title=0x7f0600f6;
		public static final int quit_yes=0x7f0600f7;
		public static final int rechargesuccessed=0x7f0600b1;
		public static final int regandloginsuccessed=0x7f0600ad;
		public static final int regfailed=0x7f0600ac;
		public static final int valtaren_action_settings=0x7f06004a;
		public static final int valtaren_emailinputinvalid=0x7f060002;
		public static final int valtaren_ensure=0x7f060056;
		public static final int valtaren_networkerror=0x7f060000;
		public static final int valtaren_nonetwork=0x7f060001;
		public static final int valtaren_pass_yanzhen_null=0x7f060028;
		public static final int reqserverror=0x7f0600ab;
		public static final int requestsmscode=0x7f060047;
		public static final int resetpassword=0x7f06002c;
		public static final int resetpwd_check=0x7f060021;
		public static final int resetpwd_is_fail=0x7f060020;
		public static final int resetpwd_net_success=0x7f06001f;
		public static final int resetpwd_success=0x7f06001e;
		public static final int resetpwd_title=0x7f06001b;
		public static final int rk_pay_user=0x7f0600ed;
		public static final int rk_pay_user_con=0x7f0600ee;
		public static final int sendfeedback=0x7f060009;
		public static final int set_new_password=0x7f06007d;
		public static final int staytuned=0x7f060025;
		public static final int successfully=0x7f06003a;
		public static final int tips=0x7f06000a;
		public static final int user_name=0x7f06004b;
		public static final int user_username=0x7f06004c;
		public static final int usernameorpwdinvalid=0x7f0600aa;
		public static final int vericode_isnull=0x7f06001c;
		public static final int version_name_sili=0x7f060087;
		public static final int xiaomiHD=0x7f0600fa;
		public static final int yan_zheng_ma_fail=0x7f06001d;
    
}

	public static final class style {

		public static final int AppBaseTheme = 0x7f070000;

		public static final int AppTheme = 0x7f070001;
		public static final int AlertDialog = 0x7f070002;
		public static final int RkGacMainMenuTheme = 0x7f070003;
		public static final int Theme_Translucent = 0x7f070004;
		public static final int landlayout=0x7f070005;
		public static final int protlayout=0x7f070006;
		public static final int title=0x7f070007;
		public static final int title_middle=0x7f070008;
		public static final int title_left=0x7f070009;
		public static final int title_right=0x7f07000a;
		public static final int title_btn_text_sign=0x7f07000c;
		public static final int title_btn_text=0x7f07000b;
		public static final int port_edittext_stytle=0x7f07000d;
		public static final int land_edittext_stytle=0x7f07000f;
		public static final int port_buttontext_stytle=0x7f07000e;
		public static final int land_buttontext_stytle=0x7f070010;
		public static final int rekooplatform_transparent=0x7f070011;
		
	}
}
