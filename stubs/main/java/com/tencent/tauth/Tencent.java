// Stand-in for the QQ Open SDK (com.tencent.tauth), not served by Maven Central. QQ is never
// installed here, so a share answers as the SDK does without QQ: onError, never onComplete on its
// own.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    private static boolean completeNextShare;
    private static Object nextShareResponse;

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /**
     * TEST ONLY (no app code calls it): the next shareToQQ answers onComplete(response) instead of
     * the "QQ is not installed" error.
     */
    public static void completeNextShare(Object response) {
        completeNextShare = true;
        nextShareResponse = response;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (completeNextShare) {
            completeNextShare = false;
            listener.onComplete(nextShareResponse);
        } else {
            listener.onError(new UiError(-1, "QQ is not installed", "QQ is not installed on this device"));
        }
    }

    /** No request is ever handed to QQ, so there is no result to deliver. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
