package com.gm88.gmcore.core;

import com.gm88.gmcore.SDKPayInfoBean;

/**
 * Contract the pay module implements.
 */
public interface ISDKPay {
    /**
     * The order to pay for comes whole in payInfo.
     */
    void pay(SDKPayInfoBean payInfo);
}
