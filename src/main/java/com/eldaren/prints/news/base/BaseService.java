/*
 * Background service that drives a heartbeat. Each start command sends message 1 to a handler,
 * which starts PushService with the heartbeat action and schedules the next message 1 thirty
 * seconds later. When destroyed it stops the loop, broadcasts a killed action and starts itself
 * again.
 */
package com.eldaren.prints.news.base;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.eldaren.prints.news.service.PushService;

import java.lang.ref.WeakReference;

public class BaseService extends Service {

    private static final String TAG = BaseService.class.getSimpleName();
    private ServiceHandler serviceHandler;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Created once and kept across start commands; each later start triggers an immediate
        // heartbeat.
        if (serviceHandler == null) {
            serviceHandler = new ServiceHandler(this);
        }
        serviceHandler.sendEmptyMessage(1);
        return super.onStartCommand(intent, START_STICKY, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (serviceHandler != null && serviceHandler.hasMessages(1)) {
            serviceHandler.removeMessages(1);
        }
        Intent sendIntent = new Intent("com.prints.custom.base_service.killed");
        sendBroadcast(sendIntent);
        Intent resetIntent = new Intent();
        resetIntent.setClass(this, BaseService.class);
        startService(resetIntent);
    }

    private void sendHeartbeat() {
        Intent intent = new Intent(this, PushService.class);
        intent.setAction("com.eldaren.prints.partsmall.action_alarm_heart_beat");
        startService(intent);
    }

    static class ServiceHandler extends Handler {
        /**
         * Held weakly so a queued message does not keep a destroyed service alive. If the service
         * has been collected, the message is dropped and the loop ends.
         */
        private WeakReference<BaseService> serviceRef;

        public ServiceHandler(BaseService service) {
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseService baseService = serviceRef.get();
            if (baseService != null) {
                switch (msg.what) {
                    case 1:
                        baseService.sendHeartbeat();
                        // Dropping any pending message 1 before queueing the next leaves exactly
                        // one scheduled, so repeated start commands do not multiply the loop.
                        if (hasMessages(1)) {
                            removeMessages(1);
                        }
                        // 30 * 1000 ms gives 30 seconds between heartbeats.
                        sendEmptyMessageDelayed(1, 30 * 1000);
                        break;
                }
            }
        }
    }

}
