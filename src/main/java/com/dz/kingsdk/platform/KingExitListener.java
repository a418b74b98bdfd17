package com.dz.kingsdk.platform;

/**
 * Called when the channel has no exit flow of its own, so the game exits by itself.
 */
public interface KingExitListener {

    /**
     * Called from KingPlatform.exitSDK when the user plugin is missing or does not support "exit".
     */
    void onGameExit();
}
