/*
 * Keeps one process-wide autobahn WebSocket connection and offers connect, disconnect and a
 * network check. The holder class creates the instance lazily on the first getInstance call, and
 * JVM class initialization makes that creation happen once. connect and disconnect both check
 * isConnected first, so repeated calls do nothing extra.
 */
package com.eldaren.prints.news.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import de.tavendo.autobahn.WebSocketException;

@SuppressWarnings("deprecation")
public class WebSocketManager {
    public static final String TAG = WebSocketManager.class.getSimpleName();
    /**
     * The single connection object reused by every connect call.
     */
    private de.tavendo.autobahn.WebSocketConnection connection = new de.tavendo.autobahn.WebSocketConnection();
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private static class SingletonHolder {
        private static final WebSocketManager INSTANCE = new WebSocketManager();
    }

    private WebSocketManager() {

    }

    public static WebSocketManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * A new connect is attempted only when isConnected() reports false; the handler passed later is ignored
     * otherwise.
     */
    public void connect(final String wsUrl, final de.tavendo.autobahn.WebSocketHandler handler) {
        try {
            if (!connection.isConnected()) {
                connection.connect(wsUrl, handler);
            }
        } catch (WebSocketException e) {
            // When connect throws a WebSocketException, the connection is torn down only if it
            // reports connected; otherwise the error is dropped, and the caller gets no signal.
            if (connection.isConnected()) {
                connection.disconnect();
            }
        }
    }

    /**
     * 检查网络是否可用
     */
    public  boolean isNetworkAvailable(Context context) {
        // Returns true as soon as any network reports CONNECTED. No ConnectivityManager, a null
        // array or any exception gives false.
        boolean isAvailable = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            } else {
                // 获取NetworkInfo对象
                NetworkInfo[] networkInfo = cm.getAllNetworkInfo();

                if (networkInfo != null) {
                    for (NetworkInfo aTmp : networkInfo) {
                        if (aTmp.getState() == NetworkInfo.State.CONNECTED) {
                            isAvailable = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            isAvailable = false;
        }
        return isAvailable;
    }

    public void disconnect() {
        if (connection.isConnected()) {
            connection.disconnect();
        }
    }
}
