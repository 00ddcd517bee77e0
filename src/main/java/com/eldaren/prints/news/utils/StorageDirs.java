/*
 * Defines fixed directories under the external storage root: a hidden root holding audio, video
 * and video cache, and a visible root for saved images. Each getter creates its directory with
 * mkdirs when it is missing and then returns it. scanMediaFile broadcasts a media-scanner request
 * through the application instance, so a file written there, such as one from
 * BitmapUtils.saveBitmapToFile, shows up in media libraries.
 */
package com.eldaren.prints.news.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.eldaren.prints.news.base.BaseApplication;

import java.io.File;

/**
 * 本地文件操作
 */

public class StorageDirs extends PlaceholderUtils {

    /**
     * The leading dot marks this tree as hidden by Unix naming convention, unlike rootPath below.
     */
    private static final String hiddenRootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".prints_parts_moments";
    private static final String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "prints_parts_moments";
    private static final String audioDirPath = hiddenRootPath + File.separator + "audio" + File.separator;//audio
    private static final String videoDirPath = hiddenRootPath + File.separator + "video" + File.separator;//video
    /**
     * The cache directory is nested inside the video directory, so mkdirs on it also creates the
     * video directory.
     */
    private static final String videoCacheDirPath = hiddenRootPath + File.separator + "video" + File.separator + "cache" + File.separator;//video cache
    private static final String imageSaveDirPath = rootPath + File.separator + "img" + File.separator + "save" + File.separator;//img

    /**
     * These File objects are built once when the class loads; nothing is created on disk until a
     * getter runs.
     */
    private static File audioDir = new File(audioDirPath);
    private static File videoDir = new File(videoDirPath);
    private static File videoCacheDir = new File(videoCacheDirPath);
    private static File imageSaveDir = new File(imageSaveDirPath);

    /**
     * ******************      video 文件夹      *******************
     */
    public static File getVideoDir() {
        // The mkdirs result is not checked, and callers get the File whether or not creation
        // succeeded.
        if (!videoDir.exists()) {//目录不存在时创建目录文件
            videoDir.mkdirs();
        }
        return videoDir;
    }

    /**
     * 通知媒体库更新文件
     *
     * @param file
     */
    public static void scanMediaFile(File file) {
        Intent intent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        // Sending through the application instance means no Activity is needed to request the
        // scan.
        BaseApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * ******************      video cache 文件夹      *******************
     */
    public static File getVideoCacheDir() {
        if (!videoCacheDir.exists()) {//目录不存在时创建目录文件
            videoCacheDir.mkdirs();
        }
        return videoCacheDir;
    }

    /**
     * ******************      imageSave 文件夹      *******************
     */
    public static File getImageSaveDir() {
        if (!imageSaveDir.exists()) {//目录不存在时创建目录文件
            imageSaveDir.mkdirs();
        }
        return imageSaveDir;
    }

}
