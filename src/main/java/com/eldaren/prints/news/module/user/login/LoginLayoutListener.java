package com.eldaren.prints.news.module.user.login;

import android.view.ViewTreeObserver;

/**
 * Runs LoginActivity.animateLogoForKeyboard on every global layout pass, because it never removes itself
 * from the observer.
 */
final class LoginLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

  private final LoginActivity activity;

  private LoginLayoutListener(LoginActivity activity) {
    this.activity = activity;
  }

  public static ViewTreeObserver.OnGlobalLayoutListener create(LoginActivity activity) {
    return new LoginLayoutListener(activity);
  }

  @Override
  public void onGlobalLayout() {
    activity.animateLogoForKeyboard();
  }
}
