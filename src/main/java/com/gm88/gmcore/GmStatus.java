/*
 * Defines the integer codes carried in the what field of callback messages, grouped by hundreds:
 * 1xx for init and the server list, 2xx for login, 3xx for logout, 4xx for pay, 5xx for exit, 6xx
 * for anti-addiction and real-name registration, 7xx for ads and sharing, and 8xx for binding. GM
 * sends GET_SERVERLIST and GAME_EXIT itself and matches the three login codes in a switch, so
 * those codes must stay distinct compile-time constants.
 */
package com.gm88.gmcore;

public class GmStatus {
    /**
     * 初始化状态回调
     */
    public static final int INIT_SUCCESS = 100;
    public static final int INIT_FALIED = 101;
    /**
     * 登录返回结果类型
     */
    public static final int LOGIN_SUCCESS = 200;//登录成功
    public static final int LOGIN_FALIED = 201;//登录失败
    public static final int LOGIN_CANCEL = 202;//登录取消
    /**
     * 返回服务器列表类型
     */
    public static final int GET_SERVERLIST = 150;

    /**
     * 退出登录返回结果类型
     */
    public static final int LOGOUT_SUCCESS = 300;
    public static final int LOGOUT_FALIED = 301;
    /*支付返回结果类型*/


    public static final int PAY_SUCCESS = 400;
    public static final int PAY_FALIED = 401;
    public static final int PAY_CANCEL = 402;
    public static final int PAY_ORDER = 403;
    /**
     * 游戏中退出按钮返回类型
     */
    public static final int GAME_EXIT = 500;
    /**
     * Shares the 5xx range with GAME_EXIT, but GM itself never sends this code.
     */
    public static final int ACTION_SHOW_QUIT_DIALOG = 501;
    /**
     * 防沉迷相应错误类型
     */
    public static final int ANTI_UNREGISTER = 600;
    public static final int ANTI_MINOR = 601;
    public static final int ANTI_AUDLT = 602;

    /**
     * Real-name results sit in the 6xx range alongside the anti-addiction codes.
     */
    public static final int REGIST_REALNAME_SUCC = 610;//提交实名认证成功
    public static final int REGIST_REALNAME_FAILED = 611;

    /**
     * 广告相关返回
     */
    public static final int ACTION_AD_SUCCESS = 701;
    public static final int ACTION_AD_FAILED = 702;
    /**
     * 分享相关返回
     */
    public static final int ACTION_SHARE_SUCCESS = 703;
    public static final int ACTION_SHARE_FAILED = 704;
    /**
     * 绑定
     */
    public static final int ACTION_BINDED = 801;
    public static final int ACTION_BIND_SUCCESS = 802;
    public static final int ACTION_BIND_FAILED = 803;
}
