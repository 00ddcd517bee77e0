/*
 * Stores the app's login state, user and device identifiers, auth token and the three Qiniu upload
 * tokens in one private SharedPreferences file, and hands out a lazily created audio directory on
 * external storage. Callers reach it through getInstance, and Uploader reads the uid and tokens
 * from here when it builds file keys and sends files. Setters that return boolean use commit,
 * which writes synchronously and reports success; the void ones use apply, which queues the write
 * and returns at once.
 */
package com.eldaren.prints.news.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.eldaren.prints.news.base.BaseApplication;

import java.io.File;

public class AppPrefs {

    /**
     * Both roots sit directly under external storage; the second name begins with a dot, and the
     * audio, video and video cache paths are built under it.
     */
    private static final String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "prints_parts_mall";
    private static final String hiddenRootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".prints_parts_mall";
    private static final String audioPath = hiddenRootPath + File.separator + "audio" + File.separator;
    private static final String videoPath = hiddenRootPath + File.separator + "video" + File.separator;
    private static final String videoCachePath = hiddenRootPath + File.separator + "video" + File.separator + "cache" + File.separator;
    private static File audioDir = new File(audioPath);
    private static File videoDir = new File(videoPath);
    private static File videoCacheDir = new File(videoCachePath);

    private SharedPreferences prefs;

    /**
     * The holder class is initialized only on first access to INSTANCE, so the preferences file is
     * opened when getInstance is first called, and class initialization keeps it from being built
     * twice.
     */
    private static class SingletonHolder {
        private static final AppPrefs INSTANCE = new AppPrefs();
    }

    /**
     * BaseApplication.getInstance() must already return the running application when the singleton
     * is first touched.
     */
    private AppPrefs() {
        prefs = BaseApplication.getInstance().getSharedPreferences("com.eldaren.prints.partsmall", Context.MODE_PRIVATE);
    }

    public synchronized static AppPrefs getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public boolean setDeviceId(String deviceId) {
        return prefs.edit().putString("device_id", deviceId).commit();
    }

    /**
     * Logging out empties the three upload tokens and resets the uid to 0 before the flag is
     * written, so later reads see no old upload tokens once is_login is false.
     */
    public boolean setLogin(boolean isLogin) {
        if (!isLogin) {
            clearQiniuTokens();
            setUid(0);
        }
        return prefs.edit().putBoolean("is_login", isLogin).commit();
    }

    public boolean setLoginPhone(String phone) {
        return prefs.edit().putString("login_phone", phone).commit();
    }

    public boolean setUserHeadIconPath(String path){
        return prefs.edit().putString("user_head_icon_locad_path",path).commit();
    }

    /**
     * 记录用户 UID
     *
     * @param uid
     */
    public void setUid(int uid) {
        prefs.edit().putInt("sp_key_uid", uid).apply();
    }

    public int getUid() {
        return prefs.getInt("sp_key_uid", 0);
    }

    public boolean isLogin() {
        return prefs.getBoolean("is_login", false);
    }

    public String getLoginPhone() {
        return prefs.getString("login_phone", "");
    }

    public String getDeviceId() {
        return prefs.getString("device_id", "");
    }

    public void setToken(String token) {
        prefs.edit().putString("sp_key_token", token).apply();
    }

    public String getToken() {
        return prefs.getString("sp_key_token", "");
    }

    public void setQiniuTokens(String imageToken, String audioToken, String videoToken) {
        prefs.edit().putString("sp_key_qiniu_token_image", imageToken).apply();
        prefs.edit().putString("sp_key_qiniu_token_audio", audioToken).apply();
        prefs.edit().putString("sp_key_qiniu_token_video", videoToken).apply();
        setQiniuTokenTime(System.currentTimeMillis());
    }

    /**
     * Type 1 reads the image token, 2 the audio token and 3 the video token; any other number
     * returns an empty string, as does a type whose token was never saved or was cleared.
     */
    public String getQiniuToken(int tokenType) {
        String qiniuToken = "";
        switch (tokenType) {
            case 1:
                qiniuToken = prefs.getString("sp_key_qiniu_token_image", "");
                break;
            case 2:
                qiniuToken = prefs.getString("sp_key_qiniu_token_audio", "");
                break;
            case 3:
                qiniuToken = prefs.getString("sp_key_qiniu_token_video", "");
                break;
            default:
                break;
        }
        return qiniuToken;
    }

    public void clearQiniuTokens() {
        prefs.edit().putString("sp_key_qiniu_token_image", "").apply();
        prefs.edit().putString("sp_key_qiniu_token_audio", "").apply();
        prefs.edit().putString("sp_key_qiniu_token_video", "").apply();
    }

    /**
     * setQiniuTokens stores the current epoch milliseconds here; getQiniuTokenTime returns 0 when
     * nothing has been stored.
     */
    public void setQiniuTokenTime(long time) {
        prefs.edit().putLong("sp_key_qiniu_token_time", time).apply();
    }

    public long getQiniuTokenTime() {
        return prefs.getLong("sp_key_qiniu_token_time", 0);
    }

    /**
     * The folder is created, with any missing parents, by the first call that finds it absent;
     * every call returns the same File object.
     */
    public File getAudioDir(){
        if (!audioDir.exists()){
            audioDir.mkdirs();
        }
        return audioDir;
    }

}
