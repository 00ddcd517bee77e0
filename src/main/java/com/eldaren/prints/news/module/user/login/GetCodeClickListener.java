/*
 * Forwards each click on the view it is attached to to GetCodeActivity.toggleAgreement, passing
 * the clicked view; instances come only from create.
 */
package com.eldaren.prints.news.module.user.login;

import android.view.View;

final class GetCodeClickListener implements View.OnClickListener {

  private final GetCodeActivity activity;

  private GetCodeClickListener(GetCodeActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(GetCodeActivity activity) {
    return new GetCodeClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    activity.toggleAgreement(view);
  }
}
