package com.gm88.gmcore;

import android.os.Message;

/**
 * Receives the SDK's results; Message.what is one of the GmStatus codes.
 */
public interface GmListener {
    /**
     * Read msg.what to tell which GmStatus code this result carries.
     */
    void onCallBack(Message msg);
}
