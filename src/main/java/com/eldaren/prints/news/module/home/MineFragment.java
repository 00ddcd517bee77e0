/*
 * Shows the signed-in user's profile header or a sign-in prompt, and routes taps on the profile,
 * collection, comment and settings rows to their screens. refreshUserInfo reads the login flag
 * from AppPrefs. When the flag is set, it fetches the profile through UserInfoApi and fills the
 * avatar, name and background in the callback; otherwise it switches the header to its prompt
 * state. It runs on every onResume and whenever an EventBus AppEvent with key 1 arrives. The
 * loggedIn field is shared by the refresh, its asynchronous callback and the click handler.
 */
package com.eldaren.prints.news.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldaren.prints.news.R;
import com.eldaren.prints.news.base.BaseFragment;
import com.eldaren.prints.news.crash.AppEvent;
import com.eldaren.prints.news.common.AppPrefs;
import com.eldaren.prints.news.common.GlideManager;
import com.eldaren.prints.news.module.user.UserInfo;
import com.eldaren.prints.news.module.user.collect.MyCollectActivity;
import com.eldaren.prints.news.module.user.comment.MyCommentActivity;
import com.eldaren.prints.news.module.user.login.LoginActivity;
import com.eldaren.prints.news.module.user.login.SettingActivity;
import com.eldaren.prints.news.module.user.login.UserInfoAcivity;
import com.eldaren.prints.news.module.user.login.UserInfoApi;
import com.eldaren.prints.news.network.DataCallback;
import com.eldaren.prints.news.widget.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.iv_user_icon)
    CircleImageView ivUserIcon;
    @BindView(R.id.iv_user_icon_null)
    ImageView ivUserIconNull;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.vg_user)
    LinearLayout vgUser;
    @BindView(R.id.vg_my_collect)
    LinearLayout vgMyCollect;
    @BindView(R.id.lay_user_login)
    LinearLayout layUserLogin;
    @BindView(R.id.vg_my_comment)
    LinearLayout vgMyComment;
    @BindView(R.id.vg_setting)
    LinearLayout vgSetting;


    /**
     * Created in initState. refreshUserInfo uses it without a null check, so initState must run
     * before the first resume.
     */
    private UserInfoApi userInfoApi;
    /**
     * Last login state read from AppPrefs. The fetch callback checks it again, so a reply that
     * arrives after the flag turned false does not overwrite the prompt.
     */
    private boolean loggedIn;

    @Override
    protected void initState(Bundle savedInstanceState) {
        userInfoApi = new UserInfoApi();
    }

    @Override
    protected void initViews(View view) {
        ButterKnife.bind(this, view);
    }

    @Override
    protected int getLayoutId() {

        return R.layout.fra_mine;
    }

    /**
     * Called on every resume and on an AppEvent with key 1. The login state comes from
     * AppPrefs each time, not from a cached value.
     */
    public void refreshUserInfo() {
        loggedIn = AppPrefs.getInstance().isLogin();
        if (loggedIn) {
            //展示用户信息
            int uid = AppPrefs.getInstance().getUid();
            // The request is asynchronous, and views change only inside onResult. A failure does
            // nothing, so the header keeps whatever it showed before.
            userInfoApi.fetchUserInfo(getActivity(), uid, "get_info", new DataCallback() {
                @Override
                public void onResult(Object data, int status, String msgHead, String msg) {
                    // The cast assumes the API hands back a UserInfo. A null result is ignored and
                    // the header keeps its previous content.
                    UserInfo userinfo = (UserInfo) data;
                    if (userinfo != null && loggedIn) {
                        ivUserIcon.setVisibility(View.VISIBLE);
                        ivUserIconNull.setVisibility(View.GONE);
                        layUserLogin.setVisibility(View.GONE);
                        vgUser.setBackgroundResource(R.mipmap.me_background);


                        String avatarUrl = userinfo.getAv();
                        // A missing avatar URL goes to the circle loader with the default avatar
                        // as placeholder and error image. A present URL uses loadImage.
                        if (avatarUrl == null || avatarUrl.isEmpty()){
                            GlideManager.getInstance().loadCircleImage(avatarUrl, ivUserIcon, R.mipmap.me_avatar_default, R.mipmap.me_avatar_default,true);

                        }else{
                            GlideManager.getInstance().loadImage(avatarUrl, ivUserIcon);
                        }

                        // Falls back to the phone number when the name is null or empty. For
                        // example, an empty name with a phone set shows the phone.
                        String name = userinfo.getName();
                        if (TextUtils.isEmpty(name)) {
                            name = userinfo.getPhone();
                        }
                        tvUserName.setText(name);

                    }
                }

                @Override
                public void onFailure() {

                }
            });
        } else {
            //展示：请登录
            ivUserIconNull.setVisibility(View.VISIBLE);
            // Every view the logged-in branch changes is reset here, so a refresh after logging
            // out restores the full prompt header.
            layUserLogin.setVisibility(View.VISIBLE);
            ivUserIcon.setVisibility(View.GONE);
            ivUserIconNull.setImageResource(R.drawable.bg_me_icon_user_selector);
            vgUser.setBackgroundResource(R.color.col_137cdd);
            tvUserName.setText(R.string.text_more_login);

        }
    }

    @Override
    public void onClick(View v) {
        // Each row except settings re-reads the login flag at tap time. When the user is not
        // signed in, it opens LoginActivity instead of its own screen. Settings opens regardless
        // of login state.
        switch (v.getId()) {
            case R.id.vg_user:
                loggedIn = AppPrefs.getInstance().isLogin();
                if (loggedIn) {
                    //个人信息
                    Intent intent = new Intent(getActivity(), UserInfoAcivity.class);
                    startActivity(intent);
                } else {
                    //登录
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.vg_my_collect:
                loggedIn = AppPrefs.getInstance().isLogin();
                if (loggedIn) {
                    //我的收藏
                    Intent intent = new Intent(getActivity(), MyCollectActivity.class);
                    startActivity(intent);
                } else {
                    //登录
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.vg_my_comment:
                loggedIn = AppPrefs.getInstance().isLogin();
                if (loggedIn) {
                    //我的评论
                    Intent intent = new Intent(getActivity(), MyCommentActivity.class);
                    startActivity(intent);
                } else {
                    //登录
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.vg_setting:
                //设置
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be bound before the listeners below are set, or the row fields would still be
        // null.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);

        vgUser.setOnClickListener(this);
        vgSetting.setOnClickListener(this);
        vgMyCollect.setOnClickListener(this);
        vgMyComment.setOnClickListener(this);


        return view;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so the subscription spans the
        // fragment's whole lifetime rather than just its view.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the login state on every resume, so the header picks up any login change made
        // while another screen was in front.
        refreshUserInfo();
    }

    /**
     * Uses EventBus's default thread mode, so it runs on the posting thread. Key 1 triggers a
     * refresh and other keys are ignored.
     */
    @Subscribe
    public void onEventMainThread(AppEvent command) {
        if (command.getKey() == 1) {
            refreshUserInfo();
        }
    }
}
