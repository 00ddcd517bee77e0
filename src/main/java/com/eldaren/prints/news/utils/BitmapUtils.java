/*
 * Bitmap helpers for shrinking, copying and saving images. compressToLimit re-encodes a bitmap as
 * JPEG at falling quality until the bytes fit in 10240 or quality bottoms out, then decodes that
 * data at a reduced sample size; WeChatShare uses it for share thumbnails. createBitmapSafe
 * retries Bitmap.createBitmap once after running out of memory. saveBitmapToFile scales an image
 * toward 1080x1920, writes it as JPEG and, on success, asks StorageDirs to have the media scanner
 * index the file.
 */
package com.eldaren.prints.news.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    public static int defaultSize = 120;
    private static BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    private static final String TAG = BitmapUtils.class.getSimpleName();

    /**
     * 压缩图片
     * 大于10k循环压缩
     */
    public static Bitmap compressToLimit(Bitmap image) {
        Bitmap tempBitmap = null;
        // A null image skips all work and returns null.
        if (image != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int options = 100;
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            /** 转换为字节数组  如果大于10K 则压缩*/
            while (baos.toByteArray().length > 10240) {
                baos.reset();   //置空baos
                //质量最低只能压到1 无法保证达到10K
                options = options - 20;
                if (options <= 0) {
                    options = 1;
                }

                //重新压缩baos
                image.compress(Bitmap.CompressFormat.JPEG, options, baos);
                if (options == 1) {
                    break;
                }
            }
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            /** 采样缩小5倍*/
            options2.inSampleSize = 5;
            // The decode reads whatever the last encode left in baos, so the result is the
            // lowest-quality JPEG that was tried, shrunk by the sample size.
            ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
            tempBitmap = BitmapFactory.decodeStream(isBm, null, options2);
        }
        return tempBitmap;
    }

    /**
     * 对 Bitmap.createBitmap 进行安全包装，避免出现因为内存不足造成的crash现象
     *
     * @param source  原始Bitmap
     * @param x       起始X坐标
     * @param y       起始Y坐标
     * @param width   生成的Bitmap宽度
     * @param height
     * @param m       矩阵，对原始Bitmap进行操作
     * @param filter  是否对图片进行滤波
     * @return 生成的Bitmap
     */
    public static Bitmap createBitmapSafe(Bitmap source, int x, int y, int width, int height,
                                          Matrix m, boolean filter) {
        // Only OutOfMemoryError is caught; other exceptions, such as an IllegalArgumentException
        // for an out-of-range area, reach the caller.
        Bitmap ret = null;

        try {
            // An OutOfMemoryError triggers gc and finalization, then one retry with the same
            // arguments. If that fails too, null is returned.
            ret = Bitmap.createBitmap(source, x, y, width, height, m, filter);
        } catch (OutOfMemoryError ome) {
            try {
                System.gc();
                System.runFinalization();

                ret = Bitmap.createBitmap(source, x, y, width, height, m, filter);
            } catch (OutOfMemoryError again) {
                // Still out of memory: ret stays null.
            }
        }

        return ret;
    }


    /*
     *保存文件到本地
	 */
    public static boolean saveBitmapToFile(String filePath, Bitmap image) {
        // 像素数阈值（千像素） 和 画质
        int maxKiloPixels = 1000;
        int quality = 85;
        LogUtils.debug(TAG, "" + (image.getWidth() * image.getHeight()));
        // Images of at most 1,000,000 pixels keep full quality. For example, 1080x1920 is
        // 2,073,600 pixels, giving 2073 thousand, so quality stays 85.
        if ((image.getWidth() * image.getHeight() / 1000) <= maxKiloPixels) {
            quality = 100;
        }

        float maxWidth = 1080f;
        float maxHeight = 1920f;
        float width = image.getWidth();
        float height = image.getHeight();
        float scaleW = width / maxWidth;
        float scaleH = height / maxHeight;
        // The smaller ratio is used and clamped to at least 1, so images are never enlarged. For
        // example, 2160x3840 gives 2 and 2, scaling to 1080x1920; 3000x2000 gives 2.78 and 1.04,
        // scaling to about 2884x1923.
        float scale = scaleW < scaleH ? scaleW : scaleH;
//        计算压缩比
        scale = scale < 1 ? 1 : scale;
        int dstWith = (int) (width / scale);
        int dstHeight = (int) (height / scale);
//        图片的压缩
        try {
            // If scaling throws, image is still the original bitmap and is written unscaled.
            image = Bitmap.createScaledBitmap(image, dstWith, dstHeight, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean saved = false;
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(filePath);
            // saved becomes true only when compress reports success and the flush completes
            // without an IOException.
            if (image.compress(Bitmap.CompressFormat.JPEG, quality, os)) {
                os.flush();
                saved = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally so the file handle is released whether writing
            // succeeded or threw.
            try {
                if (null != os) {
                    os.close();
                    os = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The media scan runs only for a saved file, and a failure there does not change the
        // returned result.
        if (saved) {
            try {
//            保存成功通知媒体库更新文件
                StorageDirs.scanMediaFile(new File(filePath));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return saved;
    }
}
