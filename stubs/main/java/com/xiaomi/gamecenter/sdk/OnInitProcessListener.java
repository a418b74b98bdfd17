// Stand-in for the Xiaomi game SDK's OnInitProcessListener (not the SDK's code):
// the init result callback that MiCommplatform (stand-in) calls.
package com.xiaomi.gamecenter.sdk;

import java.util.List;

public interface OnInitProcessListener {
    void onMiSplashEnd();

    void finishInitProcess(List<String> loginMethod, int code);
}
