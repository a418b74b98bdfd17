package com.gm88.gmutils.http;

import com.dz.kingsdk.utils.HttpUtils;

import java.util.Map;

/**
 * Sends a request on a thread of its own and hands the answer ("" when the request failed) to the
 * listener on that same thread.
 */
public class HttpInvoker {

    public interface OnResponsetListener {
        void OnResponse(String pResponse);
    }

    public void getAsync(String url, Map<String, String> params, OnResponsetListener listener) {
        invoke(false, url, params, listener);
    }

    public void postAsync(String url, Map<String, String> params, OnResponsetListener listener) {
        invoke(true, url, params, listener);
    }

    /**
     * Each call gets a new thread, with no pool or limit. The listener runs on that thread and
     * must post to the main thread before touching views.
     */
    private void invoke(final boolean post, final String url, final Map<String, String> params,
                        final OnResponsetListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = post ? HttpUtils.httpPost(url, params) : HttpUtils.httpGet(url, params);
                // A null listener is allowed: the request is still sent and the answer dropped.
                if (listener != null) {
                    listener.OnResponse(response);
                }
            }
        }, "HttpInvoker").start();
    }
}
