/*
 * Lets the user crop a local image. readIntentExtras takes the source path, the save path and the
 * aspect-ratio settings. loadAndRotateImage then decodes the file upright and sized to the screen
 * into sourceBitmap and writes it back, and the crop view shows it. The rotate buttons turn the
 * view by 90 degrees, and the confirm action writes the crop to savePath and returns that path.
 * cropImageView must exist before the extras are read, and initData arranges that order.
 */
package com.eldaren.prints.news.module.user.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.edmodo.cropper.CropImageView;
import com.eldaren.prints.news.R;
import com.eldaren.prints.news.base.BaseActivity;
import com.eldaren.prints.news.utils.BitmapUtils;
import com.eldaren.prints.news.utils.LogUtils;
import com.eldaren.prints.news.utils.ToastUtils;

public class CropImageActivity extends BaseActivity implements View.OnClickListener {

    private CropImageView cropImageView;
    /**
     * Path of the file to decode. For photo-list images it is replaced by a new cache file.
     */
    private String imagePath;
    private Bitmap sourceBitmap;
    /**
     * Where the crop is written. It shares imagePath's cache file when the image came from the
     * photo list.
     */
    private String savePath;


    /**
     * Builds one matrix that holds the EXIF rotation and, for small images, an upscale. It then
     * decodes with a sample size and applies the matrix.
     */
    private void loadAndRotateImage(boolean isFromPhotoList) {

        Matrix matrix = new Matrix();

        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(imagePath);

            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
            matrix.preRotate(degree);

        } catch (Exception e) {
            // A missing or unreadable EXIF block leaves degree at 0, so decoding still goes on,
            // without rotation.
            LogUtils.warn("catch img error", "return");
        }

        try {

            BitmapFactory.Options opts = new BitmapFactory.Options();
            // This first pass reads only the dimensions and returns no pixels.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, opts);
            int srcWidth = opts.outWidth;
            int srcHeight = opts.outHeight;
            DisplayMetrics display = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(display);
            int maxWidth = display.widthPixels;
            int maxHeight = display.heightPixels;
            // A rotated image swaps its width and height
            if (degree == 90 || degree == 270) {
                int temp = srcWidth;
                srcWidth = srcHeight;
                srcHeight = temp;
            }

            int scale;

            // Integer division picks the larger whole-number ratio. For a 4000x3000 photo on a
            // 1080x1920 screen, 3000/1920 is 1 and 4000/1080 is 3, so scale is 3.
            if (srcHeight / maxHeight > srcWidth / maxWidth) {
                scale = (srcHeight / maxHeight);
            } else {
                scale = (srcWidth / maxWidth);
            }

            // 如果图片的宽高都小于屏幕的宽高，直接加载出来
            if (scale <= 0) {

                // A scale of 0 means both sides are under the screen size. The matrix then
                // enlarges by the smaller ratio.
                float sx = (float) maxWidth / srcWidth;
                float sy = (float) maxHeight / srcHeight;
                if (sx < sy) {
                    sy = sx;
                } else {
                    sx = sy;
                }
                matrix.postScale(sx, sy);
                // A sample size of 1 keeps full resolution and leaves the enlargement to the
                // matrix.
                scale = 1;
            }
            // The second pass decodes the pixels, subsampled by scale, in RGB_565, which uses two
            // bytes per pixel.
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = scale;
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            sourceBitmap = BitmapFactory.decodeFile(imagePath, opts);
            if (sourceBitmap == null) {
                ToastUtils.showToast(R.string.text_image_not_exists);
                finish();
            } else {
                // Applies the matrix to the decoded bitmap, so the rotation and any upscale land
                // in the pixels.
                sourceBitmap = BitmapUtils.createBitmapSafe(sourceBitmap, 0, 0,
                        sourceBitmap.getWidth(), sourceBitmap.getHeight(),
                        matrix, true);
                if (isFromPhotoList) {
                    // Photo-list images go to a new timestamped cache file, and savePath points
                    // there too, so the crop is later written to that same path.
                    imagePath = getCacheDir().getAbsolutePath() + "/" + System.currentTimeMillis() + ".png";
                    savePath = imagePath;
                }
                // The upright bitmap is saved under imagePath. For images not from the photo list,
                // that is the original path from the intent.
                BitmapUtils.saveBitmapToFile(imagePath, sourceBitmap);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * The right button turns the image by +90 degrees and every other id by -90. Nothing happens
     * before the crop view exists.
     */
    private void rotateImage(int viewId) {
        if (cropImageView != null) {
            int rotateAngle = 90;
            if (viewId == R.id.question_photo_view_turn_right_btn) {
                rotateAngle = 90;
            } else {
                rotateAngle = -90;
            }
            cropImageView.rotateImage(rotateAngle);
        }
    }

    /**
     * Extras default to no fixed ratio and a 10:10 ratio. The image is loaded only when a source
     * path is given; otherwise the crop view stays empty.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            imagePath = intent.getStringExtra("extra_image_old_path_tag");
            savePath = intent.getStringExtra("extra_image_save_path_tag");
            boolean keepAspectRatio = intent.getBooleanExtra("extra_keeping_aspect_ratio_tag",
                    false);
            cropImageView.setFixedAspectRatio(keepAspectRatio);
            String typeIdX = "extra_image_aspect_ratio_x";
            String typeIdY = "extra_image_aspect_ratio_y";
            int aspectRatioX = intent.getIntExtra(typeIdX, 10);
            int aspectRatioY = intent.getIntExtra(typeIdY, 10);
            cropImageView.setAspectRatio(aspectRatioX, aspectRatioY);
            boolean isFromPhotoList = intent.getBooleanExtra("extra_image_from_photo_list_tag", false);
            if (!TextUtils.isEmpty(imagePath)) {
                loadAndRotateImage(isFromPhotoList);
                cropImageView.setImageBitmap(sourceBitmap);
            }
        }
    }

    @Override
    protected void initState(Bundle savedInstanceState) {
    }

    /**
     * The result is set to RESULT_OK with savePath only when the crop was written.
     */
    void saveCroppedImage(View v) {
        boolean saved = false;
        try {
            // Any exception while cropping or saving is printed and treated as not saved.
            Bitmap bitmap = cropImageView.getCroppedImage();
            if (bitmap != null) {
                saved = BitmapUtils.saveBitmapToFile(savePath, bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On a failed or empty crop no result is set, so the caller sees the default cancelled
        // result while the screen still closes.
        if (saved) {
            Intent intent = new Intent();
            intent.putExtra("extra_image_save_path_tag", savePath);
            setResult(RESULT_OK, intent);
        }
        finish();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_crop_image_view;
    }

    @Override
    protected void initData() {
        setTitleRes(R.string.text_image_processing);
        showBackButton();
        // The title bar's confirm text runs saveCroppedImage.
        setNextText(R.string.text_btn_ok, this::saveCroppedImage);

        ImageView ivHead = (ImageView) findViewById(R.id.tixing_crop_iv_qphoto);

        findViewById(R.id.question_photo_view_turn_left_btn).setOnClickListener(
                this);
        findViewById(R.id.question_photo_view_turn_right_btn).setOnClickListener(
                this);

        cropImageView = (CropImageView) findViewById(R.id.question_img);
        // Sets a default 10:10 ratio with guidelines set to 1. readIntentExtras may replace the
        // ratio afterwards.
        cropImageView.setAspectRatio(10, 10);
        cropImageView.setGuidelines(1);

        ivHead.setOnClickListener(this);


        // Must run after cropImageView is assigned, since it configures and fills that view.
        readIntentExtras();
    }

    @Override
    public void onClick(View v) {
        // Both rotate buttons pass their own id on. Other views, including the header image, fall
        // to the default branch and do nothing.
        switch (v.getId()) {
            case R.id.question_photo_view_turn_left_btn:
                rotateImage(R.id.question_photo_view_turn_left_btn);
                break;

            case R.id.question_photo_view_turn_right_btn:
                rotateImage(R.id.question_photo_view_turn_right_btn);
                break;

            default:
                break;
        }
    }
}
