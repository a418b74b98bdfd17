package com.dz.kingsdk;

/**
 * The channel's pay plugin, created by KingSDK from its settings.
 */
public interface IPay {

    /**
     * KingPlatform.pay asks for "pay" first; a false answer ends as result 11.
     */
    boolean isSupportMethod(String methodName);

    void pay(PayParams params);
}
