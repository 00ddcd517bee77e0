/*
 * Base for the app's screens. onCreate sets the content view, installs swipe-to-go-back, registers
 * the screen with BaseApplication and binds the shared toolbar views, then calls the subclass
 * hooks initState and initData in that order. The toolbar setters and showBackButton act only
 * after initToolbar has found a view with id toolbar, and do nothing without one. Each screen
 * shows one reusable WaitingDialog through showDialog, and ActivityDismissListener or
 * dismissDialog clears its showing flag. onResume and onPause keep AppState.currentActivity on the
 * resumed screen, and onDestroy undoes the dialog, swipe-back and registration steps.
 */
package com.eldaren.prints.news.base;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldaren.prints.news.R;
import com.eldaren.prints.news.state.AppState;
import com.eldaren.prints.news.utils.LogUtils;
import com.eldaren.prints.news.widget.dialog.WaitingDialog;
import com.jude.swipbackhelper.SwipeBackHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class BaseActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private ImageView backIcon, nextMainIcon, nextAppendIcon,newMsgIcon;
    private TextView backText, titleText, subTitleText, nextText;
    private RelativeLayout nextMainContainer;
    /**
     * Set during construction from the runtime class, so a subclass gets its own simple name. An
     * override of getActivityName runs before the subclass's own fields are assigned.
     */
    public final String activityName = getActivityName();
    protected WaitingDialog loadingDialog = null;
    /**
     * True from showDialog until the dialog goes away, when onDialogDismissed or dismissDialog
     * clears it.
     */
    protected boolean isDialogShowing = false;


    /**
     * Looks up a vendor window-flag constant by reflection and calls the window's
     * setExtraFlags(value, mask) with that flag as the mask. Dark passes the flag as the value to
     * set it; otherwise 0 is passed to clear it. Returns true only when every reflective step
     * succeeds. On a system without the class, field or method the exception is swallowed and
     * false is returned, as it is for a null window.
     */
    public static boolean setStatusBarDarkMode(Window window, boolean darkMode) {
        if (null != window) {
            Class<? extends Window> clazz = window.getClass();
            try {
                // 通过MIUI的扩展窗口标志设置状态栏深色模式
                int darkModeFlag;
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (darkMode) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                return true;
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    /**
     * 设置状态栏图标为深色和魅族特定的文字风格
     * 可以用来判断是否为Flyme用户
     *
     * @param window 需要设置的窗口
     * @param dark   是否把状态栏文字及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    public static boolean setMeizuStatusBarDarkIcon(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The flag bit is a static field, hence the null receiver; meizuFlags is an
                // instance field read from the window's current attributes.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    // Clears only that bit and leaves the other bits of meizuFlags as they were.
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The edited attributes take effect only once they are written back to the window.
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Registers this activity with the swipe-back library and configures its page. onCreate calls
     * it after setContentView, and it is paired with SwipeBackHelper.onPostCreate in onPostCreate
     * and SwipeBackHelper.onDestroy in onDestroy.
     */
    private void initSwipeBack() {
        SwipeBackHelper.onCreate(this);

        // 配置当前页面的侧滑返回参数
        SwipeBackHelper.getCurrentPage(this)
                .setSwipeBackEnable(true)
                .setSwipeEdge(100)
                .setSwipeEdgePercent(0.1f)
                .setSwipeSensitivity(0.5f)
                .setScrimColor(0)
                .setClosePercent(0.8f)
                .setSwipeRelateEnable(true)
                .setSwipeRelateOffset(500)
                .addListener(new com.jude.swipbackhelper.SwipeListener() {// 自定义回调
                    @Override
                    public void onScroll(float v, int i) {
                    }

                    @Override
                    public void onEdgeTouch() {
                    }

                    @Override
                    public void onScrollToClose() {
                    }
                });
    }

    protected abstract void initState(Bundle savedInstanceState);

    /**
     * Called by FinishClickListener when the toolbar back icon is tapped; package-private so that
     * listener, in the same package, can reach it.
     */
    void onBackClicked(View v) {
        finish();
    }

    void onDialogDismissed(DialogInterface dialog) {
        isDialogShowing = false;
    }

    protected void setTitleText(String s) {
        // Does nothing without a toolbar or for a null or empty string, so the layout's own title
        // stays.
        if (toolbar != null && !TextUtils.isEmpty(s)) {
            titleText.setText(s);
        }
    }

    protected void setTitleRes(int resid) {
        // Resource ids of 0 or below are ignored, as they are in the other toolbar setters.
        if (toolbar != null && resid > 0) {
            titleText.setText(resid);
        }
    }

    /**
     * Makes the text button visible and binds its listener; nothing here hides it again.
     */
    protected void setNextText(int resid, View.OnClickListener listener) {
        if (toolbar != null && resid > 0) {
            nextText.setVisibility(View.VISIBLE);
            nextText.setText(resid);
            nextText.setOnClickListener(listener);
        }
    }

    protected void setNextIcon(int resId, View.OnClickListener listener) {
        if (toolbar != null && resId > 0) {
            // Shows the container around the main icon, while the click is bound to the icon
            // itself.
            nextMainContainer.setVisibility(View.VISIBLE);
            nextMainIcon.setImageResource(resId);
            nextMainIcon.setOnClickListener(listener);
        }
    }

    protected void showBackButton() {
        if (toolbar != null) {
            backIcon.setVisibility(View.VISIBLE);
            backIcon.setOnClickListener(FinishClickListener.create(this));
        }
    }

    public void showWaiting(boolean cancelable) {
        showDialogRes(R.string.text_dialog_waiting, cancelable);
    }

    /**
     * Reuses one dialog per activity. The first call creates it; later calls dismiss it if it is
     * up, then change its message and cancelable setting before showing it again. The dismiss
     * listener is set before each show. A finishing activity skips show but still sets
     * isDialogShowing.
     */
    protected void showDialog(String message, boolean cancelable) {
        if (loadingDialog == null) {
            loadingDialog = new WaitingDialog(this, message);
        } else if (loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        loadingDialog.setMessage(message);
        loadingDialog.setCancelable(cancelable);
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.setOnDismissListener(ActivityDismissListener.create(this));
            if (!isFinishing()) {
                loadingDialog.show();
            }
            isDialogShowing = true;
        }
    }

    /**
     * A failed string lookup is logged, and the dialog shows an empty message instead of letting
     * the exception escape.
     */
    protected void showDialogRes(int resid, boolean cancelable) {
        String message = "";
        try {
            message = getString(resid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        showDialog(message, cancelable);
    }

    /**
     * Works when no dialog exists or it is already hidden, and clears the flag in every case. A
     * failing dismiss is logged, not thrown.
     */
    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        isDialogShowing = false;
    }

    public String getActivityName() {
        return getClass().getSimpleName();
    }

    protected abstract int getLayoutId();

    /**
     * Subclasses return a view here to skip getLayoutId. onCreate calls this twice, so an override
     * should return the same view each time.
     */
    protected View getCustomContentView() {
        return null;
    }

    /**
     * Caches the toolbar's child views. If the layout has no view with id toolbar they all stay
     * null, which is why every toolbar setter checks toolbar first.
     */
    protected void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            backIcon = (ImageView) toolbar.findViewById(R.id.iv_tb_back);
            backText = (TextView) toolbar.findViewById(R.id.tv_tb_back);
            titleText = (TextView) toolbar.findViewById(R.id.tv_tb_main_title);
            subTitleText = (TextView) toolbar.findViewById(R.id.tv_tb_sub_title);
            nextText = (TextView) toolbar.findViewById(R.id.tv_tb_next);
            nextMainIcon = (ImageView) toolbar.findViewById(R.id.iv_tb_next_main);
            nextMainContainer = (RelativeLayout) toolbar.findViewById(R.id.rl_tb_next_main);
            nextAppendIcon = (ImageView) toolbar.findViewById(R.id.iv_tb_next_append);
            newMsgIcon = (ImageView)toolbar.findViewById(R.id.iv_new_msg);
        }
    }

    protected abstract void initData();

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.warn(activityName, "onCreate");
        super.onCreate(savedInstanceState);


        // The content view has to be set before initToolbar, because its findViewById calls search
        // that view.
        if (getCustomContentView() == null) {
            setContentView(getLayoutId());
        } else {
            setContentView(getCustomContentView());
        }

        // 初始化侧滑返回
        initSwipeBack();

        // Paired with removeActivity in onDestroy, so the application's stack holds this activity
        // between those two callbacks.
        BaseApplication.getInstance().addActivity(this);

        // Runs before the subclass hooks so that initState and initData can already use the
        // toolbar setters.
        initToolbar();
        initState(savedInstanceState);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides a dialog that is still on screen when the activity goes away.
        dismissDialog();
        // 移除当前activity的侧滑返回
        SwipeBackHelper.onDestroy(this);
        BaseApplication.getInstance().removeActivity(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        SwipeBackHelper.onPostCreate(this);
    }

    @Override
    protected void onResume() {
        LogUtils.warn(activityName, "onResume");
        super.onResume();
        // Marks this as the foreground activity for code that reads AppState.
        AppState.currentActivity = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared only if no other activity has taken the slot since, so a later onResume
        // elsewhere is not undone.
        if (AppState.currentActivity == this) {
            AppState.currentActivity = null;
        }
    }

    @Override
    protected void onStart() {
        LogUtils.warn(activityName, "onStart");
        super.onStart();
    }

}
