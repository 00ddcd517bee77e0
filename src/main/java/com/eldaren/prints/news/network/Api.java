/*
 * Builds JSON request bodies for the app's server calls and hands them to HttpHelper for posting.
 * Most request methods put a "head" object from buildHead next to their own fields, then call
 * sendRequest, which posts to the main HTTP URL with encoding on. The head carries a numeric
 * command code, the caller's pid, and the current uid, device id, language, app version and
 * session token from AppPrefs. requestVerifyCode and reportAppInfo instead call send directly,
 * with other URLs and encoding off. Replies reach the supplied ResultCallback later, on the main
 * thread, through ResponseTask or ErrorTask. A JSONException while filling a body is only printed,
 * and the partly filled body is still sent.
 */
package com.eldaren.prints.news.network;

import android.content.Context;
import android.text.TextUtils;

import com.eldaren.prints.news.base.BaseApplication;
import com.eldaren.prints.news.base.ServerConfig;
import com.eldaren.prints.news.common.AppPrefs;
import com.eldaren.prints.news.module.home.entity.Channel;
import com.eldaren.prints.news.service.PushService;
import com.eldaren.prints.news.utils.AppInfoUtils;
import com.eldaren.prints.news.utils.DeviceUtils;
import com.eldaren.prints.news.utils.LogUtils;
import com.eldaren.prints.news.utils.Md5Hasher;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Api {
    public static void init() {
    }

    public synchronized static void release() {

    }

    public static void warmUp() {
    }

    /**
     * Reads uid, device id and token from AppPrefs on every call, so each request reflects the
     * session as it is at send time; cmd is passed through unchanged. If a put fails, the returned
     * head holds only the keys set before the failure.
     */
    private static JSONObject buildHead(int cmd, String pid) {
        JSONObject head = new JSONObject();
        try {
            AppInfoUtils.AppInfo appInfo = AppInfoUtils.getAppInfo(BaseApplication.getInstance());
            head.put("cmd", cmd);
            head.put("uid", AppPrefs.getInstance().getUid());
            head.put("apptype", ServerConfig.PROTOCOL_VERSION);
            head.put("pid", pid);
            head.put("ver", 2);
            head.put("appver", appInfo.getVersionCode());
            head.put("app_key", AppPrefs.getInstance().getDeviceId());
            head.put("lang", DeviceUtils.getLanguage());
            // Only a pid of exactly "ping" leaves out the sid; a null pid still gets it, since
            // "ping".equals(null) is false.
            if (!"ping".equals(pid)) {
                String sid = AppPrefs.getInstance().getToken();
                head.put("sid", sid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return head;
    }


    /**
     * Every caller of sendRequest passes encode as true, so the main URL always receives encoded
     * bodies, while the other callers of send pass false.
     */
    public static void sendRequest(Context context, JSONObject content, boolean encode, final ResultCallback callback) {
        send(context, ServerConfig.HTTP_URL, content, encode, callback);
    }

    /**
     * Returns as soon as HttpHelper has queued the post; the callback runs later on the main
     * thread, so code after this call cannot rely on the reply.
     */
    public static void send(Context context, String url, JSONObject content, boolean encode, final ResultCallback callback) {
        HttpHelper.getInstance().postJson(context, url, content, encode, callback);
    }

    public static void stopPushService() {
        PushService.stop(BaseApplication.getInstance());
    }

    public static void register(Context context, String account, String passwd, String vcode, String pid,
                                      final ResultCallback callback) {
        JSONObject content = new JSONObject();
        try {
            content.put("head", buildHead(262146, pid));
            content.put("account", account);
            // The password field carries Md5Hasher's digest of passwd rather than the typed text;
            // login and resetPassword hash the same way, so the three requests agree with one
            // another.
            content.put("passwd", Md5Hasher.hash(passwd));
            content.put("vcode", vcode);
            // app_key is sent twice, once in the head and once at top level, both from the same
            // device id.
            content.put("app_key", AppPrefs.getInstance().getDeviceId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendRequest(context, content, true, callback);
    }

    public static void login(Context context, String account, String passwd, String pid, final ResultCallback callback) {
        JSONObject content = new JSONObject();
        try {
            content.put("head", buildHead(262148, pid));
            content.put("account", account);
            content.put("passwd", Md5Hasher.hash(passwd));
            content.put("app_key", AppPrefs.getInstance().getDeviceId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendRequest(context, content, true, callback);
    }

    public static void resetPassword(Context context, String account, String passwd, String vcode, String pid, final ResultCallback callback) {
        JSONObject content = new JSONObject();
        try {
            content.put("head", buildHead(262150, pid));
            content.put("account", account);
            content.put("passwd", Md5Hasher.hash(passwd));
            content.put("vcode", vcode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendRequest(context, content, true, callback);
    }

    /**
     * Unlike the account calls, this one posts to VCODE_URL with encoding off; type is passed
     * through unchanged.
     */
    public static void requestVerifyCode(Context context, String account, String type, String pid, final ResultCallback callback){
        JSONObject content = new JSONObject();
        try {
            content.put("head", buildHead(262174, pid));
            content.put("account", account);
            content.put("type", type);
            // Logs the whole body, account included, before sending.
            LogUtils.info("xxx", content.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(context, ServerConfig.VCODE_URL, content, false, callback);
    }

    public static void requestUserProfile(Context context, int uid, String pid, final ResultCallback callback){
        JSONObject content = new JSONObject();
        try {
            content.put("head", buildHead(983040, pid));
            // A uid of zero or less leaves the field out, so the body then carries only the head,
            // whose uid is the one stored in AppPrefs.
            if(uid > 0)
                content.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendRequest(context, content, true, callback);
    }

    public static void updateProfile(Context context, String name, String av, String pid, final ResultCallback callback) {
        JSONObject content = new JSONObject();
        try {
            content.put("head", buildHead(65536, pid));
            // A null name or av is sent as an empty string, so both keys are present in every
            // profile update.
            if(name != null) {
                content.put("name", name);
            }else{
                content.put("name","");
            }
            if(av != null) {
                content.put("av", av);
            }else{
                content.put("av", "");
            }
            LogUtils.info("xxx", content.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendRequest(context, content, true, callback);
    }

    public static void logout(Context context, String pid, final ResultCallback callback) {
        JSONObject content = new JSONObject();
        try {
            content.put("head", buildHead(262162, pid));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendRequest(context, content, true, callback);
    }

    /**
     * Takes no caller callback: the result is written to AppPrefs, and only if ret is 0 and all
     * three tokens come back non-empty. A partial set is dropped and the stored tokens stay as
     * they were. Session error codes are handled by ResponseTask before onResult is reached.
     */
    public static void requestQiniuToken(final Context context) {
        JSONObject content = new JSONObject();
        try {
            content.put("head", buildHead(262156, "get_qiniu_token"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendRequest(context, content, true, new ResultCallback() {
            @Override
            public void onResult(JSONObject response, int ret, String errmsg, String pid) {
                // response is never null here, since ResponseTask only calls onResult with a
                // non-null response.
                LogUtils.info("qn", response.toString());
                if (ret == 0) {
                    String token = null;
                    String tokenvoice = null;
                    String tokenvideo = null;
                    // Each key is read in its own try, so one missing key does not stop the others
                    // being read; a missing one stays null and fails the emptiness check below.
                    try {
                        token = response.getString("token");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        tokenvoice = response.getString("tokenvoice");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        tokenvideo = response.getString("tokenvideo");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (!TextUtils.isEmpty(token)
                            && !TextUtils.isEmpty(tokenvoice)
                            && !TextUtils.isEmpty(tokenvideo)) {
                        AppPrefs.getInstance().setQiniuTokens(token, tokenvoice, tokenvideo);
                    }
                } else {
                    LogUtils.info("NetworkManager", "Get qiniu token error : " + errmsg);
                }
            }

            @Override
            public void onFailure() {
                LogUtils.info("NetworkManager", "Get qiniu token failed !");
            }
        });
    }

    /**
     * Reads the stored time and the three tokens by index 1, 2 and 3, and starts requestQiniuToken
     * without waiting for it.
     */
    public static void refreshQiniuTokenIfNeeded(Context context) {
        long time = AppPrefs.getInstance().getQiniuTokenTime();
        String token = AppPrefs.getInstance().getQiniuToken(1);
        String voice_token = AppPrefs.getInstance().getQiniuToken(2);
        String video_token = AppPrefs.getInstance().getQiniuToken(3);

        // refresh when a token is missing or the stored ones are older than ten seconds
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(voice_token)
                || TextUtils.isEmpty(video_token)
                || (System.currentTimeMillis() - time) > 10 * 1000) {
            // For example, after clearSession has set the stored time to 0, currentTimeMillis
            // minus 0 is far above 10,000 ms, so the next call always requests new tokens.
            requestQiniuToken(context);
        }
    }

    /**
     * Sends no head, so neither token nor pid goes out. The body holds only "info" with the device
     * and app details, posted to UPDATE_URL with encoding off. The reply still goes through
     * ResponseTask, which needs a "ret" field.
     */
    public static void reportAppInfo(Context context, final ResultCallback callback){
        JSONObject content = new JSONObject();
        try {
            JSONObject appinfo = new JSONObject();
            appinfo.put("app_type", 3);
            appinfo.put("platform", 1);
            appinfo.put("version", DeviceUtils.getAppVersion(context));
            appinfo.put("uid", AppPrefs.getInstance().getUid());
            appinfo.put("model", DeviceUtils.getDeviceModel());
            appinfo.put("sys_version", DeviceUtils.getSystemVersion());
            appinfo.put("channel", DeviceUtils.getChannel(context));
            content.put("info", appinfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Api.send(context, ServerConfig.UPDATE_URL, content, false, callback);
    }

    public static void requestTempUid(Context context, String appKey, String pid, final ResultCallback callback) {
        JSONObject content = new JSONObject();
        try {
            content.put("head", buildHead(983042, pid));
            content.put("app_key", appKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendRequest(context, content, true, callback);
    }

    /**
     * Sends only the channel ids, in list order; a null or empty list still posts an empty
     * channel_list array. This method and those after it take pid as the last parameter.
     */
    public static void saveChannelList(Context context, List<Channel> list, final ResultCallback callback, String pid) {
        JSONObject content = new JSONObject();
        try {
            content.put("head", buildHead(65582, pid));
            JSONArray array = new JSONArray();
            if(list!=null && list.size()>0) {
                for(Channel channel : list) {
                    array.put(channel.getId());
                }
            }
            content.put("channel_list",array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendRequest(context, content, true, callback);
    }

    public static void requestTypeList(Context context, int type, final ResultCallback callback, String pid) {
        JSONObject content = new JSONObject();
        try {
            content.put("head", buildHead(983050, pid));
            content.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendRequest(context, content, true, callback);
    }

    /**
     * seq is passed through unchanged; requestMyCommentList below builds the same body under a
     * different command code.
     */
    public static void requestFavoriteList(Context context, int seq, final ResultCallback callback, String pid) {
        JSONObject content = new JSONObject();
        try {
            content.put("head", buildHead(983044, pid));
            content.put("seq", seq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendRequest(context, content, true, callback);
    }

    public static void requestMyCommentList(Context context, int seq, final ResultCallback callback, String pid) {
        JSONObject content = new JSONObject();
        try {
            content.put("head", buildHead(983046, pid));
            content.put("seq", seq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendRequest(context, content, true, callback);
    }

    /**
     * Both channel_id and seq are sent; seq is a long here, unlike the int seq of the list
     * requests.
     */
    public static void fetchChannelSeq(Context context, int id, long seq, final ResultCallback callback, String pid) {
        JSONObject content = new JSONObject();
        try {
            content.put("head", buildHead(983058, pid));
            content.put("channel_id", id);
            content.put("seq", seq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendRequest(context, content, true, callback);
    }

    public static void reportShare(Context context, String serialnum, final ResultCallback callback, String pid) {
        JSONObject content = new JSONObject();
        try {
            content.put("head", buildHead(65590, pid));
            content.put("serial_number", serialnum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendRequest(context, content, true, callback);
    }

    public static void requestSerialSeq(Context context, String serialnum, long seq, final ResultCallback callback, String pid) {
        JSONObject content = new JSONObject();
        try {
            content.put("head", buildHead(983056, pid));
            content.put("serial_number", serialnum);
            content.put("seq", seq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendRequest(context, content, true, callback);
    }

    /**
     * add_read_num is sent as given, so the size of the increase is decided by the caller.
     */
    public static void addReadCount(Context context, String serialnum, int readcount, final ResultCallback callback, String pid) {
        JSONObject content = new JSONObject();
        try {
            content.put("head", buildHead(983048, pid));
            content.put("serial_number", serialnum);
            content.put("add_read_num", readcount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendRequest(context, content, true, callback);
    }

    /**
     * action_type goes out under the key "type" and is not checked here.
     */
    public static void setCollection(Context context,String serialnum, int action_type, final ResultCallback callback, String pid) {
        JSONObject content = new JSONObject();
        try {
            content.put("head", buildHead(65584, pid));
            content.put("serial_number", serialnum);
            content.put("type", action_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendRequest(context, content, true, callback);
    }

    public static void postComment(Context context,String serialnum, String comment,final ResultCallback callback, String pid) {
        JSONObject content = new JSONObject();
        try {
            content.put("head", buildHead(65586, pid));
            content.put("serial_number", serialnum);
            content.put("comment", comment);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logs the comment body before sending.
        LogUtils.info("xxx", content.toString());
        sendRequest(context, content, true, callback);
    }

    /**
     * pageIndex goes out as "page" unchanged; no range check is made here.
     */
    public static void requestCommentPage(Context context,String serialnum, int pageIndex,final ResultCallback callback, String pid){
        JSONObject content = new JSONObject();
        try {
            content.put("head", buildHead(983052, pid));
            content.put("serial_number", serialnum);
            content.put("page", pageIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendRequest(context, content, true, callback);
    }

    /**
     * commentId is a long and goes out as comment_id.
     */
    public static void praiseComment(Context context, long commentId, final ResultCallback callback, String pid) {
        JSONObject content = new JSONObject();
        try {
            content.put("head", buildHead(65588, pid));
            content.put("comment_id", commentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendRequest(context, content, true, callback);
    }
}
