/*
 * Fragment counterpart of BaseActivity. On attach it takes its host as a BaseActivity, then builds
 * its view from a custom view or a layout id and calls initState and initViews in that order. It
 * shows one reusable WaitingDialog, whose showing flag FragmentDismissListener or dismissDialog
 * clears. onDestroy hides a dialog that is still on screen.
 */
package com.eldaren.prints.news.base;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldaren.prints.news.R;
import com.eldaren.prints.news.widget.dialog.WaitingDialog;

public abstract class BaseFragment extends Fragment {
    protected BaseActivity activity;
    public final String fragmentName = getFragmentName();
    protected WaitingDialog loadingDialog = null;
    protected boolean isDialogShowing = false;

    public String getFragmentName() {
        return getClass().getSimpleName();
    }

    protected void showDialogRes(int resid, boolean cancelable) {
        String message = "";
        try {
            message = getString(resid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        showDialog(message, cancelable);
    }

    void onDialogDismissed(DialogInterface dialog) {
        isDialogShowing = false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity does not extend BaseActivity.
        activity = (BaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view;
        // createCustomView is called twice when it returns a view, so an override should return
        // the same view each time. A null result falls back to inflating getLayoutId without
        // attaching it to the container.
        if (createCustomView(inflater, container) == null) {
            view = inflater.inflate(getLayoutId(), container, false);
        } else {
            view = createCustomView(inflater, container);
        }
        // initState runs before initViews, so state restored from savedInstanceState is available
        // while the views are set up.
        initState(savedInstanceState);
        initViews(view);
        return view;
    }

    protected abstract int getLayoutId();

    protected View createCustomView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    protected abstract void initState(Bundle savedInstanceState);

    protected abstract void initViews(View view);

    /**
     * Follows the same reuse rules as BaseActivity.showDialog. Here the dialog is built on
     * getContext() and the host's isFinishing is checked, so the fragment must be attached.
     */
    protected void showDialog(String message, boolean cancelable) {
        if (loadingDialog == null) {
            loadingDialog = new WaitingDialog(getContext(), message);
        } else if (loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        loadingDialog.setMessage(message);
        loadingDialog.setCancelable(cancelable);
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.setOnDismissListener(FragmentDismissListener.create(this));
            if (!getActivity().isFinishing()) {
                loadingDialog.show();
            }
            isDialogShowing = true;
        }
    }

    public void showWaiting(boolean cancelable) {
        showDialogRes(R.string.text_dialog_waiting, cancelable);
    }

    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        isDialogShowing = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissDialog();
    }
}
