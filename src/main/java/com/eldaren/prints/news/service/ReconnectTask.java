package com.eldaren.prints.news.service;

import android.content.Intent;

import com.eldaren.prints.news.base.BaseApplication;

/**
 * Starts PushService again; any intent it receives ends in a connect.
 */
final class ReconnectTask implements Runnable {

  private ReconnectTask() {
  }

  static Runnable create() {
    return new ReconnectTask();
  }

  @Override public void run() {
    BaseApplication app = BaseApplication.getInstance();
    app.startService(new Intent(app, PushService.class));
  }
}
