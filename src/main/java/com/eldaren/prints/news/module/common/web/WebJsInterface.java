/*
 * Exposes methods that JavaScript in a web page can call: a check that the page runs inside the
 * app, the stored user id, and an image viewer. The image viewer takes a JSON payload and opens
 * through Navigator on the Activity given to the constructor, which the object keeps for its whole
 * life.
 */
package com.eldaren.prints.news.module.common.web;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.eldaren.prints.news.common.AppPrefs;
import com.eldaren.prints.news.common.Navigator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebJsInterface {

    /**
     * Every call to Navigator uses this Activity, so the interface should not outlive the screen
     * that created it.
     */
    private Activity activity;

    public WebJsInterface(Activity activity) {
        assert activity != null;
        this.activity = activity;

    }

    /**
     * 判断是否是App里调用
     */
    @JavascriptInterface
    public boolean isApp() {
        // Always true, so page script can branch on whether it got an answer at all.
        return true;
    }

    /**
     * 获取用户uid
     */
    @JavascriptInterface
    public int getUid() {
        // Reads the stored uid from the AppPrefs singleton on each call, so a login or logout
        // between calls is reflected.
        return AppPrefs.getInstance().getUid();
    }

    /**
     * 弹出图片预览
     */
    @JavascriptInterface
    public void showPic(String data) {
        // Expects {"url":[...],"pos":n}. pos becomes 0 when absent, and malformed JSON or a
        // missing url array is only logged.
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray arrayUrl = jsonObject.getJSONArray("url");
            // The array is sized from the url list and filled in order; for
            // {"url":["a","b"],"pos":1} the viewer gets two images and starts on the second.
            String[] url = new String[arrayUrl.length()];
            for (int i = 0; i < url.length; i++) {
                url[i] = arrayUrl.optString(i);
            }
            int pos = jsonObject.optInt("pos");
            Navigator.openImageArray(activity, "", url, pos, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void showAudio(String data) {
        // 未实现
    }

    @JavascriptInterface
    public void showVideo(String data) {
        // 未实现
    }
}
