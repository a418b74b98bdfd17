package com.dz.kingsdk;

/**
 * The channel's user plugin, created by KingSDK from its settings with the game activity.
 */
public abstract class KingUserAdapter {

    /**
     * KingPlatform calls login, logout and exit only when this answers true for that name.
     */
    public abstract boolean isSupportMethod(String methodName);

    public abstract void login();

    public abstract void logout();

    public abstract void exit();

    public abstract void queryAntiAddiction();

    public abstract void submitExtraData(UserExtraData extraData);
}
