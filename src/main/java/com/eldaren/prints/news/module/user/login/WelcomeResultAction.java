/*
 * Adapts an RxJava Action1 to WelcomeActivity.onPermissionResult; each emitted value is cast to
 * Boolean, so any other type throws ClassCastException.
 */
package com.eldaren.prints.news.module.user.login;

import rx.functions.Action1;

final class WelcomeResultAction implements Action1 {

  private final WelcomeActivity activity;

  private WelcomeResultAction(WelcomeActivity activity) {
    this.activity = activity;
  }

  public static Action1 create(WelcomeActivity activity) {
    return new WelcomeResultAction(activity);
  }

  @Override
  public void call(Object o) {
    activity.onPermissionResult((Boolean) o);
  }
}
