/*
 * Profile screen that shows the avatar, name and phone, and lets the user replace the avatar or
 * edit the name. The profile is fetched on start with tag get_user_info, and both fetch and update
 * replies arrive at onResult, which branches on the tag. An avatar change goes through several
 * steps: the picker result comes back as request 0x1234, the crop screen as request 1, then the
 * cropped file is uploaded. onUploadComplete then sends the returned key to updateProfile, and a
 * status 0 reply reloads the profile. Name edits go through UserInfoSetActivity as request 111,
 * and the profile is reloaded whatever that screen returns.
 */
package com.eldaren.prints.news.module.user.login;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldaren.prints.news.R;
import com.eldaren.prints.news.base.BaseActivity;
import com.eldaren.prints.news.common.AppPrefs;
import com.eldaren.prints.news.common.GlideManager;
import com.eldaren.prints.news.common.Navigator;
import com.eldaren.prints.news.common.Uploader;
import com.eldaren.prints.news.crash.AppEvent;
import com.eldaren.prints.news.module.common.image.ImageParamObject;
import com.eldaren.prints.news.module.user.UserInfo;
import com.eldaren.prints.news.network.DataCallback;
import com.eldaren.prints.news.storage.DatabaseHelper;
import com.eldaren.prints.news.utils.ImagePicker;
import com.eldaren.prints.news.utils.LogUtils;
import com.eldaren.prints.news.utils.PermissionUtils;
import com.eldaren.prints.news.utils.ToastUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class UserInfoAcivity extends BaseActivity implements View.OnClickListener, DataCallback {
    @BindView(R.id.user_icon_iv)
    ImageView ivUserIcon;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_user_email)
    TextView tvUserEmail;
    @BindView(R.id.vg_user_icon)
    View vgUserIcon;
    @BindView(R.id.vg_user_name)
    View vgUserName;
    @BindView(R.id.vg_user_email)
    View vgUserEmail;
    private UserInfoApi userApi;
    /**
     * Fallback avatar for the enlarged view. It is first taken from the database user, then
     * replaced by each new cropped file path.
     */
    private String avatarPath;
    /**
     * Starts as an empty object, so click handlers can read it before the first reply; a null
     * reply later sets it to null, which onClick checks for.
     */
    private UserInfo userInfo = new UserInfo();

    /**
     * 上传头像
     */
    private void uploadAvatar(final String path) {
        // A null or empty path is skipped and nothing is uploaded.
        if (!TextUtils.isEmpty(path)) {
            LogUtils.warn(activityName, "path=" + path);
            Uploader.getInstance().upload(path, 1, UserInfoUploadListener.create(this));
        }
    }

    private void cropImage(String path, boolean isFromPhotoList) {
        Intent intent = new Intent(this, CropImageActivity.class);
        // The same path is passed as both source and save location; the crop result is read back
        // from extra_image_save_path_tag under request 1.
        intent.putExtra("extra_image_old_path_tag", path);
        intent.putExtra("extra_image_save_path_tag", path);
        intent.putExtra("extra_image_from_photo_list_tag", isFromPhotoList);
        intent.putExtra("extra_keeping_aspect_ratio_tag", true);
        startActivityForResult(intent, 1);
    }

    private void loadUserInfo(boolean isShowDialog) {
        if (isShowDialog) {
            // Only the first load shows the waiting dialog, but onResult and onFailure dismiss a
            // dialog on every reply, including silent reloads.
            showWaiting(true);
        }
        int uid = AppPrefs.getInstance().getUid();
        userApi.fetchUserInfo(this, uid, "get_user_info", this);
    }

    @Override
    protected void initState(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        userApi = new UserInfoApi();
        loadUserInfo(true);
    }

    @Override
    public void onResult(Object result, int statusCode, String errMsg, String tag) {
        dismissDialog();
        if (tag.equals("get_user_info")) {
            // The result is cast to UserInfo whatever the status code; a null result skips the
            // display update.
            userInfo = (UserInfo) result;
            if (userInfo != null) {
                String avatar = userInfo.getAv();
                UserInfo user = DatabaseHelper.getInstance().getUserDao().getUser();
                // An empty server avatar falls back to the one stored in the local database. For
                // example, with server av "" and a stored av present, the stored one is loaded;
                // the default drawable covers both the placeholder and the error case.
                if (user != null && TextUtils.isEmpty(avatar)) {
                    avatar = user.getAv();
                }
                GlideManager.getInstance().loadCircleImage(avatar, ivUserIcon, R.mipmap.me_profile_avatar_default, R.mipmap.me_profile_avatar_default, true);
                tvUserName.setText(userInfo.getName());
                tvUserEmail.setText(userInfo.getPhone());
                EventBus.getDefault().post(new AppEvent(1));
            }
        } else if (tag.equals("set_header_icon")) {
            // A non-zero status only shows a failure toast; the cropped image already shown
            // locally stays in place.
            if (statusCode == 0) {
                loadUserInfo(false);
            } else {
                ToastUtils.showToast(R.string.text_set_failed);
            }
        }
    }

    @Override
    public void onFailure() {
        dismissDialog();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void initData() {
        showBackButton();
        setTitleRes(R.string.text_mine_info);
        UserInfo user = DatabaseHelper.getInstance().getUserDao().getUser();
        if (user != null) {
            avatarPath = user.getAv();
        }
        vgUserIcon.setOnClickListener(this);
        ivUserIcon.setOnClickListener(this);
        vgUserName.setOnClickListener(this);
        vgUserEmail.setOnClickListener(this);
    }

    /**
     * Nothing is sent without a JSON reply. The uploaded key goes to updateProfile with an empty
     * name and tag set_header_icon, and onResult receives the answer.
     */
    void onUploadComplete(String key, com.qiniu.android.http.ResponseInfo respInfo, JSONObject jsonData) {
        LogUtils.info("xxx", respInfo.toString());
        if (jsonData != null) {
            LogUtils.info("xxx", jsonData.toString());
            // optString gives "" rather than null when "key" is absent, so in that case
            // updateProfile is called with an empty key. The success toast appears before the
            // profile update has replied.
            String picKey = jsonData.optString("key");
            ToastUtils.showToast(R.string.toast_upload_header_ok);
            if (picKey != null) {
                userApi.updateProfile(this, "", picKey, "set_header_icon", this);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picker and crop results are handled only on RESULT_OK, while the name-edit result (111)
        // below is handled for every result code.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0x1234) {
                if (data != null) {
                    final ArrayList<String> images = data.getStringArrayListExtra("select_result");
                    if (images != null && images.size() > 0) {
                        // Only the first selected image is cropped; true marks it as coming from
                        // the photo list.
                        cropImage(images.get(0), true);
                    }
                }
            } else if (requestCode == 1) {
                if (data != null) {
                    String newPath = data.getStringExtra("extra_image_save_path_tag");
                    // The new file is uploaded, and at the same time it is kept as avatarPath,
                    // saved as the head icon path and shown, without waiting for the upload.
                    uploadAvatar(newPath);
                    avatarPath = newPath;
                    AppPrefs.getInstance().setUserHeadIconPath(avatarPath);
                    GlideManager.getInstance().loadCircleImage(avatarPath, ivUserIcon, R.mipmap.me_profile_avatar_default, R.mipmap.me_profile_avatar_default, true);
                }
            }
        }
        if (requestCode == 111) {
            if (resultCode == 200) {
                EventBus.getDefault().post(new AppEvent(1));
            }
            loadUserInfo(false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vg_user_icon:
                PermissionUtils.requestCameraPermission(this, UserInfoRefreshListener.create(this));
                break;
            case R.id.user_icon_iv:
                // A non-empty server avatar takes precedence over avatarPath.
                String avatar = avatarPath;
                if (userInfo != null && !TextUtils.isEmpty(userInfo.getAv())) {
                    avatar = userInfo.getAv();
                }
                Uri picUri = Uri.parse("android.resource://" + getResources().getResourcePackageName(R.drawable.me_profile_avatar_default)
                        + "/" + getResources().getResourceTypeName(R.drawable.me_profile_avatar_default) + "/" + getResources().getResourceEntryName(R.drawable.me_profile_avatar_default));
                if (TextUtils.isEmpty(avatar)) {
                    String[] urls = new String[]{picUri.toString()};
                    Navigator.openImageArray(this, getString(R.string.text_view_image), urls, 0, true);
                } else {
                    ArrayList<ImageParamObject> images = new ArrayList<>();
                    ImageParamObject image = new ImageParamObject();
                    image.setUrl(avatar);
                    // The icon's screen position and size go to openImageList together with the
                    // URL.
                    int[] location = new int[2];
                    ivUserIcon.getLocationOnScreen(location);
                    image.setLeft(location[0]);
                    image.setTop(location[1]);
                    image.setWidth(ivUserIcon.getWidth());
                    image.setHeight(ivUserIcon.getHeight());
                    images.add(image);
                    Navigator.openImageList(this, getString(R.string.text_view_image), images, 0, true);
                }
                break;
            case R.id.vg_user_name:
                Intent intent = new Intent(this, UserInfoSetActivity.class);
                if (userInfo != null) {
                    // The current name is sent as key_body, which UserInfoSetActivity puts into
                    // its edit field.
                    intent.putExtra("key_body", userInfo.getName());
                }
                startActivityForResult(intent, 111);
                break;
            default:
                break;
        }
    }

    /**
     * 打开图片选择
     */
    void openImagePicker() {
        ImagePicker.openImagePicker(this, 1, 0);
    }

}
