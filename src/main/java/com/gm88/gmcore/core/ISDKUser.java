/*
 * Declares the user module: login and its verification, logout, account switching, user center,
 * share, ad and toolbar display, plus hooks for anti-addiction, real-name registration, visitor
 * binding, role creation and the end of the beginner guide. SDKUtil.handlerLoginResult reads
 * getUserInfo and, when it is null, installs a new object through setUserInfo.
 */
package com.gm88.gmcore.core;

import com.gm88.gmcore.SDKUserInfo;

public interface ISDKUser {

    /**
     * 登录
     */
    void login();

    /**
     * 显示个人中心
     */
    void showUserCenter();

    /**
     * 设置用户信息
     */
    void setUserInfo(SDKUserInfo userInfo);

    /**
     * 验证登录
     */
    void loginVerify();

    /**
     * 显示分享框
     */
    void showShare(String title, String content);

    /**
     * 展示广告
     */
    void showAd(String type, String id);

    /**
     * 展示工具栏
     */
    void showToolBar();

    /**
     * 隐藏工具栏
     */
    void hideToolBar();

    void antiAddiction();

    SDKUserInfo getUserInfo();

    /**
     * 是否已登录
     */
    boolean isLogin();

    /**
     * 退出登录
     */
    void logout();

    /**
     * 注销，切换账号
     */
    void loginSwitch();

    /**
     * 注册实名验证信息
     */
    void registRealName();

    /**
     * 绑定访客
     */
    void bindVisitor();

    /**
     * 创建角色
     */
    void creatRole();

    /**
     * 结束新手引导
     */
    void overBeginnerGuide();
}
