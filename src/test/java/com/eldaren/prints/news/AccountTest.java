/*
 * Robolectric tests that drive the app's account screens end to end against a local mock HTTP
 * backend. Each test starts a fresh backend through TestApp, and most boot the app through
 * WelcomeActivity into MainActivity's Mine tab. They walk between screens by taking the intent
 * each screen started, building the target activity from it and handing results back, as the
 * system would. Network replies are awaited with TestApp.waitFor, while timers run only when the
 * main looper is advanced. Helpers read toasts, dialogs and Glide requests from Robolectric
 * shadows, and use reflection to reach private fields where no view shows the state.
 */
package com.eldaren.prints.news;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.eldaren.prints.news.common.AppPrefs;
import com.eldaren.prints.news.module.common.image.ImageParamObject;
import com.eldaren.prints.news.module.common.image.ViewImageActivity1;
import com.eldaren.prints.news.module.common.web.WebViewActivity;
import com.eldaren.prints.news.module.home.MainActivity;
import com.eldaren.prints.news.module.user.VesionInfo;
import com.eldaren.prints.news.module.user.collect.MyCollectActivity;
import com.eldaren.prints.news.module.user.comment.MyCommentActivity;
import com.eldaren.prints.news.module.user.login.AboutActivity;
import com.eldaren.prints.news.module.user.login.CropImageActivity;
import com.eldaren.prints.news.module.user.login.GetCodeActivity;
import com.eldaren.prints.news.module.user.login.LoginActivity;
import com.eldaren.prints.news.module.user.login.LoginApi;
import com.eldaren.prints.news.module.user.login.SetPwdActivity;
import com.eldaren.prints.news.module.user.login.SettingActivity;
import com.eldaren.prints.news.module.user.login.UserInfoAcivity;
import com.eldaren.prints.news.module.user.login.UserInfoSetActivity;
import com.eldaren.prints.news.module.user.login.WelcomeActivity;
import com.eldaren.prints.news.storage.DatabaseHelper;
import com.eldaren.prints.news.utils.StringUtils;
import com.eldaren.prints.news.utils.UpdateUtils;
import com.tbruyelle.rxpermissions.ShadowActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import backend.NewsBackend;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The test's application object. Permissions granted on it and activities started from it are
     * read through its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Gives the sent SMS codes and the base URL, and sets server state such as the latest version
     * and the server clock.
     */
    private NewsBackend backend;
    /**
     * Set only by startOnMine. Tests that pause and resume MainActivity to refresh the Mine tab
     * must start there first.
     */
    private ActivityController<MainActivity> mainCtl;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh backend from TestApp.start.
        backend = TestApp.start();
        // UpdateUtils keeps a dialog in a static field, which outlives each test instance.
        // Clearing it keeps an offer from one test out of the next.
        field(UpdateUtils.class, "updateDialog").set(null, null);
    }

    /** The app's start (Welcome -> guest uid -> MainActivity), then the Mine tab. */
    private View startOnMine() throws Exception {
        return startOnMine(null, null);
    }

    /** The same for a user who logged in before (account null: a guest). */
    private View startOnMine(String account, String password) throws Exception {
        // Logging in before WelcomeActivity starts lets the boot path see a logged-in user.
        if (account != null) {
            TestApp.login(account, password);
        }
        // Granted up front, so WelcomeActivity shows no permission prompt on boot.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The uid comes from a backend reply, so the test waits for it before moving on.
        TestApp.waitFor(() -> AppPrefs.getInstance().getUid() > 0);
        // Advances the looper three seconds so delayed work posted by WelcomeActivity runs and
        // starts MainActivity. That started intent is what builds mainCtl.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        mainCtl = Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup();
        main = mainCtl.get();
        main.findViewById(R.id.rb_mine).performClick();
        // Runs the tab switch's queued work, so the Mine fragment exists under its tag.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag("mine_fragment").getView();
    }

    /** Opens the screen the activity started last, as the system would. */
    private <T extends Activity> T open(Activity from, Class<T> type) {
        // Peeks first, so a wrong screen fails with both class names; then consumes the intent so
        // the next lookup sees a later start.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        shadowOf(from).getNextStartedActivity();
        // Building from this same intent matters, because back later passes getIntent as the
        // request to match.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the finished screen's result back to the screen that started it. */
    private static void back(Activity to, Activity finished) {
        // Only a finishing screen has a result to deliver.
        assertTrue(finished.isFinishing());
        // Robolectric matches the result to the pending startActivityForResult by this intent,
        // which open took from the starting screen.
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    private static void idle(int seconds) {
        // Runs every main-looper task due within the given seconds. Countdowns and delayed dialogs
        // move forward only this way.
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    private static String started(Activity from) {
        // Consumes the next started intent. When nothing was started, the intent is null and this
        // call throws, failing the test.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /** Grants what the permission prompt RxPermissions opened asks for. */
    private void grant() {
        // The prompt activity is started from the application, so it is read from the app's shadow
        // rather than a screen's.
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(ShadowActivity.class.getName(), ask.getComponent().getClassName());
        String[] asked = ask.getStringArrayExtra("permissions");
        int[] results = new int[asked.length];
        // Every requested permission comes back granted, in the order it was asked.
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        shadowOf(app).grantPermissions(asked);
        // Delivering the result to the prompt activity completes the pending RxPermissions
        // request; the idle then runs what the app does on grant.
        Robolectric.buildActivity(ShadowActivity.class, ask).setup().get().onRequestPermissionsResult(42, asked, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether Glide finished loading url into the view (the request Glide keeps as the view's tag). */
    private static boolean shows(ImageView view, String url) {
        // Glide keeps the view's current request as its tag. A view Glide never loaded has no tag,
        // so the call below fails.
        Request request = (Request) view.getTag();
        try {
            // Both checks are needed: a complete request for an older URL is false, and so is a
            // pending one for the new URL.
            return request.isComplete() && url.equals(field(request.getClass(), "model").get(request));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        // getDeclaredField finds only fields declared on this exact class, not inherited ones.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static String toast() {
        // Null when no toast has been shown since the last reset.
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    private String str(int id) {
        return app.getString(id);
    }

    /** Mine -> Login; bad phone, empty password, unknown phone, wrong password, then in. */
    @Test
    public void logInFromMine() throws Exception {
        View mine = startOnMine();
        // A guest sees the login prompt where the name would be.
        assertEquals(str(R.string.text_more_login), text(mine, R.id.tv_user_name));
        mine.findViewById(R.id.vg_user).performClick();
        LoginActivity login = open(main, LoginActivity.class);

        // A number the phone check rejects keeps the button off; a well-formed one turns it on.
        type(login, R.id.account_edittext, "2380000000");
        assertFalse(login.findViewById(R.id.login_btn).isEnabled());
        type(login, R.id.account_edittext, "13800000009");
        assertTrue(login.findViewById(R.id.login_btn).isEnabled());
        // An empty password is refused on the device, before any request is sent.
        click(login, R.id.login_btn);
        assertEquals(str(R.string.text_prompt_password), toast());
        type(login, R.id.password_edittext, "news1234");
        click(login, R.id.login_btn);
        // This number has no account on the backend, so the reply gives the not-registered toast.
        TestApp.waitFor(() -> str(R.string.text_login_p_null).equals(toast()));
        type(login, R.id.account_edittext, "13800000001");
        type(login, R.id.password_edittext, "wrong99");
        click(login, R.id.login_btn);
        TestApp.waitFor(() -> str(R.string.text_login_error).equals(toast()));
        // A refused login keeps the screen open for another try.
        assertFalse(login.isFinishing());

        type(login, R.id.password_edittext, "news1234");
        click(login, R.id.login_btn);
        TestApp.waitFor(login::isFinishing);
        assertTrue(AppPrefs.getInstance().isLogin());
        assertEquals(10001, AppPrefs.getInstance().getUid());
        assertEquals("13800000001", AppPrefs.getInstance().getLoginPhone());
        // The saved token is checked only by its length of 32.
        assertEquals(32, AppPrefs.getInstance().getToken().length());
        // Mine reloads the user on resume, so pausing and resuming MainActivity stands in for
        // coming back from Login.
        mainCtl.pause().resume();
        TestApp.waitFor(() -> "Alice".equals(text(mine, R.id.tv_user_name)));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.iv_user_icon).getVisibility());
    }

    /** Login "register" -> SetPwd -> GetCode (SMS code, 60 s countdown, agreement) -> logged in, back on Mine. */
    @Test
    public void registerWithSmsCode() throws Exception {
        View mine = startOnMine();
        mine.findViewById(R.id.vg_user).performClick();
        LoginActivity login = open(main, LoginActivity.class);
        click(login, R.id.register);
        SetPwdActivity setPwd = open(login, SetPwdActivity.class);
        type(setPwd, R.id.phone_edittext, "13800000009");
        type(setPwd, R.id.pwd_edittext, "secret77");
        click(setPwd, R.id.next_btn);
        GetCodeActivity getCode = open(setPwd, GetCodeActivity.class);

        Button getCodeBtn = getCode.findViewById(R.id.get_ver_code_btn);
        getCodeBtn.performClick();
        // After a successful request the button shows the seconds left and stays off while
        // counting.
        TestApp.waitFor(() -> "60s".equals(getCodeBtn.getText().toString()));
        assertEquals(str(R.string.text_get_ver_code_successful), toast());
        assertFalse(getCodeBtn.isEnabled());
        // One second of looper time moves the label from 60s to 59s. Sixty-one more seconds run
        // past zero, where the label turns to resend and the button comes back on.
        idle(1);
        assertEquals("59s", getCodeBtn.getText().toString());
        idle(61);
        assertEquals(str(R.string.text_resend), getCodeBtn.getText().toString());
        assertTrue(getCodeBtn.isEnabled());

        // The code is read from the backend, as a user would read the SMS.
        type(getCode, R.id.code_edittext, backend.lastCode("13800000009", "reg"));
        // The agreement starts ticked. This first click clears it, so registering is refused with
        // the agree toast, and the second click ticks it again.
        click(getCode, R.id.iv_choose);
        click(getCode, R.id.register_next_btn);
        assertEquals(str(R.string.text_agree), toast());
        click(getCode, R.id.iv_choose);
        click(getCode, R.id.register_next_btn);
        TestApp.waitFor(() -> getCode.isFinishing() && AppPrefs.getInstance().isLogin());
        // Results travel back down the chain: GetCode's result closes SetPwd, and SetPwd's closes
        // Login.
        back(setPwd, getCode);
        back(login, setPwd);
        assertTrue(login.isFinishing());
        assertEquals(10003, AppPrefs.getInstance().getUid());
        mainCtl.pause().resume();
        // A user without a name is shown by phone number on Mine.
        TestApp.waitFor(() -> "13800000009".equals(text(mine, R.id.tv_user_name)));
    }

    /** Login "forget" -> SetPwd op 1 -> GetCode resetpasswd -> 262150 and login; then Setting's change password. */
    @Test
    public void resetAndChangePassword() throws Exception {
        View mine = startOnMine();
        mine.findViewById(R.id.vg_user).performClick();
        LoginActivity login = open(main, LoginActivity.class);
        click(login, R.id.forget_pwd);
        SetPwdActivity setPwd = open(login, SetPwdActivity.class);
        type(setPwd, R.id.phone_edittext, "13800000001");
        type(setPwd, R.id.pwd_edittext, "fresh123");
        click(setPwd, R.id.next_btn);
        GetCodeActivity getCode = open(setPwd, GetCodeActivity.class);
        // The agreement row belongs only to registering, so the reset hides it.
        assertEquals(View.GONE, getCode.findViewById(R.id.protocol_layout).getVisibility());
        click(getCode, R.id.get_ver_code_btn);
        // Waits until the backend records the reset code before typing it.
        TestApp.waitFor(() -> backend.lastCode("13800000001", "resetpasswd") != null);
        type(getCode, R.id.code_edittext, backend.lastCode("13800000001", "resetpasswd"));
        click(getCode, R.id.register_next_btn);
        TestApp.waitFor(() -> getCode.isFinishing() && AppPrefs.getInstance().isLogin());
        back(setPwd, getCode);
        back(login, setPwd);
        assertTrue(login.isFinishing());
        // Resetting logs in as the existing account, so the uid is that account's rather than a
        // new one.
        assertEquals(10001, AppPrefs.getInstance().getUid());

        mine.findViewById(R.id.vg_setting).performClick();
        SettingActivity setting = open(main, SettingActivity.class);
        click(setting, R.id.vg_update_pd);
        setPwd = open(setting, SetPwdActivity.class);
        // Opened from Settings, SetPwd fills in and locks the logged-in phone, so only the
        // password can change.
        assertEquals("13800000001", text(setPwd.getWindow().getDecorView(), R.id.phone_edittext));
        assertFalse(setPwd.findViewById(R.id.phone_edittext).isEnabled());
        type(setPwd, R.id.pwd_edittext, "again456");
        click(setPwd, R.id.next_btn);
        GetCodeActivity change = open(setPwd, GetCodeActivity.class);
        click(change, R.id.get_ver_code_btn);
        TestApp.waitFor(() -> backend.lastCode("13800000001", "resetpasswd") != null);
        type(change, R.id.code_edittext, backend.lastCode("13800000001", "resetpasswd"));
        click(change, R.id.register_next_btn);
        // The change keeps the user logged in with a token, so waiting on both the token and the
        // finish covers the reply.
        TestApp.waitFor(() -> change.isFinishing() && !AppPrefs.getInstance().getToken().isEmpty());
        back(setPwd, change);
        back(setting, setPwd);
        // The results close SetPwd and then Settings itself.
        assertTrue(setting.isFinishing());
    }

    /** Mine as guest (rows lead to Login, settings open) and as a user without a name (phone shown, rows open). */
    @Test
    public void mineTabAsGuestAndUser() throws Exception {
        View mine = startOnMine();
        // As a guest, the login prompt shows, collect and comment lead to Login, and settings
        // opens without a login.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.lay_user_login).getVisibility());
        mine.findViewById(R.id.vg_my_collect).performClick();
        assertEquals(LoginActivity.class.getName(), started(main));
        mine.findViewById(R.id.vg_my_comment).performClick();
        assertEquals(LoginActivity.class.getName(), started(main));
        mine.findViewById(R.id.vg_setting).performClick();
        assertEquals(SettingActivity.class.getName(), started(main));

        // Logs in through TestApp while MainActivity runs; the resume below makes Mine pick it up.
        TestApp.login("13800000002", "news5678");
        mainCtl.pause().resume();
        TestApp.waitFor(() -> "13800000002".equals(text(mine, R.id.tv_user_name)));
        assertEquals(View.GONE, mine.findViewById(R.id.lay_user_login).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.iv_user_icon).getVisibility());
        mine.findViewById(R.id.vg_user).performClick();
        assertEquals(UserInfoAcivity.class.getName(), started(main));
        mine.findViewById(R.id.vg_my_collect).performClick();
        assertEquals(MyCollectActivity.class.getName(), started(main));
        mine.findViewById(R.id.vg_my_comment).performClick();
        assertEquals(MyCommentActivity.class.getName(), started(main));
    }

    /** Profile loads cmd 983040, keeps it in SQLite, and the avatar opens the zoom viewer. */
    @Test
    public void profileShowsUserAndZoomsAvatar() throws Exception {
        View mine = startOnMine("13800000001", "news1234");
        mine.findViewById(R.id.vg_user).performClick();
        UserInfoAcivity profile = open(main, UserInfoAcivity.class);
        View root = profile.getWindow().getDecorView();
        TestApp.waitFor(() -> "Alice".equals(text(root, R.id.tv_user_name)));
        assertEquals("13800000001", text(root, R.id.tv_user_email));
        // The profile reply is also stored in the local user table.
        assertEquals("Alice", DatabaseHelper.getInstance().getUserDao().getUser().getName());

        click(profile, R.id.user_icon_iv);
        // Peeked rather than consumed, so open below can still check the intent and build the
        // viewer.
        Intent viewer = shadowOf(profile).peekNextStartedActivity();
        // The viewer gets a list of images, and the avatar is its first entry.
        ImageParamObject image = ((ArrayList<ImageParamObject>) viewer.getSerializableExtra("extra_image_array")).get(0);
        assertTrue(image.getUrl(), image.getUrl().startsWith(backend.baseUrl() + "/pic/"));
        open(profile, ViewImageActivity1.class);
    }

    /** A profile the server answers with an error (ret -1) leaves a name row that opens an empty editor. */
    @Test
    public void refusedProfileOpensEmptyNameEditor() throws Exception {
        View mine = startOnMine("13800000001", "news1234");
        MockWebServer server = TestApp.server();
        // Wraps the backend so every reply passes through unchanged, except the profile command's
        // reply, whose success code is turned into -1.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                MockResponse reply = backend.dispatch(r);
                // The body is read from a clone, so the reply that is sent still has its full
                // body.
                String body = reply.getBody() == null ? "" : reply.getBody().clone().readUtf8();
                return body.contains("\"cmd\":983040") ? reply.setBody(body.replace("\"ret\":0", "\"ret\":-1")) : reply;
            }
        });
        try {
            mine.findViewById(R.id.vg_user).performClick();
            UserInfoAcivity profile = open(main, UserInfoAcivity.class);
            TestApp.settle();
            click(profile, R.id.vg_user_name);
            UserInfoSetActivity set = open(profile, UserInfoSetActivity.class);
            // With the profile refused, no name was loaded, so the editor opens empty.
            assertEquals("", text(set.getWindow().getDecorView(), R.id.et_input));
        } finally {
            // Restores the backend as dispatcher even when an assertion above fails.
            server.setDispatcher(backend);
        }
    }

    /** Avatar row -> permission -> picker -> crop (rotate, ok) -> Qiniu upload -> cmd 65536 -> profile and Mine. */
    @Test
    public void changeAvatar() throws Exception {
        View mine = startOnMine("13800000002", "news5678");
        // The upload needs a storage token from the backend, fetched after login, so the test
        // waits for it first.
        TestApp.waitFor(() -> !AppPrefs.getInstance().getQiniuToken(1).isEmpty());
        mine.findViewById(R.id.vg_user).performClick();
        UserInfoAcivity profile = open(main, UserInfoAcivity.class);
        TestApp.waitFor(() -> DatabaseHelper.getInstance().getUserDao().getUser() != null);
        // This user starts with no avatar, so any later URL can only come from the upload.
        assertEquals("", DatabaseHelper.getInstance().getUserDao().getUser().getAv());

        click(profile, R.id.vg_user_icon);
        // Opening the picker first asks for permission through the prompt.
        grant();
        MultiImageSelectorActivity picker = open(profile, MultiImageSelectorActivity.class);
        File photo = new File(app.getCacheDir(), "photo.png");
        // A test image is copied to the cache directory, so the picker can hand back a file URI.
        Files.copy(getClass().getResourceAsStream("/backend/red.png"), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The activity the picker started is answered with the photo; then the picker's own result
        // goes back to the profile.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        back(profile, picker);
        CropImageActivity crop = open(profile, CropImageActivity.class);
        // Right then left is a net zero rotation, so both buttons run without changing the image.
        click(crop, R.id.question_photo_view_turn_right_btn);
        click(crop, R.id.question_photo_view_turn_left_btn);
        click(crop, R.id.tv_tb_next);
        back(profile, crop);

        // The new avatar URL reaches the local user table only once the upload and the profile
        // update both succeed.
        TestApp.waitFor(() -> DatabaseHelper.getInstance().getUserDao().getUser().getAv().contains("/pic/10002_image_"));
        assertEquals(str(R.string.toast_upload_header_ok), toast());
        String av = DatabaseHelper.getInstance().getUserDao().getUser().getAv();
        ImageView onMine = mine.findViewById(R.id.iv_user_icon), onProfile = profile.findViewById(R.id.user_icon_iv);
        // Both Mine and the profile must finish loading the new URL.
        TestApp.waitFor(() -> shows(onMine, av) && shows(onProfile, av));
    }

    /** Profile name row -> UserInfoSetActivity; a rule breaks -> toast; a good name -> cmd 65536 -> profile and Mine. */
    @Test
    public void changeName() throws Exception {
        View mine = startOnMine("13800000001", "news1234");
        mine.findViewById(R.id.vg_user).performClick();
        UserInfoAcivity profile = open(main, UserInfoAcivity.class);
        View root = profile.getWindow().getDecorView();
        TestApp.waitFor(() -> "Alice".equals(text(root, R.id.tv_user_name)));
        click(profile, R.id.vg_user_name);
        UserInfoSetActivity set = open(profile, UserInfoSetActivity.class);
        // The editor opens with the current name.
        assertEquals("Alice", text(set.getWindow().getDecorView(), R.id.et_input));
        type(set, R.id.et_input, "Alice2");
        click(set, R.id.tv_tb_next);
        // A digit breaks the name rules, so the rule's toast shows and the editor stays open.
        assertEquals(str(R.string.text_not_allow_name_has_number), toast());
        assertFalse(set.isFinishing());
        type(set, R.id.et_input, "Bob Li");
        click(set, R.id.tv_tb_next);
        TestApp.waitFor(set::isFinishing);
        back(profile, set);
        // The new name reaches both the profile and Mine without a resume.
        TestApp.waitFor(() -> "Bob Li".equals(text(root, R.id.tv_user_name)) && "Bob Li".equals(text(mine, R.id.tv_user_name)));
    }

    /** Service phone -> call dialog -> ACTION_CALL; about row; logout -> cmd 262162, Login, guest uid again, Mine as guest. */
    @Test
    public void settingsCallAboutAndLogout() throws Exception {
        View mine = startOnMine("13800000001", "news1234");
        mine.findViewById(R.id.vg_setting).performClick();
        SettingActivity setting = open(main, SettingActivity.class);
        click(setting, R.id.vg_must_phone);
        // Calling needs a permission, granted through the prompt before the dialog shows.
        grant();
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals(str(R.string.text_official_phone), text(call.getWindow().getDecorView(), R.id.tv_phone));
        call.findViewById(R.id.common_dialog_confirm).performClick();
        // Runs the confirm click's queued work before the started call intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:0000-00000000", dial.getDataString());

        click(setting, R.id.vg_about_dog);
        assertEquals(AboutActivity.class.getName(), started(setting));
        click(setting, R.id.vg_out);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(str(R.string.dialog_out_really), text(confirm.getWindow().getDecorView(), R.id.common_dialog_message));
        confirm.findViewById(R.id.common_dialog_confirm).performClick();
        // Logout ends with a new guest uid from the backend, at or above 500001; by then the token
        // is cleared and the login flag is off.
        TestApp.waitFor(() -> AppPrefs.getInstance().getUid() >= 500001);
        assertFalse(AppPrefs.getInstance().isLogin());
        assertEquals("", AppPrefs.getInstance().getToken());
        assertTrue(setting.isFinishing());
        // Settings closes and Login opens in its place. Mine already shows the guest prompt
        // without a resume.
        assertEquals(LoginActivity.class.getName(), started(setting));
        assertEquals(str(R.string.text_more_login), text(mine, R.id.tv_user_name));
    }

    /** About shows the version, marks and offers the newer one, downloads it with progress, refuses the placeholder APK; provision page. */
    @Test
    public void aboutUpdateAndProvision() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Version 1.0", text(about.getWindow().getDecorView(), R.id.tv_vesion));
        // Waits for the latest-version reply; tv_new shows once the reply names a newer version.
        TestApp.waitFor(() -> about.findViewById(R.id.tv_new).getVisibility() == View.VISIBLE);
        click(about, R.id.vg_update);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(str(R.string.dialog_has_new_vesion), shadowOf(offer).getTitle().toString());
        assertTrue(shadowOf(offer).getMessage().toString().startsWith("New in version 2"));
        // In this offer the negative button starts the download. The idle runs the click's queued
        // work before the prompt is granted.
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        grant();
        Dialog download = ShadowDialog.getLatestDialog();
        ProgressBar progress = download.findViewById(R.id.progress);
        // The dialog closes when the download ends; the progress bar then reads above 90.
        TestApp.waitFor(() -> !download.isShowing());
        assertTrue(progress.getProgress() > 90);
        // The saved file has all 262144 bytes the backend serves.
        assertEquals(262144, new File((String) field(UpdateUtils.class, "apkPath").get(null)).length());
        // Drains every intent started from the app, and none may be a VIEW intent, so the
        // downloaded file is not opened for install.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertFalse(Intent.ACTION_VIEW.equals(i.getAction()));
        }

        click(about, R.id.vg_provision);
        Intent page = shadowOf(about).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The provision row opens the in-app web page at the agreement path on the backend.
        assertTrue(page.getStringExtra("extra_url").startsWith(backend.baseUrl() + "//static/html/agreement/"));

        backend.setLatestVersion(1, 0);
        AboutActivity current = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // tv_new is GONE both before and after this screen's check, so the test waits on the
        // private versionInfo field to know the reply arrived.
        Field reply = field(AboutActivity.class, "versionInfo");
        TestApp.waitFor(() -> {
            try {
                return reply.get(current) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        click(current, R.id.vg_update);
        // With nothing newer, the update row shows a toast and no dialog.
        assertEquals(str(R.string.toast_not_new_vesion), toast());
        assertEquals(View.GONE, current.findViewById(R.id.tv_new).getVisibility());
    }

    /** A download that fails (the server has no such file) closes the forced progress dialog. */
    @Test
    public void failedDownloadClosesProgress() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The URL names a file the backend lacks, yet the progress dialog must still close.
        UpdateUtils.downloadApk(backend.baseUrl() + "/app/download/gone.apk", about, false);
        Dialog download = ShadowDialog.getLatestDialog();
        assertTrue(download.isShowing());
        TestApp.waitFor(() -> !download.isShowing());
    }

    /** MainActivity.onResume offers the newer version once per 10 min; forced when update_type != 0. */
    @Test
    public void updateOfferedOnResume() throws Exception {
        startOnMine();
        // Waits for the offer from the first resume, which can be dismissed.
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(offer).isCancelable());
        // The positive button closes the offer, and the idle runs the dismissal.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(offer.isShowing());

        backend.setLatestVersion(3, 1);
        mainCtl.pause().resume();
        // Within ten minutes of the last check a resume asks nothing, so the old offer is still
        // the latest dialog.
        TestApp.settle();
        assertEquals(offer, ShadowDialog.getLatestDialog());
        // App classes read the real clock: ten minutes pass by moving the last check back.
        field(MainActivity.class, "lastUpdateCheckTime").setLong(main, System.currentTimeMillis() - 600_001);
        // 600_001 ms is 10 × 60 × 1000 + 1, one millisecond past the ten-minute window, so this
        // resume checks again.
        mainCtl.pause().resume();
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != offer);
        // The forced offer cannot be cancelled and hides the positive button, leaving only the
        // negative one.
        AlertDialog forced = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(forced.isShowing());
        assertFalse(shadowOf(forced).isCancelable());
        assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        assertEquals(View.VISIBLE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    /** SetPwd: the phone pattern enables the button, blank and short passwords; LoginApi's -1 and -4 toasts. */
    @Test
    public void phoneAndPasswordChecks() throws Exception {
        // LoginActivity serves only as the screen LoginApi is called with.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        SetPwdActivity setPwd = Robolectric.buildActivity(SetPwdActivity.class).setup().get();
        // Ten digits fail the phone check; eleven digits turn the button on.
        type(setPwd, R.id.phone_edittext, "1380000000");
        assertFalse(setPwd.findViewById(R.id.next_btn).isEnabled());
        type(setPwd, R.id.phone_edittext, "13800000009");
        // A blank password gets the prompt toast, and the field is cleared.
        type(setPwd, R.id.pwd_edittext, "  ");
        click(setPwd, R.id.next_btn);
        assertEquals(str(R.string.text_prompt_password), toast());
        assertEquals("", text(setPwd.getWindow().getDecorView(), R.id.pwd_edittext));
        // Five characters get the invalid-password toast, and no next screen starts.
        type(setPwd, R.id.pwd_edittext, "12345");
        click(setPwd, R.id.next_btn);
        assertEquals(str(R.string.text_error_invalid_password), toast());
        assertNull(shadowOf(setPwd).getNextStartedActivity());

        // LoginApi is called directly. A two-digit account yields one toast and an empty password
        // another, and neither attempt logs in.
        new LoginApi().login(login, "12", "news1234", "", null);
        TestApp.waitFor(() -> str(R.string.text_extra_error).equals(toast()));
        new LoginApi().login(login, "13800000001", "", "", null);
        TestApp.waitFor(() -> str(R.string.text_login_null_error).equals(toast()));
        assertFalse(AppPrefs.getInstance().isLogin());
    }

    /** GetCode by its own Intent: asks for a code (code null) or sends one, and waits for the toast. */
    private void codeStep(int op, String account, String code, int toast) throws InterruptedException {
        // Builds GetCode straight from the extras SetPwd would pass, skipping the screens before
        // it. Op 0 registers and op 1 resets, as the flows above use them.
        Intent intent = new Intent(app, GetCodeActivity.class).putExtra("extra_op_type", op)
                .putExtra("account", account).putExtra("pwd", "secret77");
        GetCodeActivity screen = Robolectric.buildActivity(GetCodeActivity.class, intent).setup().get();
        if (code == null) {
            click(screen, R.id.get_ver_code_btn);
        } else {
            type(screen, R.id.code_edittext, code);
            click(screen, R.id.register_next_btn);
        }
        TestApp.waitFor(() -> str(toast).equals(toast()));
        // Cleared so the next step waits for its own toast, not an equal one left over from this
        // step.
        ShadowToast.reset();
        // Every error in these steps leaves the screen open.
        assertFalse(screen.isFinishing());
    }

    /** The code request's 8 and 7, then register / reset errors -2, -4, -6, -5 and -3, each with its toast. */
    @Test
    public void codeErrors() throws Exception {
        // Asking for a code to register an existing account, or to reset an unknown one, each
        // fails with its own toast.
        codeStep(0, "13800000001", null, R.string.text_get_ver_code_user_exists);
        codeStep(1, "13800000009", null, R.string.text_get_ver_code_user_not_exists);
        // An empty code is refused on the screen.
        codeStep(0, "13800000009", "", R.string.text_input_ver_code);
        codeStep(0, "13800000001", "123456", R.string.text_error_user_exists);
        // A code entered before any was requested is refused.
        codeStep(0, "13800000009", "123456", R.string.text_error_not_get_code);
        // The real code is requested here, so the next steps can try a wrong code and an expired
        // one.
        codeStep(0, "13800000009", null, R.string.text_get_ver_code_successful);
        String code = backend.lastCode("13800000009", "reg");
        // Picks a six-digit code that is sure to differ from the real one.
        codeStep(0, "13800000009", code.equals("000000") ? "111111" : "000000", R.string.text_error_code_error);
        // Moves only the backend's clock forward 301 s, after which the right code is refused as
        // timed out.
        backend.advanceClock(Duration.ofSeconds(301));
        codeStep(0, "13800000009", code, R.string.text_error_code_timeout);
        // A reset with a code never sent to that number fails with the extra-error toast.
        codeStep(1, "13800000009", "123456", R.string.text_error_extra_error);
    }

    /** The nickname rules: empty, two languages, digits and marks are refused with their toast. */
    @Test
    public void nameRules() {
        String[] bad = {"", "Bob\u674e", "\u674e4", "Bob!"};
        int[] toasts = {R.string.text_not_allow_empty_name, R.string.text_not_allow_name_with_double_language,
                R.string.text_not_allow_name_has_number, R.string.text_not_allow_name_has_special_mark};
        for (int i = 0; i < bad.length; i++) {
            // isValidName shows its own toast on failure, read right after each call; the bad name
            // at each index pairs with the toast at the same index.
            assertFalse(bad[i], StringUtils.isValidName(bad[i]));
            assertEquals(str(toasts[i]), toast());
        }
        // Each of these names passes as a whole.
        for (String good : new String[]{"Mary Ann", "\u674e\u56db", "Jo.Li", "Mary\u00b7Ann"}) {
            assertTrue(good, StringUtils.isValidName(good));
        }
    }

    /** The update offer needs code 1 and a version above the installed one (1). */
    @Test
    public void versionComparison() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Each case is code, version, and 1 when a dialog should show. The three cases are the
        // same version, code 0, and a higher version with code 1.
        int[][] cases = {{1, 1, 0}, {0, 5, 0}, {1, 2, 1}};
        for (int[] c : cases) {
            VesionInfo info = new VesionInfo();
            info.setCode(c[0]);
            info.setVersion(c[1]);
            info.setContent("v" + c[1]);
            UpdateUtils.showUpdateDialog(screen, info);
            Dialog shown = ShadowDialog.getLatestDialog();
            // Only the last case shows a dialog, so the earlier cases find none showing.
            assertEquals(c[2] == 1, shown != null && shown.isShowing());
        }
    }
}
