// Stand-in for the Xiaomi game SDK's OnPayProcessListener (not the SDK's code):
// the payment result callback that MiCommplatform (stand-in) calls.
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
