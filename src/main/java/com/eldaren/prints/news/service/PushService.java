/*
 * Drives the push WebSocket through BaseApplication.webSocketManager from an IntentService, so
 * intents are handled one at a time on its worker thread. Any intent except the stop action
 * connects to ServerConfig.WS_URL with one process-wide handler; the stop action zeroes
 * heartbeatInterval, disconnects and stops the service. The handler treats that interval as a
 * running flag when the socket closes, and counts reconnect attempts until an open resets them.
 */
package com.eldaren.prints.news.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.eldaren.prints.news.R;
import com.eldaren.prints.news.base.BaseApplication;
import com.eldaren.prints.news.base.ServerConfig;
import com.eldaren.prints.news.network.Api;
import com.eldaren.prints.news.utils.JsonCmdParser;
import com.eldaren.prints.news.utils.LogUtils;

public class PushService extends IntentService {

  private static final String TAG = PushService.class.getSimpleName();

  private static PushWebSocketHandler webSocketClient;

  /**
   * Shared between the intent thread and the socket handler: 0 means stopped, and any positive
   * value lets onClose schedule reconnects.
   */
  private static int heartbeatInterval = 30 * 1000;

  private static int reconnectCount;

  public PushService() {
    super("PushService");
  }

  /**
   * Stopping goes through startService with the stop action, so it waits behind any intents
   * already queued for this service.
   */
  public static void stop(Context context) {
    Intent intent = new Intent(context, PushService.class);
    intent.setAction("com.eldaren.prints.partsmall"
        + ".action_stop_websocket_service");
    context.startService(intent);
  }

  @Override public void onCreate() {
    super.onCreate();
    if (webSocketClient == null) {
      webSocketClient = new PushWebSocketHandler();
    }
  }

  /**
   * Any intent but the stop action, including a null one, ends with a connect call.
   */
  @Override protected void onHandleIntent(Intent intent) {
    String action;
    if (intent != null) {
      action = intent.getAction();
      if (("com.eldaren.prints.partsmall"
          + ".action_alarm_heart_beat").equals(action)) {
        // Restores a positive interval, so a heartbeat after a stop re-enables reconnects before
        // the connect call below.
        heartbeatInterval = 30 * 1000;
        Api.release();
      } else if (("com.eldaren.prints.partsmall"
          + ".action_stop_websocket_service").equals(action)) {
        heartbeatInterval = 0; //立即停止心跳
        BaseApplication.webSocketManager.disconnect();
        stopSelf();
        return;
      }
    }
    //Note:WebSocket 建立链接
    BaseApplication.webSocketManager.connect(ServerConfig.WS_URL, webSocketClient);
  }

  static class PushWebSocketHandler extends de.tavendo.autobahn.WebSocketHandler {

    @Override public void onOpen() {
      LogUtils.debug(TAG, "---onOpen---");
      reconnectCount = 0;//重置重连次数
      Api.init();
      Api.release();
    }

    @Override public void onClose(int code, String reason) {
      LogUtils.info(TAG, "---onClose---");

      // Reconnects only while the interval is positive, meaning the stop action has not run since
      // the last heartbeat.
      if (heartbeatInterval > 0) {
        //WebSocketService Still running, reconnect the server delayed
        if (BaseApplication.webSocketManager.isNetworkAvailable(BaseApplication.getInstance())) {
          // The count is reset only in onOpen. Tracing closes with no open between them: counts 1
          // and 2 each schedule ReconnectTask after 30 seconds, and at 3 nothing more is
          // scheduled.
          reconnectCount++;
          if (reconnectCount < 3) {
            new Handler(Looper.getMainLooper()).postDelayed(ReconnectTask.create(), 30 * 1000);
          } else {
            LogUtils.info(TAG, "Exceeds the maximum number of reconnection : 3");
          }
        } else {
          LogUtils.info(TAG, BaseApplication.getInstance().getString(R.string.text_check_network));
        }
      }
    }

    @Override public void onTextMessage(String payload) {
      int cmd;
      if (payload == null) {
        LogUtils.info(TAG, "onTextMessage payload is null !");
      } else {
        cmd = JsonCmdParser.parseCmd(payload);
        // A -1 from JsonCmdParser is dropped without logging; cmd 102 is logged as a heartbeat
        // reply, and any other command is logged with its payload.
        if (cmd != -1) {
          if (cmd == 102) {
            LogUtils.debug(TAG, "-----收到心跳回包-----");
          } else {
            LogUtils.debug(TAG, "onTextMessage=" + payload);
          }
        }
      }
    }
  }
}
