// Stand-in for the Xiaomi game SDK's OnLoginProcessListener (not the SDK's code):
// the sign-in result callback that MiCommplatform (stand-in) calls.
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public interface OnLoginProcessListener {
    void finishLoginProcess(int code, MiAccountInfo account);
}
