// Stand-in for the Xiaomi game SDK's OnExitListner (not the SDK's code):
// the exit result callback that MiCommplatform (stand-in) calls.
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    void onExit(int code);
}
