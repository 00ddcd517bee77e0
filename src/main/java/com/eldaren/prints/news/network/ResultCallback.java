/*
 * Receives a server reply with its ret, errmsg and pid, or a failure.
 */
package com.eldaren.prints.news.network;

import org.json.JSONObject;

public interface ResultCallback {
    void onResult(JSONObject resultObj, int ret, String errmsg,String pid);
    void onFailure();
}
