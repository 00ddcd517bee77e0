package com.eldaren.prints.news.module.common.media.audio;

import android.media.MediaRecorder;

import com.eldaren.prints.news.R;
import com.eldaren.prints.news.common.AppPrefs;
import com.eldaren.prints.news.utils.ToastUtils;

import java.io.File;
import java.util.UUID;

/**
 * Records microphone audio to AMR-NB files with random UUID names in the app's audio directory,
 * through one shared instance. startRecording creates and starts a new MediaRecorder and sets the
 * recording flag, which getVolume checks. stopRecording releases the recorder and keeps the file
 * path for getFilePath, while cancelRecording also deletes the file and clears the path.
 * stopRecording needs a recorder from an earlier successful startRecording.
 */
public class AudioRecorder {
    public RecordListener listener;
    private static AudioRecorder instance;
    /**
     * Read once, when the shared instance is created.
     */
    private File directory = AppPrefs.getInstance().getAudioDir();
    private MediaRecorder recorder;
    private String filePath;
    private boolean recording;

    /**
     * Creates the shared instance on first use, with a class lock around the creation.
     */
    public static AudioRecorder getInstance() {
        if (instance == null) {
            synchronized (AudioRecorder.class) {
                if (instance == null) {
                    instance = new AudioRecorder();
                }
            }
        }
        return instance;
    }

    private String generateFileName() {
        return UUID.randomUUID().toString() + ".amr";
    }

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    /**
     * Scales the peak amplitude since the previous read onto 1..maxLevel using integer division;
     * with maxLevel 7, an amplitude of 16384 gives 1 + 7 * 16384 / 32768 = 4, and 32767 gives 7.
     * When not recording, or if the read fails, it returns 1.
     */
    public int getVolume(int maxLevel) {
        if (recording) {
            try {
                return 1 + maxLevel * recorder.getMaxAmplitude() / 32768;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 1;
    }

    public boolean startRecording() {
        try {
            // Cleared first, so getVolume returns 1 until this start succeeds.
            recording = false;
            File file = new File(directory, generateFileName());
            filePath = file.getAbsolutePath();
            recorder = new MediaRecorder();
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // AMR-NB output and encoder match the ".amr" name from generateFileName.
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.prepare();
            recorder.start();
            recording = true;
            if (listener != null) {
                listener.onStarted();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Any setup or start failure releases the recorder, shows a toast and returns false
            // instead of throwing.
            recorder.release();
            ToastUtils.showToast(R.string.text_record_device_can_not_use);
            return false;
        }
    }

    /**
     * Needs a recorder left by a successful startRecording; afterwards recorder is null until the
     * next start.
     */
    public void stopRecording() {
        // release also ends a running recording. Clearing the flag makes getVolume report 1 again.
        recording = false;
        recorder.release();
        recorder = null;
    }

    public void cancelRecording() {
        stopRecording();
        // Clearing the path afterwards makes getFilePath return null, so a cancelled file is not
        // handed on.
        if (filePath != null) {
            new File(filePath).delete();
            filePath = null;
        }
    }

    public String getFilePath() {
        return filePath;
    }

    public interface RecordListener {
        void onStarted();
    }
}
