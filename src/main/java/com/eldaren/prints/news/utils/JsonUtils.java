/*
 * Reads integer fields from org.json objects and falls back to a caller-supplied default instead
 * of throwing.
 */
package com.eldaren.prints.news.utils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    /**
     * A global switch shared by every caller; when it is false, lookup failures are swallowed
     * without a stack trace.
     */
    public static boolean logErrors = true;

    /**
     * Get an integer from a JSONObject
     */
    public static int getInt(JSONObject resp, String name, int defaultValue) {
        // The int default is boxed, so getInteger never returns null here and the unboxing cannot
        // fail.
        return getInteger(resp, name, defaultValue);
    }

    /**
     * Get an integer from a JSONObject
     */
    public static Integer getInteger(JSONObject resp, String name, Integer defaultValue) {
        // A null object or an empty key skips the lookup and returns the default, as does a
        // missing or non-integer value.
        if (resp != null && !TextUtils.isEmpty(name)) {
            try {
                return resp.getInt(name);
            } catch (JSONException e) {
                if (logErrors) {
                    e.printStackTrace();
                }
            }
        }
        return defaultValue;
    }
}
