package com.eldaren.prints.news.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.eldaren.prints.news.R;

/**
 * A spinner with a message, on a transparent window without a title. The message may be set
 * before the first show and while showing.
 */
public class WaitingDialog extends Dialog {
    private String message;
    private TextView messageView;

    public WaitingDialog(Context context, String message) {
        super(context, R.style.widget_dialog_theme);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_waiting);
        messageView = (TextView) findViewById(R.id.waiting_dialog_message);
        messageView.setText(message);
    }

    public void setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }
}
