/*
 * Sends files to Qiniu storage through one shared UploadManager, naming each file by user, type,
 * time and a random suffix and signing it with the matching token saved in AppPrefs. getInstance
 * creates the instance and manager lazily; upload then builds the key, picks the token and starts
 * the transfer.
 */
package com.eldaren.prints.news.common;

import com.eldaren.prints.news.base.ServerConfig;
import com.eldaren.prints.news.utils.StringUtils;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

public class Uploader {

    public static final String TAG = Uploader.class.getSimpleName();

    private static Uploader instance;
    private static UploadManager uploadManager;
    /**
     * Files above the put threshold go through the library's chunked upload in pieces of
     * chunkSize, and no recorder is kept. When ServerConfig.UPLOAD_URL is not empty, the regex
     * strips a leading scheme, the host and one slash from each request URL, so only the path is
     * appended to UPLOAD_URL.
     */
    private static com.qiniu.android.storage.Configuration uploadConfig = new com.qiniu.android.storage.Configuration.Builder()
            .upPort(80)
            .chunkSize(262144)
            .putThreshhold(524288)
            .connectTimeout(10)
            .responseTimeout(60)
            .recorder(null)
            .recorder(null, null)
            .urlConverter(ServerConfig.UPLOAD_URL.isEmpty() ? null : url -> ServerConfig.UPLOAD_URL + url.replaceFirst("^\\w+://[^/]*/?", ""))
            .build();

    private Uploader() {
        if (null == uploadManager) {
            uploadManager = new UploadManager(uploadConfig);
        }
    }

    public static Uploader getInstance() {
        if (null == instance) {
            instance = new Uploader();
        }
        return instance;
    }

    /**
     * For uid 42 and type 1 the key looks like 42_image_<millis>_<six random characters>; a type
     * outside 1 to 3 yields unknown in the middle.
     */
    public static String buildFileKey(int fileType) {
        StringBuilder builder = new StringBuilder();
        builder.append(AppPrefs.getInstance().getUid()).append("_");
        switch (fileType) {
            case 1:
                builder.append("image");
                break;
            case 2:
                builder.append("audio");
                break;
            case 3:
                builder.append("video");
                break;
            default:
                builder.append("unknown");
        }
        builder.append("_").append(System.currentTimeMillis());
        builder.append("_").append(StringUtils.randomAlphanumeric(6));
        return builder.toString();
    }

    /**
     * 上传文件(文件Key 生成规则: uid_文件类型_当前毫秒_6位随机串)，音频文件不上传
     *
     * @param filePath
     * @param fileType
     * @param completionHandler
     */
    public void upload(String filePath, int fileType, UpCompletionHandler completionHandler) {
        // The key is built even for audio (type 2), but only other types are sent, so for audio
        // the completion handler is not called.
        String fileKey = buildFileKey(fileType);
        if (fileType != 2) {
            uploadManager.put(filePath, fileKey, AppPrefs.getInstance().getQiniuToken(fileType), completionHandler, new UploadOptions(null, null, false, UploadProgressHandler.getInstance(), UploadCancelChecker.getInstance()));
        }
    }

}
