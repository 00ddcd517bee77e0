/*
 * Plays a video from an intent path while a background thread downloads it into a local cache
 * file, so playback can start from the partial file. downloadVideo writes to a .tmp file, resumes
 * from its current length with a RANGE header, and sends numbered messages to PlayerHandler as
 * byte thresholds are crossed. The handler runs on the main thread and sets the VideoView path,
 * shows the player and updates the progress text. Playback errors set pendingRetry and raise
 * errorCount, which widens the gap between retries. Only the download thread sends the messages
 * that start playback, so nothing plays unless the path is a network URL.
 */
package com.eldaren.prints.news.module.common.media.video;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.eldaren.prints.news.R;
import com.eldaren.prints.news.base.BaseActivity;
import com.eldaren.prints.news.base.ServerConfig;
import com.eldaren.prints.news.common.GlideManager;
import com.eldaren.prints.news.utils.StorageDirs;
import com.eldaren.prints.news.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 视频播放
 */
public class VideoPlayerActivity extends BaseActivity {

    private RelativeLayout playLayout;
    private RelativeLayout progressLayout;
    private VideoView videoView;
    private TextView progressText;

    /**
     * playPath is the source URL from the intent; cacheKey names the cache file and builds the
     * thumbnail URL.
     */
    private String playPath;
    /**
     * The file the VideoView plays: the .tmp file during download, then the .mp4 file once the
     * rename succeeds.
     */
    private String cachePath;
    private String cacheKey;// 缓存关键字
    /**
     * Created on the main thread in initData, so messages sent from the download thread are
     * handled there. Codes: 0 progress tick, 1 first playback, 2 retry after error, 3 download
     * complete, 4 playback or download error, 5 close. Nothing is handled once the screen is
     * destroyed.
     */
    private PlayerHandler handler;
    /**
     * Chooses the download thread's threshold: before code 1 is handled it waits for the first
     * 2048000 bytes; afterwards it counts toward retry messages.
     */
    private boolean fileReady = false;
    private boolean pendingRetry = false;
    /**
     * Raises the retry step to 512000 * (errorCount + 1) bytes: after one error, code 2 waits for
     * 1024000 more bytes.
     */
    private int errorCount = 0;
    /**
     * Milliseconds; saved each second while playing and sought back to when the video is prepared
     * again.
     */
    private int playPosition = 0;

    /**
     * Full file size in bytes, or -1 when the server sends no length.
     */
    private long totalLength = 0;
    private long downloadedLength = 0;
    /**
     * Set in onDestroy. The download loop stops on it and the handler ignores its messages, so
     * neither outlives the screen.
     */
    private volatile boolean destroyed = false;

    @Override
    protected void initState(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_play_video;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            playPath = intent.getStringExtra("extra_play_path");
            cacheKey = intent.getStringExtra("extra_cache_key");
        }
        // Without a path the screen closes before the handler is created or any download starts.
        if (playPath == null) {
            finish();
            return;
        }
        // Created before startDownload, because the thread posts to it right away.
        handler = new PlayerHandler(this);
        initViews();
        startDownload();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    private void initViews() {
        setTitleText("");
        showBackButton();
        playLayout = (RelativeLayout) findViewById(R.id.play_layout);
        progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
        ImageView thumbView = (ImageView) findViewById(R.id.video_thumb_iv);
        videoView = (VideoView) findViewById(R.id.play_video_view);
        progressText = (TextView) findViewById(R.id.progress_tv);
        // 取视频第0秒的帧作为缩略图
        String thumbPath = ServerConfig.VIDEO_URL + cacheKey + "?vframe/png/offset/0/rotate/auto";
        GlideManager.getInstance().loadPlaceholderImage(thumbPath, thumbView, R.mipmap.icon_default_loading, R.mipmap.icon_default_loading);
        videoView.setMediaController(new MediaController(this));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                onVideoPrepared(mp);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onPlaybackCompleted(mp);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return onPlaybackError(mp, what, extra);
            }
        });
    }

    private void startDownload() {
        if (URLUtil.isNetworkUrl(playPath)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    downloadVideo();
                }
            }).start();
        }
    }

    void onVideoPrepared(MediaPlayer mp) {
        // Seeking to the saved position lets a reload after a retry continue where playback was.
        videoView.seekTo(playPosition);
        mp.start();
    }

    void onPlaybackCompleted(MediaPlayer mp) {
        // Reset so the next prepare starts from the beginning.
        playPosition = 0;
        videoView.pause();
    }

    boolean onPlaybackError(MediaPlayer mp, int what, int extra) {
        pendingRetry = true;
        ++errorCount;
        videoView.pause();
        handler.sendEmptyMessage(4);
        // Returning true marks the error handled, so VideoView does not also call the completion
        // listener.
        return true;
    }

    void downloadVideo() {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            URL url = new URL(playPath);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Cache name is the key plus .mp4 in the video cache directory.
            cachePath = StorageDirs.getVideoCacheDir().getAbsolutePath() + File.separator + cacheKey + ".mp4";
            File videoFile = new File(cachePath);
            // Only a finished download gets the cache name, so an existing cache file is complete and
            // played directly, with no progress display.
            if (videoFile.exists()) {
                fileReady = true;
                handler.sendEmptyMessage(1);
                return;
            } else {
                // Downloads go into a .tmp file, renamed once complete; one left midway is continued.
                cachePath += ".tmp";
                File partFile = new File(cachePath);
                // createNewFile leaves an existing part file as it is, so its length is the resume
                // offset: 3000000 bytes on disk gives the range bytes=3000000-.
                partFile.getParentFile().mkdirs();
                partFile.createNewFile();
                downloadedLength = partFile.length();
                // Append mode keeps the bytes already on disk and adds new ones after them.
                outputStream = new FileOutputStream(partFile, true);
            }
            connection.setRequestProperty("User-Agent", "NetFox");
            // 从已下载的位置继续下载
            connection.setRequestProperty("RANGE", "bytes=" + downloadedLength + "-");
            // getInputStream sends the request, so the response code below is already known.
            inputStream = connection.getInputStream();
            // A server that ignores the range sends the whole file, which then replaces the part on
            // disk.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                outputStream.getChannel().truncate(0);
                downloadedLength = 0;
            }
            // -1 means the length is unknown, as with chunked transfer. The file is downloaded all
            // the same, with no percentage shown.
            totalLength = connection.getContentLength();
            if (totalLength != -1) {
                // A partial response's length counts only the remaining bytes, so adding the
                // offset gives the full size: 3000000 on disk plus 5000000 sent makes 8000000.
                totalLength += downloadedLength;
            }
            int read = 0;
            // With a 50-byte buffer the loop checks destroyed after every small read.
            byte[] buffer = new byte[50];
            long lastDownloaded = 0;
            // Starts the progress ticker, which then reposts itself every second.
            handler.sendEmptyMessage(0);
            while ((read = inputStream.read(buffer)) != -1) {
                // 离开页面后停止下载，已下载的部分下次打开时续传
                if (destroyed) {
                    return;
                }
                // A failed write ends the download as failed, so no file with a gap is kept.
                try {
                    outputStream.write(buffer, 0, read);
                    downloadedLength += read;
                } catch (Exception e) {
                    // 写入失败时停止下载
                    throw e;
                }
                if (!fileReady) {
                    // 缓冲大约2M之后开始播放
                    if (downloadedLength - lastDownloaded > 2048000) {
                        lastDownloaded = downloadedLength;
                        handler.sendEmptyMessage(1);
                    }
                } else {
                    // 缓冲大约500k之后通知播放
                    if (downloadedLength - lastDownloaded > 512000 * (errorCount + 1)) {
                        lastDownloaded = downloadedLength;
                        handler.sendEmptyMessage(2);
                    }
                }
            }
            // 下载完成后改名为缓存文件
            if (new File(cachePath).renameTo(videoFile)) {
                cachePath = videoFile.getAbsolutePath();
            }
            handler.sendEmptyMessage(3);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure here, from the connection, the response or a write, sends code 4.
            handler.sendEmptyMessage(4);
        } finally {
            // Also runs on the early return when the screen is destroyed, so the part file is
            // closed and kept for resuming.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Static and holding the activity weakly, so queued or delayed messages do not keep a
     * destroyed screen in memory.
     */
    static class PlayerHandler extends Handler {
        private WeakReference<VideoPlayerActivity> activityRef;

        public PlayerHandler(VideoPlayerActivity activity) {
            activityRef = new WeakReference<VideoPlayerActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef != null) {
                VideoPlayerActivity activity = activityRef.get();
                if (activity != null && !activity.destroyed) {
                    switch (msg.what) {
                        case 0:
                            // Percent of the full size: 4000000 of 8000000 bytes shows 50.00%;
                            // with an unknown size the text is left empty.
                            double percent = activity.downloadedLength * 100D / activity.totalLength;
                            String progressText = activity.totalLength == -1 ? "" : String.format("%.2f%%", percent);
                            if (activity.videoView.isPlaying()) {
                                activity.playPosition = activity.videoView.getCurrentPosition();
                                int totalDuration = activity.videoView.getDuration();
                                // A duration of 0 is replaced by 1 so the playing percent never
                                // divides by zero.
                                if (totalDuration == 0) totalDuration = 1;
                                double playingPercent = activity.playPosition * 100D / totalDuration;
                                // Milliseconds become hours, minutes and seconds: 3725000 ms is
                                // 3725 s, shown as 01:02:05.
                                int playPositionInt = activity.playPosition / 1000;
                                int h = playPositionInt / 3600;
                                int m = (playPositionInt / 60) % 60;
                                int s = playPositionInt % 60;
                                progressText += String.format(" 播放: %02d:%02d:%02d [%.2f%%]", h, m, s, playingPercent);
                            }
                            activity.progressText.setText(progressText);
                            // Reposts itself every second until the screen is destroyed.
                            activity.handler.sendEmptyMessageDelayed(0, 1000);
                            break;
                        case 1:
                            activity.playLayout.setVisibility(View.VISIBLE);
                            activity.progressLayout.setVisibility(View.GONE);
                            // fileReady is set here on the main thread; from then on the download
                            // thread counts toward retries instead of first playback.
                            activity.fileReady = true;
                            activity.videoView.setVideoPath(activity.cachePath);
                            activity.videoView.start();
                            break;
                        case 2:
                            if (activity.pendingRetry) {
                                activity.videoView.setVideoPath(activity.cachePath);
                                activity.videoView.start();
                                activity.pendingRetry = false;
                            }
                            break;
                        case 3:
                            // The finished file is played only when no retry is pending; otherwise
                            // this message changes nothing.
                            if (!activity.pendingRetry) {
                                activity.playLayout.setVisibility(View.VISIBLE);
                                activity.progressLayout.setVisibility(View.GONE);
                                activity.videoView.setVideoPath(activity.cachePath);
                                activity.videoView.start();
                                activity.pendingRetry = false;
                            }
                            break;
                        case 4:
                            // The cached or partly downloaded file is deleted so the next open
                            // downloads it again rather than reusing it.
                            if (activity.cachePath != null) {
                                File file = new File(activity.cachePath);
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                            ToastUtils.showToast(R.string.text_video_play_failed);
                            // Code 5 closes the screen one second after the failure toast.
                            sendEmptyMessageDelayed(5, 1000);
                            break;
                        case 5:
                            activity.finish();
                            break;
                    }
                    super.handleMessage(msg);
                }
            }
        }
    }
}
