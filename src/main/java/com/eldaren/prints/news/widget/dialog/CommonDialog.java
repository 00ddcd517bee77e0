package com.eldaren.prints.news.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eldaren.prints.news.R;

/**
 * Title, message (or a custom view), cancel and confirm, without a window title. The title shows
 * only once set. Cancel dismisses; confirm runs its listener, which dismisses the dialog itself.
 * A given layout uses the same ids as dialog_common and may leave out the title, the custom
 * container or the cancel button.
 */
public class CommonDialog extends Dialog {
    private TextView titleView;
    private TextView messageView;
    private TextView confirmView;
    private FrameLayout customLayout;
    private View.OnClickListener confirmListener;

    private CommonDialog(Context context, @LayoutRes int layoutRes) {
        super(context, R.style.widget_dialog_theme);
        setContentView(layoutRes);
        titleView = (TextView) findViewById(R.id.common_dialog_title);
        messageView = (TextView) findViewById(R.id.common_dialog_message);
        confirmView = (TextView) findViewById(R.id.common_dialog_confirm);
        customLayout = (FrameLayout) findViewById(R.id.common_dialog_custom);
        View cancelView = findViewById(R.id.common_dialog_cancel);
        if (cancelView != null) {
            cancelView.setOnClickListener(v -> dismiss());
        }
        confirmView.setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onClick(v);
            } else {
                dismiss();
            }
        });
    }

    public static CommonDialog create(Context context) {
        return new CommonDialog(context, R.layout.dialog_common);
    }

    public static CommonDialog create(Context context, @LayoutRes int layoutRes) {
        return new CommonDialog(context, layoutRes);
    }

    public CommonDialog setTitleRes(int resId) {
        return setTitleText(getContext().getString(resId));
    }

    public CommonDialog setTitleText(String title) {
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public CommonDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    public CommonDialog setMessage(int resId) {
        return setMessage(getContext().getString(resId));
    }

    public CommonDialog setPositiveText(int resId) {
        confirmView.setText(resId);
        return this;
    }

    public CommonDialog setOnConfirmClickListener(View.OnClickListener listener) {
        confirmListener = listener;
        return this;
    }

    /**
     * Shows the view in place of the message. The activity is the dialog's host.
     */
    public CommonDialog setCustomView(View view, Activity activity) {
        messageView.setVisibility(View.GONE);
        customLayout.removeAllViews();
        customLayout.addView(view);
        customLayout.setVisibility(View.VISIBLE);
        return this;
    }
}
