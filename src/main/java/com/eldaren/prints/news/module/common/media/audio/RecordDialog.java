package com.eldaren.prints.news.module.common.media.audio;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldaren.prints.news.R;

/**
 * Manages a themed dialog that shows the state of a voice recording: recording with a volume
 * level, a cancel hint, or a too-short warning. show builds a new dialog each time and looks up
 * its icon, level and label views. The state methods and setVolumeLevel act only while the dialog
 * is showing, so calls before show or after dismiss do nothing. dismiss closes a showing dialog
 * and drops the reference.
 */
public class RecordDialog {
    private Context context;
    private Dialog dialog;

    private ImageView icon;
    private ImageView voiceLevel;
    private TextView label;

    public RecordDialog(Context context) {
        this.context = context;
    }

    public void show() {
        try {
            // Any dialog still showing is closed and dropped first, so repeated calls do not stack
            // dialogs; errors from that are printed and ignored.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog = new Dialog(context, R.style.Theme_AudioDialog);
        View view = View.inflate(context, R.layout.dialog_record_voice, null);
        dialog.setContentView(view);
        // The views are looked up only after setContentView, and the state methods below use them.
        icon = (ImageView) dialog.findViewById(R.id.recorder_dialog_icon);
        voiceLevel = (ImageView) dialog.findViewById(R.id.recorder_dialog_voice);
        label = (TextView) dialog.findViewById(R.id.tv_recorder_dialog_label);
        dialog.show();
    }

    public void setVolumeLevel(int level) {
        if (dialog != null &&
                dialog.isShowing()) {
            // The drawable is found by name, so level 3 uses mipmap icon_voice_level_3; a level
            // with no such drawable yields id 0.
            int resId = context
                    .getResources().getIdentifier(
                            "icon_voice_level_" + level, "mipmap",
                            context.getPackageName());
            voiceLevel.setImageResource(resId);
        }
    }

    /**
     * Shows the level image along with the icon and label; the cancel and too-short states hide
     * it.
     */
    public void showRecording() {
        if (dialog != null && dialog.isShowing()) {
            icon.setVisibility(View.VISIBLE);
            voiceLevel.setVisibility(View.VISIBLE);
            label.setVisibility(View.VISIBLE);

            icon.setImageResource(R.mipmap.icon_recorder);
            label.setText(R.string.text_slide_up_to_cancel);
        }
    }

    public void showCancel() {
        if (dialog != null && dialog.isShowing()) {
            icon.setVisibility(View.VISIBLE);
            voiceLevel.setVisibility(View.GONE);
            label.setVisibility(View.VISIBLE);

            icon.setImageResource(R.mipmap.icon_record_audio_cancel);
            label.setText(R.string.text_release_to_cancel);
        }
    }

    public void showTooShort() {
        if (dialog != null &&
                dialog.isShowing()) {
            icon.setVisibility(View.VISIBLE);
            voiceLevel.setVisibility(View.GONE);
            label.setVisibility(View.VISIBLE);

            icon.setImageResource(R.mipmap.icon_voice_too_short);
            label.setText(R.string.text_record_too_short);
        }
    }

    /**
     * The reference is cleared only when the dialog was showing; either way the next show replaces
     * it.
     */
    public void dismiss() {
        if (dialog != null &&
                dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
