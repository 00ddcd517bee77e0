/*
 * Dismiss listener that hands a dialog's dismissal to BaseFragment.onDialogDismissed, which clears
 * the fragment's dialog-showing flag. BaseFragment.showDialog attaches a new one before each show.
 */
package com.eldaren.prints.news.base;

import android.content.DialogInterface;

final class FragmentDismissListener implements DialogInterface.OnDismissListener {

    private final BaseFragment fragment;

    private FragmentDismissListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    public static DialogInterface.OnDismissListener create(BaseFragment fragment) {
        return new FragmentDismissListener(fragment);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        fragment.onDialogDismissed(dialog);
    }

}
