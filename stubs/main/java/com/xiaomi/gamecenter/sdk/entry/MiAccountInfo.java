// Stand-in for the Xiaomi game SDK's MiAccountInfo (not the SDK's code): the signed-in account
// that MiCommplatform (stand-in) hands to the login callback.
package com.xiaomi.gamecenter.sdk.entry;

public class MiAccountInfo {

    private final String uid;
    private final String sessionId;

    public MiAccountInfo(String uid, String sessionId) {
        this.uid = uid;
        this.sessionId = sessionId;
    }

    public String getUid() {
        return uid;
    }

    public String getSessionId() {
        return sessionId;
    }
}
