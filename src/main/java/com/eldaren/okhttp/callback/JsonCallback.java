package com.eldaren.okhttp.callback;

import org.json.JSONObject;

import okhttp3.Call;

/**
 * Result of an HttpClientManager call. Both methods may run on the OkHttp thread. The error's
 * message names the cause's class, e.g. "SocketTimeoutException: timeout".
 */
public abstract class JsonCallback {

    public abstract void onResponse(JSONObject object);

    public abstract void onError(Call call, Exception error);
}
