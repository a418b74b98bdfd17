// Stand-in for the Xiaomi game SDK's MiAppType (not the SDK's code): the release type set on
// MiAppInfo (stand-in).
package com.xiaomi.gamecenter.sdk.entry;

public enum MiAppType {
    online, offline, debug
}
