/*
 * Pay adapter that claims support for every method name and hands each pay request straight to
 * XIAOMISDK.pay.
 */
package com.dz.kingsdk;

public class XIAOMISDKPay implements IPay {
    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    @Override
    public void pay(PayParams params) {
        XIAOMISDK.pay(params);
    }

}
