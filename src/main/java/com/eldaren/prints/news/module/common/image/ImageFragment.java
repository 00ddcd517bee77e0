/*
 * Shows one image from a URL in a zoomable PhotoView and, when saving is allowed, offers a
 * one-item save dialog on long press. newInstance puts url and canSave into the arguments,
 * onCreate reads them back and builds the dialog rows, and onCreateView loads the image and
 * attaches the tap and long-press listeners. The small listener classes route events back into
 * onViewTap, onLongPress, onDialogItemClick and onCancelClick. saveImage writes the view's drawing
 * cache to a file in the image save directory.
 */
package com.eldaren.prints.news.module.common.image;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.eldaren.prints.news.R;
import com.eldaren.prints.news.common.GlideManager;
import com.eldaren.prints.news.utils.BitmapUtils;
import com.eldaren.prints.news.utils.StorageDirs;
import com.eldaren.prints.news.utils.ToastUtils;
import com.eldaren.prints.news.widget.dialog.DialogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class ImageFragment extends Fragment {

    private String url;
    private PhotoView photoView;
    private uk.co.senab.photoview.PhotoViewAttacher attacher;
    private boolean canSave;
    private com.orhanobut.dialogplus.DialogPlus dialog;
    /**
     * Dialog rows. Position 0 is the save entry added in onCreate, which onDialogItemClick maps to
     * saveImage.
     */
    List<String> items = new ArrayList<>();

    public static ImageFragment newInstance(String url, boolean canSave) {
        final ImageFragment f = new ImageFragment();
        final Bundle args = new Bundle();
        args.putString("url", url);
        args.putBoolean("canSave", canSave);
        f.setArguments(args);
        return f;
    }

    private ProgressBar progressBar;

    /**
     * A new dialog is built on every long press and kept in dialog so that the cancel and item
     * handlers can dismiss it.
     */
    private void showSaveDialog() {
        StringListAdapter adapter = new StringListAdapter(getActivity(),R.layout.view_selected_user_phone_item);
        adapter.setItems(items);

        dialog = DialogUtils.createListDialog(getActivity(), 0, R.string.text_btn_cancel, adapter,
                SaveDialogListener.create(this), CancelClickListener.create(this));
        dialog.show();
    }

    public void saveImage() {
        StringBuilder saveFileName = new StringBuilder();
        if (!TextUtils.isEmpty(url) && url.contains("/")) {
            try {
                saveFileName.append(url.substring(url.lastIndexOf("/") + 1, url.length()));
            } catch (Exception e) {
                e.printStackTrace();
                saveFileName.append(String.valueOf(System.currentTimeMillis()));
            }
        } else {
            saveFileName.append(String.valueOf(System.currentTimeMillis()));
        }
        saveFileName.append(".png");
        boolean isSucceed = BitmapUtils.saveBitmapToFile(
                StorageDirs.getImageSaveDir().getAbsolutePath() + File.separator + saveFileName.toString(),
                photoView.getDrawingCache());
        ToastUtils.showToast(isSucceed ? R.string.text_image_save_success : R.string.text_image_save_failed);
    }

    void onCancelClick(View view) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any tap on the photo closes the hosting activity.
     */
    void onViewTap(View view, float x, float y) {
        getActivity().finish();
    }

    void onDialogItemClick(com.orhanobut.dialogplus.DialogPlus dialog, Object item, View view, int position) {
        try {
            this.dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only position 0 has an action. Any other position just closes the dialog.
        switch (position) {
            case 0:
                // 保存图片
                saveImage();
                break;
        }
    }

    /**
     * Returning false leaves the long click unconsumed.
     */
    boolean onLongPress(View v) {
        showSaveDialog();
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        url = getArguments() != null ? getArguments().getString("url") : null;
        // With no arguments, saving defaults to on and url stays null.
        canSave = getArguments() == null || getArguments().getBoolean(
                "canSave");

        items.add(getString(R.string.text_image_save));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_image_item, container, false);
        photoView = (PhotoView) v.findViewById(R.id.iv);

        attacher = new uk.co.senab.photoview.PhotoViewAttacher(photoView);
        GlideManager.getInstance().loadImage(url, photoView);
        attacher.setOnPhotoTapListener(FinishOnTapListener.create(this));

        // The long-press listener is attached only when canSave is true, so without it the save
        // dialog can never open.
        if (canSave) {
            attacher.setOnLongClickListener(SaveOnLongClickListener.create(this));
        }

        progressBar = (ProgressBar) v.findViewById(R.id.loading);
        return v;
    }
}
