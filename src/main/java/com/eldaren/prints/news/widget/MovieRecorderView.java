/*
 * Shows a live camera preview on a child surface and records short clips into the video directory.
 * The surface callbacks own the camera: surfaceCreated opens it and starts the preview, and
 * surfaceDestroyed stops any clip and releases it. startRecord works only while the camera is
 * open; it hands the unlocked camera to a new MediaRecorder and arms a one-second tick that stops
 * the clip after MAX_SECONDS ticks. stopRecord releases the recorder, relocks the camera and calls
 * the completion listener, while failures in opening or starting go to the error listener.
 */
package com.eldaren.prints.news.widget;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;

import com.eldaren.prints.news.R;
import com.eldaren.prints.news.utils.StorageDirs;

import java.io.File;

/**
 * Camera preview on its child SurfaceView (id surfaceview) plus a MediaRecorder writing MP4 clips into
 * StorageDirs.getVideoDir(). A clip ends on stopRecord() or after MAX_SECONDS; camera and
 * recorder failures go to the RecorderErrorListener.
 */
public class MovieRecorderView extends LinearLayout implements SurfaceHolder.Callback {
	/**
	 * Number of ticks before the clip stops: the tenth tick, about ten seconds after the start,
	 * calls stopRecord.
	 */
	private static final int MAX_SECONDS = 10;

	public interface RecorderErrorListener {
		void onRecordError(Exception e);
	}

	public interface RecordCompleteListener {
		void onRecordFinished();
	}

	private SurfaceHolder surfaceHolder;
	private Camera camera;
	private MediaRecorder mediaRecorder;
	private File recordFile;
	/**
	 * Ticks counted since the last start. Only startRecord resets it, so after a stop it still
	 * holds the finished clip's length.
	 */
	private int timeCount;
	/**
	 * True only between a successful start and the next stopRecord. It guards against a second
	 * start and a second stop.
	 */
	private boolean recording;
	private RecorderErrorListener errorListener;
	private RecordCompleteListener completeListener;
	/**
	 * Bound to the looper of the thread that builds the view, so the tick runs on that thread.
	 */
	private final Handler handler = new Handler();

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			timeCount++;
			// With MAX_SECONDS at 10, ticks 1 to 9 repost themselves and tick 10 ends the clip.
			// stopRecord also removes any pending tick.
			if (timeCount >= MAX_SECONDS) {
				stopRecord();
			} else {
				handler.postDelayed(this, 1000);
			}
		}
	};

	public MovieRecorderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The surface comes with the layout that holds this view.
		surfaceHolder = ((SurfaceView) findViewById(R.id.surfaceview)).getHolder();
		surfaceHolder.addCallback(this);
	}

	public void setErrorListener(RecorderErrorListener listener) {
		errorListener = listener;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Camera.open returns null when there is no back-facing camera. The next call then
			// throws, and the catch reports it.
			camera = Camera.open();
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			releaseCamera();
			onError(e);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The recorder holds the camera, so the clip is stopped before the camera is released.
		if (recording) {
			stopRecord();
		}
		releaseCamera();
	}

	public void setFlashLight(boolean on) {
		if (camera == null) {
			return;
		}
		try {
			Camera.Parameters params = camera.getParameters();
			params.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void startRecord(RecordCompleteListener listener) {
		if (recording) {
			return;
		}
		completeListener = listener;
		timeCount = 0;
		try {
			if (camera == null) {
				throw new IllegalStateException("camera not open");
			}
			// The file is named before the recorder is built, so getRecordFile names it even when
			// the start then fails.
			recordFile = new File(StorageDirs.getVideoDir(), "VID_" + System.currentTimeMillis() + ".mp4");
			mediaRecorder = new MediaRecorder();
			// MediaRecorder needs the camera unlocked before setCamera; releaseRecorder locks it
			// again.
			camera.unlock();
			mediaRecorder.setCamera(camera);
			// MediaRecorder throws on the wrong state unless sources come before setProfile, and
			// the profile comes before the output file and prepare.
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_LOW));
			mediaRecorder.setOrientationHint(90);
			mediaRecorder.setOutputFile(recordFile.getAbsolutePath());
			mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
			mediaRecorder.prepare();
			mediaRecorder.start();
			recording = true;
			// The first tick comes one second after the start.
			handler.postDelayed(tick, 1000);
		} catch (Exception e) {
			releaseRecorder();
			onError(e);
		}
	}

	/**
	 * Ends the clip and reports it; does nothing when no clip is being recorded.
	 */
	public void stopRecord() {
		if (!recording) {
			return;
		}
		// Cleared first, so a second call from the tick or from surfaceDestroyed returns at once.
		recording = false;
		handler.removeCallbacks(tick);
		try {
			mediaRecorder.stop();
		} catch (RuntimeException e) {
			// A clip stopped right after starting has no data.
			e.printStackTrace();
		}
		releaseRecorder();
		if (completeListener != null) {
			completeListener.onRecordFinished();
		}
	}

	/**
	 * Whole seconds recorded in the last clip.
	 */
	public int getTimeCount() {
		return timeCount;
	}

	public File getRecordFile() {
		return recordFile;
	}

	private void onError(Exception e) {
		if (errorListener != null) {
			errorListener.onRecordError(e);
		}
	}

	private void releaseRecorder() {
		if (mediaRecorder != null) {
			mediaRecorder.release();
			mediaRecorder = null;
			if (camera != null) {
				// Returns camera control to this process for the preview and the next clip.
				camera.lock();
			}
		}
	}

	private void releaseCamera() {
		if (camera != null) {
			// The field is nulled after release, so setFlashLight and startRecord see the camera
			// as closed.
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
