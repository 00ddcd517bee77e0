/*
 * Extracts the integer cmd field from the head object of a JSON string.
 */
package com.eldaren.prints.news.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonCmdParser {

    public static int parseCmd(String json) {
        //解析出cmd
        int cmd = -1;
        try {
            JSONObject jsonObject = new JSONObject(
                    json);
            JSONObject deviceJsonObject = jsonObject
                    .getJSONObject("head");
            cmd = deviceJsonObject.getInt("cmd");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cmd;
    }
}
