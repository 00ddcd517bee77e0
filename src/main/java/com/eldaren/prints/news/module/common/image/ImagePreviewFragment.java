/*
 * Shows one image full screen with pinch zoom through PhotoViewAttacher, starting a
 * SmoothImageView transform from given start bounds, and lets the user save the image. newInstance
 * stores the arguments, onCreate reads them and builds the one-entry menu, and onCreateView sets
 * the bounds, loads the image through GlideManager and wires the tap and long-click listeners. A
 * long click opens a list dialog whose first entry saves the view's rendered drawing cache as a
 * PNG file. A tap on the root view or on the photo calls the registered TapCallback, if one is
 * set.
 */
package com.eldaren.prints.news.module.common.image;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.orhanobut.dialogplus.DialogPlus;
import com.eldaren.prints.news.R;
import com.eldaren.prints.news.common.GlideManager;
import com.eldaren.prints.news.utils.BitmapUtils;
import com.eldaren.prints.news.utils.StorageDirs;
import com.eldaren.prints.news.utils.ToastUtils;
import com.eldaren.prints.news.widget.dialog.DialogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagePreviewFragment extends Fragment implements View.OnClickListener {
    private SmoothImageView imageView;
    /**
     * Comes from the "param" argument and supplies the image URL and the start bounds read in
     * onCreateView.
     */
    private ImageParamObject param;
    private String imageUrl;
    private boolean canSave;
    /**
     * Filled in onCreate; the save entry sits at index 0, which is the index onItemClick treats as
     * save.
     */
    List<String> menuItems = new ArrayList<>();
    private DialogPlus actionDialog;

    private TapCallback callback;

    public static ImagePreviewFragment newInstance(ImageParamObject param, boolean canSave, String position) {
        ImagePreviewFragment fragment = new ImagePreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("param", param);
        bundle.putBoolean("canSave", canSave);
        bundle.putString("ss", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    public ImagePreviewFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        param = getArguments() != null ? (ImageParamObject) getArguments().getSerializable("param") : null;
        // With no arguments at all saving is allowed; with arguments the stored flag is used, and
        // Bundle.getBoolean gives false if the key is absent.
        canSave = getArguments() == null || getArguments().getBoolean("canSave");
        menuItems.add(getString(R.string.text_image_save));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_image_item_new, container, false);
        rootView.findViewById(R.id.root_view).setOnClickListener(this);
        // Screen size in pixels, used only to center the start bounds when no position is given.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        imageView = (SmoothImageView) rootView.findViewById(R.id.smooth_image_view);

        PhotoViewAttacher attacher = new PhotoViewAttacher(imageView);

        imageUrl = param.getUrl();
        int locationX = param.getLeft();
        int locationY = param.getTop();
        int imageWidth = param.getWidth();
        int imageHeight = param.getHeight();

        // Without a given position the start bounds are centered on the screen
        if (locationX == 0) {
            // A value of 0 counts as "not given", so an image really at the left edge is also
            // centered.
            locationX = (width - imageWidth) / 2;
        }
        // Example: height 1920 and imageHeight 400 give locationY (1920 - 400) / 2 = 760.
        if (locationY == 0) {
            locationY = (height - imageHeight) / 2;
        }
        imageView.setOriginalBounds(imageWidth, imageHeight, locationX, locationY);
        imageView.startTransform();

        // Once the start bounds are recorded, the view is stretched to fill its parent, and
        // FIT_CENTER scales the image inside it to fit the screen.
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        imageView.setLayoutParams(lp);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // The same loading icon serves as both the placeholder and the error image.
        GlideManager.getInstance().loadPlaceholderImage(imageUrl, imageView, R.mipmap.icon_default_loading, R.mipmap.icon_default_loading);

        attacher.setOnPhotoTapListener(ImageTapListener.of(this));
        // Without canSave no long-click listener is set, so the save dialog can never open.
        if (canSave) {
            attacher.setOnLongClickListener(ImageLongClickListener.of(this));
        }
        return rootView;
    }

    /**
     * Each call builds a new adapter and dialog and keeps the latest one in actionDialog, so that
     * dismissDialog and onItemClick can close it.
     */
    private void showSaveDialog() {
        StringListAdapter adapter = new StringListAdapter(getActivity(), R.layout.view_selected_user_phone_item);
        adapter.setItems(menuItems);
        actionDialog = DialogUtils.createListDialog(getActivity(), 0, R.string.text_btn_cancel, adapter,
                DialogItemClickListener.of(this), PreviewCancelClickListener.of(this));
        actionDialog.show();
    }

    public interface TapCallback {

        void onTap();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Turns off the exit animation when the activity is closing.
        if (getActivity().isFinishing()) {
            getActivity().overridePendingTransition(0, 0);
        }
    }

    public void setCallback(TapCallback callback) {
        this.callback = callback;
    }

    public SmoothImageView getImageView() {
        return imageView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root_view:
                if (callback != null)
                    callback.onTap();
                break;
        }
    }

    boolean onImageLongClick(View v) {
        showSaveDialog();
        return false;
    }

    /**
     * If this runs before any dialog has been shown, actionDialog is null; the resulting exception
     * is caught and printed.
     */
    void dismissDialog(View v) {
        try {
            actionDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is closed before the chosen action runs; a failed dismiss is printed and does not
     * stop the save.
     */
    void onItemClick(DialogPlus dialog, Object o, View v, int index) {
        try {
            actionDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (index) {
            case 0:
                StringBuilder sb = new StringBuilder();
                // The file name is the last path segment of the URL with ".png" added, so
                // "a/b.jpg" becomes "b.jpg.png". A URL ending in "/" gives just ".png".
                if (!TextUtils.isEmpty(imageUrl) && imageUrl.contains("/")) {
                    try {
                        sb.append(imageUrl.substring(imageUrl.lastIndexOf("/") + 1, imageUrl.length()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        sb.append(String.valueOf(System.currentTimeMillis()));
                    }
                } else {
                    // An empty URL, or one with no "/", is named by the current time in
                    // milliseconds.
                    sb.append(String.valueOf(System.currentTimeMillis()));
                }
                sb.append(".png");
                // The saved bitmap is the view's drawing cache, the image as currently rendered on
                // screen; a toast then reports whether the write succeeded.
                boolean saved = BitmapUtils.saveBitmapToFile(StorageDirs.getImageSaveDir().getAbsolutePath() + File.separator + sb.toString(), imageView.getDrawingCache());
                ToastUtils.showToast(saved ? R.string.text_image_save_success : R.string.text_image_save_failed);
                break;

            default:
                break;
        }
    }

    /**
     * A tap on the photo is handled the same way as a tap on the root view; the tap coordinates
     * are ignored.
     */
    void onViewTap(View view, float x, float y) {
        if (callback != null)
            callback.onTap();
    }
}
