// Stand-in for RxPermissions 0.8.2 (com.tbruyelle.rxpermissions): the invisible activity that asks
// for the permissions and hands the answer back to RxPermissions.
package com.tbruyelle.rxpermissions;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Bundle;

@TargetApi(23)
public class ShadowActivity extends Activity {
    static final String EXTRA_PERMISSIONS = "permissions";
    static final String EXTRA_ID = "request_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            requestPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), 42);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        RxPermissions.onResult(getIntent().getIntExtra(EXTRA_ID, 0), grantResults);
        finish();
    }
}
