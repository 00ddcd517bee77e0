/*
 * Robolectric tests of the app's video player, video recorder and voice recorder, run against the
 * backend that TestApp starts. Setup puts the wire dispatcher in front of that backend so a test
 * can rewrite clip download replies through clipReply, and teardown makes the backend the server's
 * dispatcher again. Player tests upload a random clip the way the app does, then open
 * VideoPlayerActivity with a play URL and a cache key and check the cached file, the VideoView
 * path, the progress text and the toasts. The idle helper moves the main looper's clock forward so
 * that delayed work, such as closing the player, runs. Recorder tests register a fake camera and
 * profile, hold the record button for a set time, and read the result the activity returns.
 */
package com.eldaren.prints.news;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.eldaren.prints.news.base.ServerConfig;
import com.eldaren.prints.news.common.AppPrefs;
import com.eldaren.prints.news.common.Uploader;
import com.eldaren.prints.news.module.common.media.audio.AudioRecorder;
import com.eldaren.prints.news.module.common.media.audio.RecordDialog;
import com.eldaren.prints.news.module.common.media.video.RecordVideoActivity;
import com.eldaren.prints.news.module.common.media.video.VideoPlayerActivity;
import com.eldaren.prints.news.network.Api;
import com.eldaren.prints.news.utils.StorageDirs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.function.UnaryOperator;

import backend.NewsBackend;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    /**
     * Backend returned by TestApp.start for the current test; wire takes every reply from it
     * before any clip rewrite is applied.
     */
    private NewsBackend backend;
    /** Changes the backend's reply to a clip request (a /video/ path without query) on its way; null leaves it. */
    private volatile UnaryOperator<MockResponse> clipReply;
    /**
     * Asks the backend for every reply and passes only paths of the form /video/<key> with no
     * query through clipReply. For example, /video/abc is changed, while /video/abc?x=1 is not,
     * because [^?]+ must reach the end of the path.
     */
    private final Dispatcher wire = new Dispatcher() {
        @Override
        public MockResponse dispatch(RecordedRequest r) throws InterruptedException {
            MockResponse reply = backend.dispatch(r);
            // Read once into a local so that a test changing clipReply mid-request cannot make the
            // null check and the apply see different operators.
            UnaryOperator<MockResponse> change = clipReply;
            return change != null && r.getPath().matches("/video/[^?]+") ? change.apply(reply) : reply;
        }
    };

    @Before
    public void setUp() throws Exception {
        backend = TestApp.start();
        // Installed after start so that this test's requests go through wire; clipReply starts
        // null on each new test instance, so replies stay unchanged until a test sets it.
        TestApp.server().setDispatcher(wire);
    }

    @After
    public void tearDown() throws Exception {
        // Afterwards the server no longer calls into this instance's wire or its clipReply.
        TestApp.server().setDispatcher(backend);
    }

    /**
     * Advances fake time on the main looper and runs any task posted with a delay up to that
     * point; this is how the tests reach the player's delayed close.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    /**
     * Runs VideoPlayerActivity through create, start and resume with the URL and cache key in the
     * extras the player reads. The controller is returned so a test can later pause, stop and
     * destroy that instance.
     */
    private static ActivityController<VideoPlayerActivity> open(String path, String key) {
        Intent intent = new Intent().putExtra("extra_play_path", path).putExtra("extra_cache_key", key);
        return Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
    }

    private static VideoPlayerActivity play(String path, String key) {
        return open(path, key).get();
    }

    /** Uploads the clip as the app uploads a video and returns its key. */
    private static String upload(byte[] clip) throws Exception {
        // Logs in, requests an upload token and waits until AppPrefs returns a non-empty token for
        // 3, the same value later handed to the uploader.
        TestApp.login("13800000001", "news1234");
        Api.requestQiniuToken(RuntimeEnvironment.getApplication());
        TestApp.waitFor(() -> !AppPrefs.getInstance().getQiniuToken(3).isEmpty());
        File local = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        Files.write(local.toPath(), clip);
        // One-element array so the callback lambda can assign the result; null means the upload is
        // still running. A null resp stores "", so a failed upload ends the wait instead of
        // hanging it.
        String[] key = {null};
        Uploader.getInstance().upload(local.getPath(), 3, (k, info, resp) -> key[0] = resp == null ? "" : k);
        TestApp.waitFor(() -> key[0] != null);
        return key[0];
    }

    /** A clip uploaded as the app uploads is downloaded to the cache, played, and a playback error closes. */
    @Test
    public void playerDownloadsAndPlaysUploadedVideoThenClosesOnError() throws Exception {
        // 200,000 seeded random bytes give content that can be compared byte for byte after
        // download; the VideoView is shadowed, so the bytes need not be a real video.
        byte[] clip = new byte[200_000];
        new Random(1).nextBytes(clip);
        String key = upload(clip);

        VideoPlayerActivity player = play(ServerConfig.VIDEO_URL + key, key);
        assertNotNull(((ImageView) player.findViewById(R.id.video_thumb_iv)).getDrawable());
        View playLayout = player.findViewById(R.id.play_layout);
        // The play layout turning visible marks the end of the download; the progress layout is
        // hidden by then.
        TestApp.waitFor(() -> playLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, player.findViewById(R.id.progress_layout).getVisibility());
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.play_video_view));
        // The cache file is named after the key plus .mp4; for example, key abc becomes abc.mp4 in
        // the video cache dir.
        File cached = new File(StorageDirs.getVideoCacheDir(), key + ".mp4");
        assertEquals(cached.getPath(), video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertArrayEquals(clip, Files.readAllBytes(cached.toPath()));
        // One second of looper time lets the progress text reach its final 100.00% value.
        idle(1);
        assertTrue(((TextView) player.findViewById(R.id.progress_tv)).getText().toString().startsWith("100.00%"));

        // Calls the player's error listener directly, as a real playback failure would.
        video.getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        // Runs the posted work without advancing the clock, so the toast appears and the cache
        // file is deleted while the delayed close has not yet run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(player.getString(R.string.text_video_play_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
        assertFalse(player.isFinishing());
        idle(1);
        assertTrue(player.isFinishing());
    }

    /** A download the server fails shows the failure and closes the screen, keeping no part of the file. */
    @Test
    public void playerReportsFailedDownloadAndKeepsNoPart() throws Exception {
        // The key missing was never uploaded, so the backend fails this download.
        VideoPlayerActivity player = play(ServerConfig.VIDEO_URL + "missing", "missing");
        TestApp.waitFor(() -> player.getString(R.string.text_video_play_failed).equals(ShadowToast.getTextOfLatestToast()));
        // Counts every file whose name starts with the key, which catches both the final name and
        // any partial file named from it.
        assertEquals(0, StorageDirs.getVideoCacheDir().list((dir, name) -> name.startsWith("missing")).length);
        idle(1);
        assertTrue(player.isFinishing());
    }

    /**
     * A download left midway is not taken for the cached clip: the next open, answered chunked (no
     * length), downloads the clip whole, caches and plays it.
     */
    @Test
    public void playerCompletesDownloadLeftMidwayFromChunkedReply() throws Exception {
        byte[] clip = new byte[200_000];
        new Random(2).nextBytes(clip);
        String key = upload(clip);
        // Throttles the reply to 20,000 bytes per second, so the 200,000-byte clip needs about ten
        // seconds and can be left midway.
        clipReply = reply -> reply.throttleBody(20_000, 1, TimeUnit.SECONDS);
        ActivityController<VideoPlayerActivity> left = open(ServerConfig.VIDEO_URL + key, key);
        TextView progress = left.get().findViewById(R.id.progress_tv);
        // Left once its progress shows more than 0.x%.
        TestApp.waitFor(() -> {
            idle(1);
            // The pattern matches empty text or text starting with 0., so 0.45% keeps the loop
            // waiting while 1.20% ends it.
            return !progress.getText().toString().matches("|0\\..*");
        });
        // Tears the first player down while its download is still running.
        left.pause().stop().destroy();

        // The second reply carries no Content-Length and arrives in 4096-byte chunks, so the
        // player has to finish the download without knowing the total size.
        clipReply = reply -> reply.setChunkedBody(reply.getBody(), 4096);
        VideoPlayerActivity player = play(ServerConfig.VIDEO_URL + key, key);
        TestApp.waitFor(() -> player.findViewById(R.id.play_layout).getVisibility() == View.VISIBLE);
        File cached = new File(StorageDirs.getVideoCacheDir(), key + ".mp4");
        assertEquals(cached.getPath(), shadowOf((VideoView) player.findViewById(R.id.play_video_view)).getVideoPath());
        assertArrayEquals(clip, Files.readAllBytes(cached.toPath()));
    }

    /** A cached clip plays at once, without asking the backend (the key is unknown there); no play path closes. */
    @Test
    public void playerPlaysCachedClipDirectlyAndClosesWithoutPath() throws Exception {
        // Three bytes are enough for a cached clip because playback is shadowed; the backend has
        // nothing under this key, so the player can only have used the file.
        File cached = new File(StorageDirs.getVideoCacheDir(), "cached.mp4");
        Files.write(cached.toPath(), new byte[]{1, 2, 3});
        VideoPlayerActivity player = play(ServerConfig.VIDEO_URL + "cached", "cached");
        TestApp.waitFor(() -> player.findViewById(R.id.play_layout).getVisibility() == View.VISIBLE);
        assertEquals(cached.getPath(), shadowOf((VideoView) player.findViewById(R.id.play_video_view)).getVideoPath());
        assertTrue(cached.exists());

        // An Intent with no extras makes the player finish during setup.
        assertTrue(Robolectric.buildActivity(VideoPlayerActivity.class, new Intent()).setup().get().isFinishing());
    }

    /**
     * Press and release at the same point, with the given seconds of looper time between them, set
     * how long the recording runs.
     */
    private static void hold(View button, int seconds) {
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle(seconds);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Flash on and off, a 1 s clip refused with a toast, a 3 s clip returned to the caller. */
    @Test
    public void recorderRefusesShortClipAndReturnsLongerOne() {
        // Registers a back-facing camera with id 0 and a low-quality profile for it, so the
        // recorder finds both a camera and a profile to configure.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_LOW,
                ShadowCamcorderProfile.createProfile(0, CamcorderProfile.QUALITY_LOW, 2, 1, 8, 15, 176, 144, 3, 12200, 1, 8000));
        RecordVideoActivity recorder = Robolectric.buildActivity(RecordVideoActivity.class).setup().get();
        SurfaceView surface = recorder.findViewById(R.id.surfaceview);
        // The shadow surface never reports its own creation, so each registered callback is told
        // that the preview surface now exists.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        View flash = recorder.findViewById(R.id.set_flash_light_switch);
        flash.performClick();
        // Robolectric's cameras share their parameters per id: this reads what the recorder set.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, Camera.open(0).getParameters().getFlashMode());
        // A second click on the switch turns the torch off again.
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, Camera.open(0).getParameters().getFlashMode());

        View button = recorder.findViewById(R.id.record_btn);
        // A one-second hold is refused with the too-short toast and the screen stays open; the
        // three-second hold after it is accepted and ends the screen.
        hold(button, 1);
        assertEquals(recorder.getString(R.string.text_record_time_to_short), ShadowToast.getTextOfLatestToast());
        assertFalse(recorder.isFinishing());
        hold(button, 3);
        assertTrue(recorder.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        // The returned path points into the video dir and ends in .mp4.
        File clip = new File(shadowOf(recorder).getResultIntent().getStringExtra("return_extra_video_path"));
        assertEquals(StorageDirs.getVideoDir(), clip.getParentFile());
        assertTrue(clip.getName().endsWith(".mp4"));
    }

    /** With no open camera, holding the button shows the camera dialog; its OK closes the screen. */
    @Test
    public void recorderWithoutCameraShowsDialogThatCloses() {
        // No camera info is registered here, so the recorder has no camera to open.
        RecordVideoActivity recorder = Robolectric.buildActivity(RecordVideoActivity.class).setup().get();
        hold(recorder.findViewById(R.id.record_btn), 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(recorder.getString(R.string.text_camera_can_not_use_title), ((TextView) dialog.findViewById(R.id.common_dialog_title)).getText().toString());
        assertEquals(recorder.getString(R.string.text_camera_can_not_use_msg), ((TextView) dialog.findViewById(R.id.common_dialog_message)).getText().toString());
        // Confirming the dialog both dismisses it and finishes the recorder screen.
        dialog.findViewById(R.id.common_dialog_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(recorder.isFinishing());
    }

    /** The recorder writes AMR into the audio dir; the dialog shows level, cancel and too-short states. */
    @Test
    public void voiceRecorderAndDialogStates() throws Exception {
        // startRecording calls the listener before it returns, which is why started[0] can be
        // checked immediately afterwards.
        AudioRecorder audio = AudioRecorder.getInstance();
        boolean[] started = {false};
        audio.setListener(() -> started[0] = true);
        assertTrue(audio.startRecording());
        assertTrue(started[0]);
        File file = new File(audio.getFilePath());
        assertEquals(AppPrefs.getInstance().getAudioDir(), file.getParentFile());
        assertTrue(file.getName().endsWith(".amr"));
        // Reads the private recorder field by reflection to reach the MediaRecorder's shadow,
        // which exposes its state, format, encoder and output path.
        Field field = AudioRecorder.class.getDeclaredField("recorder");
        field.setAccessible(true);
        ShadowMediaRecorder mic = shadowOf((MediaRecorder) field.get(audio));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, mic.getState());
        assertEquals(MediaRecorder.OutputFormat.AMR_NB, mic.getOutputFormat());
        assertEquals(MediaRecorder.AudioEncoder.AMR_NB, mic.getAudioEncoder());
        assertEquals(file.getPath(), mic.getOutputPath());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // RecordDialog shows a platform Dialog, which ShadowDialog.getLatestDialog returns so its
        // views can be looked up.
        RecordDialog dialog = new RecordDialog(activity);
        dialog.show();
        Dialog shown = ShadowDialog.getLatestDialog();
        ImageView level = shown.findViewById(R.id.recorder_dialog_voice);
        TextView label = shown.findViewById(R.id.tv_recorder_dialog_label);
        dialog.showRecording();
        // Here getVolume(7) yields a level that the dialog shows with the first level icon.
        dialog.setVolumeLevel(audio.getVolume(7));
        assertEquals(R.mipmap.icon_voice_level_1, shadowOf(level.getDrawable()).getCreatedFromResId());
        assertEquals(activity.getString(R.string.text_slide_up_to_cancel), label.getText().toString());
        // The cancel state hides the level icon and changes the label; showRecording brings the
        // icon back.
        dialog.showCancel();
        assertEquals(View.GONE, level.getVisibility());
        assertEquals(activity.getString(R.string.text_release_to_cancel), label.getText().toString());
        dialog.showRecording();
        assertEquals(View.VISIBLE, level.getVisibility());
        dialog.showTooShort();
        assertEquals(activity.getString(R.string.text_record_too_short), label.getText().toString());
        dialog.dismiss();
        assertFalse(shown.isShowing());

        // Cancelling clears the file path and releases the MediaRecorder.
        audio.cancelRecording();
        assertNull(audio.getFilePath());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, mic.getState());
    }
}
