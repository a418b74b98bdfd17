/*
 * Collects the product, currency, role and zone details of one purchase as strings through
 * chaining setters. Each chaining setter except setEXT logs at debug level when given an empty
 * value but stores the value anyway, so nothing in this class rejects incomplete data.
 */
package com.gm88.gmcore;

import com.gm88.gmutils.SDKLog;
import com.gm88.gmutils.UCommUtil;

/**
 * 支付信息
 */
public class SDKPayInfoBean {
    /**
     * Class.toString puts "class " before the name, so log lines carry that form rather than the
     * bare class name.
     */
    private final static String TAG = SDKPayInfoBean.class.toString();

    // 道具相关参数
    private String   productId       = "";
    /**
     * Fields start as "" rather than null, so an unset field reads as empty; a setter given null
     * replaces that default with null.
     */
    private String   productName     = "";
    private String   productPrice    = "";
    private String   productCount    = "";
    private String   productDes      = "";

    private String coinName = "";
    private String coinRate = "";
    private String roleId = "";
    private String roleName = "";
    private String roleGrade = "";
    private String roleBalance = "";
    private String vipLevel = "";
    private String partyName = "";
    /**
     * The only field with a non-empty default.
     */
    private String zoneId = "1";//默认为1
    private String zoneName = "";

    /**
     * Set only through setGameReceipts, which performs no empty-value check.
     */
    private String gameReceipts = "";
    private String ext = "";

    public String getCoinName() {
        return coinName;
    }

    public String getCoinRate() {
        return coinRate;
    }

    public String getEXT() {
        return ext;
    }

    public String getGameReceipts() {
        return gameReceipts;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getProductCount() {
        return productCount;
    }

    public String getProductDes() {
        return productDes;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getRoleBalance() {
        return roleBalance;
    }

    public String getRoleGrade() {
        return roleGrade;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    /**
     * Returns this so calls can be chained, as in setProductId(id).setProductPrice(price); the
     * empty check only writes a log line.
     */
    public SDKPayInfoBean setCoinName(String mCoinName) {
        if ( UCommUtil.isStrEmpty(mCoinName)){
            SDKLog.d(TAG, "coinName is empty or null");
        }
        this.coinName = mCoinName;
        return this;
    }


    public SDKPayInfoBean setCoinRate(String mCoinRate) {
        if ( UCommUtil.isStrEmpty(mCoinRate)){
            SDKLog.d(TAG, "coinRate is empty or null");
        }
        this.coinRate = mCoinRate;
        return this;
    }

    /**
     * Stores ext without the empty-value log the other chaining setters write.
     */
    public SDKPayInfoBean setEXT(String mEXT) {
        this.ext = mEXT;
        return this;
    }

    /**
     * Returns void, so it cannot sit inside a setter chain; call it as its own statement.
     */
    public void setGameReceipts(String gameReceipts) {
        this.gameReceipts = gameReceipts;
    }

    public SDKPayInfoBean setPartyName(String mPartyName) {
        if ( UCommUtil.isStrEmpty(mPartyName)){
            SDKLog.d(TAG, "partyName is empty or null");
        }
        this.partyName = mPartyName;
        return this;
    }

    public SDKPayInfoBean setProductCount(String mProductCount) {
        if ( UCommUtil.isStrEmpty(mProductCount)){
            SDKLog.d(TAG, "productCount is empty or null");
        }
        this.productCount = mProductCount;
        return this;
    }

    public SDKPayInfoBean setProductDes(String mProductDes) {
        if ( UCommUtil.isStrEmpty(mProductDes)){
            SDKLog.d(TAG, "productDes is empty or null");
        }
        this.productDes = mProductDes;
        return this;
    }

    public SDKPayInfoBean setProductId(String mProductId) {
        if ( UCommUtil.isStrEmpty(mProductId)){
            SDKLog.d(TAG, "mProductId is empty or null");
        }
        this.productId = mProductId;
        return this;
    }

    public SDKPayInfoBean setProductName(String mProductName) {
        if ( UCommUtil.isStrEmpty(mProductName)){
            SDKLog.d(TAG, "mProductName is empty or null");
        }
        this.productName = mProductName;
        return this;
    }

    public SDKPayInfoBean setProductPrice(String mProductPrice) {
        if ( UCommUtil.isStrEmpty(mProductPrice)){
            SDKLog.d(TAG, "mProductPrice is empty or null");
        }
        this.productPrice = mProductPrice;
        return this;
    }

    public SDKPayInfoBean setRoleBalance(String mRoleBalance) {
        if ( UCommUtil.isStrEmpty(mRoleBalance)){
            SDKLog.d(TAG, "roleBalance is empty or null");
        }
        this.roleBalance = mRoleBalance;
        return this;
    }

    public SDKPayInfoBean setRoleGrade(String mRoleGrade) {
        if ( UCommUtil.isStrEmpty(mRoleGrade)){
            SDKLog.d(TAG, "roleGrade is empty or null");
        }
        this.roleGrade = mRoleGrade;
        return this;
    }

    public SDKPayInfoBean setRoleId(String mRoleId) {
        if ( UCommUtil.isStrEmpty(mRoleId)){
            SDKLog.d(TAG, "roleId is empty or null");
        }
        this.roleId = mRoleId;
        return this;
    }

    public SDKPayInfoBean setRoleName(String mRoleName) {
        if ( UCommUtil.isStrEmpty(mRoleName)){
            SDKLog.d(TAG, "roleName is empty or null");
        }
        this.roleName = mRoleName;
        return this;
    }

    public SDKPayInfoBean setVipLevel(String mVipLevel) {
        if ( UCommUtil.isStrEmpty(mVipLevel)){
            SDKLog.d(TAG, "vipLevel is empty or null");
        }
        this.vipLevel = mVipLevel;
        return this;
    }

    /**
     * An empty or null zone id replaces the default of 1 rather than falling back to it.
     */
    public SDKPayInfoBean setZoneId(String mZoneId) {
        if ( UCommUtil.isStrEmpty(mZoneId)){
            SDKLog.d(TAG, "zoneId is empty or null");
        }
        this.zoneId = mZoneId;
        return this;
    }

    public SDKPayInfoBean setZoneName(String mZoneName) {
        if ( UCommUtil.isStrEmpty(mZoneName)){
            SDKLog.d(TAG, "zoneName is empty or null");
        }
        this.zoneName = mZoneName;
        return this;
    }
}
