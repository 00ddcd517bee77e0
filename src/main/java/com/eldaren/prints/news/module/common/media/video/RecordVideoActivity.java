/*
 * Records a video while the record button is held down and hands the recorded file's path back to
 * the calling screen as its result. initData wires the button's press and release to start and
 * stop recording on the recorder view, the switch to the flash light, and a one-time layout
 * listener that sizes the preview. When recording finishes, a clip with a time count under 2 only
 * shows a toast and the screen stays open; a longer one is returned with RESULT_OK. A recorder
 * error shows a dialog that cannot be cancelled, and its OK button closes the screen.
 */
package com.eldaren.prints.news.module.common.media.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CompoundButton;

import com.eldaren.prints.news.R;
import com.eldaren.prints.news.base.BaseActivity;
import com.eldaren.prints.news.utils.ToastUtils;
import com.eldaren.prints.news.widget.MovieRecorderView;
import com.eldaren.prints.news.widget.SwitchButton;
import com.eldaren.prints.news.widget.dialog.CommonDialog;

/**
 * 视频录制主界面
 */
public class RecordVideoActivity extends BaseActivity implements View.OnTouchListener, CompoundButton.OnCheckedChangeListener, MovieRecorderView.RecorderErrorListener {

    /**
     * Does the recording; its preview surface is looked up inside it rather than in the activity
     * layout.
     */
    private MovieRecorderView recorderView;
    private SurfaceView previewSurface;

    private CommonDialog dialog;

    @Override
    protected void initState(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_video;
    }

    @Override
    protected void initData() {
        setTitleText("");
        showBackButton();
        recorderView = (MovieRecorderView) findViewById(R.id.my_record_video_view);
        previewSurface = (SurfaceView) recorderView.findViewById(R.id.surfaceview);

        Button recordButton = (Button) findViewById(R.id.record_btn);
        // Clicks are cleared; recording is driven only by the touch listener's press and release.
        recordButton.setOnClickListener(null);
        recordButton.setOnTouchListener(this);

        SwitchButton flashlightSwitch = (SwitchButton) findViewById(R.id.set_flash_light_switch);
        flashlightSwitch.setOnCheckedChangeListener(this);
        flashlightSwitch.setChecked(false);
        // The recorder's height is still zero before layout, so the preview width is set once
        // layout is done, as three quarters of that height: a height of 800 gives a width of 600.
        recorderView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int recorderHeight = recorderView.getHeight();
                ViewGroup.LayoutParams previewParams = previewSurface.getLayoutParams();
                previewParams.width = (int) (recorderHeight * 3.0F / 4.0F);
                previewSurface.setLayoutParams(previewParams);
                // The listener removes itself so the width is set only once; the method has this
                // name from API 16, and older versions use the deprecated one.
                if (Build.VERSION.SDK_INT >= 16) {
                    recorderView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    recorderView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        recorderView.setErrorListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        recorderView.setFlashLight(checked);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: // 按下
                recorderView.startRecord(new MovieRecorderView.RecordCompleteListener() {
                    @Override
                    public void onRecordFinished() {
                        returnRecordedVideo();
                    }
                });
                break;
            case MotionEvent.ACTION_UP: // 放开
                recorderView.stopRecord();
                break;
        }
        // Returning false leaves the touch unconsumed, so the button still runs its own touch
        // handling.
        return false;
    }

    void returnRecordedVideo() {
        // A count of 0 or 1 only shows the too-short toast, and the screen stays open for another
        // try.
        if (recorderView.getTimeCount() < 2) {
            ToastUtils.showToast(R.string.text_record_time_to_short);
        } else {
            String path = recorderView.getRecordFile().getAbsolutePath();
            Intent intent = new Intent();
            // The caller reads the recorded file's absolute path under this key.
            intent.putExtra("return_extra_video_path", path);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    // 录制出错
    @Override
    public void onRecordError(Exception ex) {
        showCameraErrorDialog();
    }

    private void showCameraErrorDialog() {
        // The dialog is created on the first error and reused after that; each error sets its
        // texts and listener again.
        if (dialog == null) {
            dialog = CommonDialog.create(this, R.layout.dialog_ok_btn_dialog_layout);
        }
        dialog.setTitleRes(R.string.text_camera_can_not_use_title)
              .setMessage(getString(R.string.text_camera_can_not_use_msg))
              .setPositiveText(R.string.text_btn_ok)
              .setOnConfirmClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      onDialogOkClick(v);
                  }
              });
        // Without cancel, the OK button is the only way out, and it also closes the screen.
        dialog.setCancelable(false);
        dialog.show();
    }

    void onDialogOkClick(View v) {
        // Any exception from dismiss is printed and ignored, so finish still runs.
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }
}
