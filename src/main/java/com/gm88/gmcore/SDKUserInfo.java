/*
 * Holds a user's ids, names, tokens and session id as strings. The core fields use chaining
 * setters that log at debug level when given a null or empty value but keep it anyway. The bili
 * fields and the session id use plain void setters with no check.
 */
package com.gm88.gmcore;

import com.gm88.gmutils.SDKLog;

/**
 * 用户信息
 */
public class SDKUserInfo {
    public static String TAG = SDKUserInfo.class.toString();

    /**
     * 用户id
     */
    private String uid = "";
    /**
     * These fields start as "", so their getters return null only after a setter has stored null.
     */
    private String username = "";
    private String accesstoken = "";

    /**
     * 获取accessCode码
     */
    private String accessCode = "";
    private String account = "";
    private String token = "";
    private String seesionId = "";

    /**
     * The bili fields have no initializer and read as null until their setters are called, unlike
     * the empty-string defaults above.
     */
    private String biliUsername;

    private String biliUid;

    private String biliUsernick;

    public String getAccessCode() {
        return accessCode;
    }

    public String getAccessToken() {
        return accesstoken;
    }

    public String getAccount() {
        return account;
    }

    public String getBiliUid() {
        return biliUid;
    }

    public String getBiliUsername() {
        return biliUsername;
    }

    public String getBiliUsernick() {
        return biliUsernick;
    }

    public String getSeesionId() {
        return seesionId;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return username;
    }

    public SDKUserInfo setAccessCode(String mAccessCode) {
        // The null-or-empty test is written inline rather than through UCommUtil; it only logs,
        // and the value is stored regardless.
        if (mAccessCode == null || mAccessCode.length() == 0) {
            SDKLog.d(TAG, "mAccessCode为空，请查询mAccessCode");
        }
        this.accessCode = mAccessCode;
        return this;
    }

    public SDKUserInfo setAccessToken(String mAccessToken) {
        if (mAccessToken == null || mAccessToken.length() == 0) {
            SDKLog.d(TAG, "accessTeken为空，请查询accessTeken");
        }
        this.accesstoken = mAccessToken;
        return this;
    }

    public SDKUserInfo setAccount(String mAccount) {
        if (mAccount == null || mAccount.length() == 0) {
            SDKLog.d(TAG, "mMiliAccount为空，请查询mMiliAccount");
        }
        this.account = mAccount;
        return this;
    }

    /**
     * Plain setters with no return value and no log, so they cannot be chained.
     */
    public void setBiliUid(String biliUid) {
        this.biliUid = biliUid;
    }

    public void setBiliUsername(String biliUsername) {
        this.biliUsername = biliUsername;
    }

    public void setBiliUsernick(String biliUsernick) {
        this.biliUsernick = biliUsernick;
    }

    /**
     * Also a plain void setter without an empty check.
     */
    public void setSeesionId(String seesionId) {
        this.seesionId = seesionId;
    }

    /**
     * Same log-then-store pattern as setAccessToken, applied to the separate token field.
     */
    public SDKUserInfo setToken(String mToken) {
        if (mToken == null || mToken.length() == 0) {
            SDKLog.d(TAG, "accessTeken为空，请查询accessTeken");
        }
        this.token = mToken;
        return this;
    }

    public SDKUserInfo setUid(String mUid) {
        if (mUid == null || mUid.length() == 0) {
            SDKLog.d(TAG, "uid为空，请查询uid");
        }
        this.uid = mUid;
        return this;
    }

    public SDKUserInfo setUserName(String mUserName) {
        if (mUserName == null || mUserName.length() == 0) {
            SDKLog.d(TAG, "userName为空，请查询userName");
        }
        this.username = mUserName;
        return this;
    }

}
