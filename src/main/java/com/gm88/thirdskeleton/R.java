package com.gm88.thirdskeleton;

public final class R {

    public static final class xml {
        public static final int network_security_config = 2131361792;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131296256;
    }

    public static final class string {
        public static final int app_id = 2131230720;
        public static final int wx_id = 2131230722;
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131165184;
        public static final int ic_launcher_round = 2131165185;
    }

    public static final class layout {
        public static final int activity_main = 2131099648;
        public static final int unipay_layout_activity_web = 2131099654;
        public static final int unipay_layout_activity_web_x5 = 2131099655;
    }

    public static final class id {
        public static final int unipay_id_WebView = 2131034141;
    }

    public static final class drawable {
        public static final int bg_round_corner = 2130968577;
        public static final int coin_icon = 2130968578;
        public static final int float_btn_show_icon = 2130968579;
        public static final int gx = 2130968582;
        public static final int ic_launcher = 2130968583;
        public static final int kf = 2130968585;
        public static final int lb = 2130968586;
        public static final int mch_backhome = 2130968587;
        public static final int persinon_bg = 2130968591;
        public static final int qq = 2130968593;
        public static final int unipay_pic_load = 2130968595;
        public static final int unipay_pic_tipsbg_thin = 2130968596;
        public static final int wechat = 2130968598;
        public static final int wgx = 2130968599;
        public static final int wzf = 2130968600;
        public static final int x = 2130968601;
        public static final int zfb = 2130968604;
    }

    public static final class dimen {
        public static final int a_level_size = 2130903040;
        public static final int b_level_size = 2130903041;
        public static final int c_level_size = 2130903042;
    }

    public static final class color {
        public static final int colorAccent = 2130837504;
        public static final int colorPrimary = 2130837505;
        public static final int colorPrimaryDark = 2130837506;
    }
}
