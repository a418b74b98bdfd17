package com.dz.ljxd;

public final class R {

    public static final class anim {
        public static final int loading_tip_guaimao = 2130771968;
    }

    public static final class color {
        public static final int colorAccent = 2130837504;
        public static final int colorPrimary = 2130837505;
        public static final int colorPrimaryDark = 2130837506;
    }

    public static final class dimen {
        public static final int a_level_size = 2130903040;
        public static final int b_level_size = 2130903041;
        public static final int c_level_size = 2130903042;
    }

    public static final class drawable {
        public static final int bg_login_new_gm = 2130968576;
        public static final int bg_round_corner = 2130968577;
        public static final int coin_icon = 2130968578;
        public static final int float_btn_show_icon = 2130968579;
        public static final int gm_bg_user_white_solid = 2130968580;
        public static final int gm_permission_bg = 2130968581;
        public static final int gx = 2130968582;
        public static final int ic_launcher = 2130968583;
        public static final int ic_launcher_background = 2130968584;
        public static final int kf = 2130968585;
        public static final int lb = 2130968586;
        public static final int mch_backhome = 2130968587;
        public static final int myprogressbar = 2130968588;
        public static final int myprogressbar_bg = 2130968589;
        public static final int os_bg_grey_border_corner_gm = 2130968590;
        public static final int persinon_bg = 2130968591;
        public static final int progress_bg = 2130968592;
        public static final int qq = 2130968593;
        public static final int splash_portrait = 2130968594;
        public static final int unipay_pic_load = 2130968595;
        public static final int unipay_pic_tipsbg_thin = 2130968596;
        public static final int web_background_ = 2130968597;
        public static final int wechat = 2130968598;
        public static final int wgx = 2130968599;
        public static final int wzf = 2130968600;
        public static final int x = 2130968601;
        public static final int xmj = 2130968602;
        public static final int xmj_qiangwan = 2130968603;
        public static final int zfb = 2130968604;
    }

    public static final class id {
        public static final int button = 2131034112;
        public static final int button10 = 2131034113;
        public static final int button11 = 2131034114;
        public static final int button12 = 2131034115;
        public static final int button13 = 2131034116;
        public static final int button2 = 2131034117;
        public static final int button3 = 2131034118;
        public static final int button4 = 2131034119;
        public static final int button5 = 2131034120;
        public static final int button6 = 2131034121;
        public static final int creat_role = 2131034122;
        public static final int gm_permission_cancel = 2131034123;
        public static final int gm_permission_commit = 2131034124;
        public static final int gm_permission_msg = 2131034125;
        public static final int gm_permission_title = 2131034126;
        public static final int gm_toast_test_info_tips = 2131034127;
        public static final int img_main = 2131034128;
        public static final int loadingIv = 2131034129;
        public static final int loadingTv = 2131034130;
        public static final int over_beginner_gruid = 2131034131;
        public static final int progress_bar = 2131034132;
        public static final int progress_dialog_ll = 2131034133;
        public static final int progress_dialog_restart = 2131034134;
        public static final int push = 2131034135;
        public static final int sdk_imageView = 2131034136;
        public static final int share = 2131034137;
        public static final int tv_id_card_info_tips_cancel_gm = 2131034138;
        public static final int tv_id_card_info_tips_confirm_gm = 2131034139;
        public static final int tv_id_card_info_tips_out_gm = 2131034140;
        public static final int unipay_id_WebView = 2131034141;
    }

    public static final class layout {
        public static final int activity_main = 2131099648;
        public static final int demo_activity = 2131099649;
        public static final int gm_login_fast_tips = 2131099650;
        public static final int gm_permission_dialog = 2131099651;
        public static final int progress_dialog = 2131099652;
        public static final int sdk_splash = 2131099653;
        public static final int unipay_layout_activity_web = 2131099654;
        public static final int unipay_layout_activity_web_x5 = 2131099655;
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131165184;
        public static final int ic_launcher_round = 2131165185;
    }

    public static final class string {
        public static final int app_id = 2131230720;
        public static final int app_name = 2131230721;
        public static final int wx_id = 2131230722;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131296256;
        public static final int GameBg = 2131296257;
        public static final int ShortGreyBorderButton_guaimao = 2131296258;
        public static final int Window_Full = 2131296259;
        public static final int gm_dialog = 2131296260;
        public static final int gm_full_dialog = 2131296261;
        public static final int sdk_dialog = 2131296262;
    }

    public static final class xml {
        public static final int network_security_config = 2131361792;
    }
}
