/*
 * Robolectric tests of the app's start path against the in-process backend replacement. Each test
 * first calls TestApp.start, which rebuilds the backend state and clears the app's saved
 * preferences. The welcome screen then either obtains a guest uid and opens MainActivity, or, when
 * a permission is refused, shows a dialog that closes it. The tests move the main looper's clock
 * forward three seconds so that a start delayed by that much has run before they check which
 * activity was started.
 */
package com.eldaren.prints.news;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;

import com.eldaren.prints.news.common.AppPrefs;
import com.eldaren.prints.news.module.home.MainActivity;
import com.eldaren.prints.news.module.user.login.WelcomeActivity;
import com.tbruyelle.rxpermissions.ShadowActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The Robolectric application object; permissions are granted on it, and activity starts made
     * through it are read back in the last test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // After this reset the stored uid is 0 again, and the backend's guest counter is back at
        // its first value, 500001, so the uid checks below see a newly issued guest.
        TestApp.start();
    }

    @Test
    public void guestStartOpensHomeWithServedChannels() throws Exception {
        // Both permissions are granted before the activity is built, so no permission prompt is
        // started; the last test grants none and sees the prompt instead.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The guest uid reply is handled on OkHttp's threads, so this polls while idling the main
        // looper, for up to 500 rounds of 20 ms.
        TestApp.waitFor(() -> AppPrefs.getInstance().getUid() >= 500001);
        assertFalse(AppPrefs.getInstance().getDeviceId().isEmpty());
        // idleFor moves the looper clock forward, so anything the welcome screen posted with a
        // delay of up to 3 s runs now.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        // MainActivity is built from the very intent the welcome screen started, so it gets the
        // same extras.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TabLayout tabs = main.findViewById(R.id.main_tab);
        // The tabs appear only once the channel reply has been applied, which happens
        // asynchronously, so a count of 3 is awaited rather than asserted.
        TestApp.waitFor(() -> tabs.getTabCount() == 3);
        assertEquals("Headlines", tabs.getTabAt(0).getText().toString());
        assertEquals("Sports", tabs.getTabAt(2).getText().toString());
        // The home button passes if it is either selected or checked.
        assertTrue(main.findViewById(R.id.rb_home).isSelected() || ((android.widget.RadioButton) main.findViewById(R.id.rb_home)).isChecked());
    }

    /** Resumed again, the welcome screen opens MainActivity once; left within the 3 s, it opens none. */
    @Test
    public void welcomeOpensMainOnceAndNoneAfterItWasLeft() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        ActivityController<WelcomeActivity> resumed = Robolectric.buildActivity(WelcomeActivity.class).setup();
        TestApp.waitFor(() -> AppPrefs.getInstance().getUid() >= 500001);
        // The pause and resume happen after the guest uid has arrived, to check that resuming does
        // not schedule a second start.
        resumed.pause().resume();
        TestApp.settle();
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(resumed.get()).getNextStartedActivity().getComponent().getClassName());
        // A second null read shows that exactly one start was recorded.
        assertNull(shadowOf(resumed.get()).getNextStartedActivity());

        ActivityController<WelcomeActivity> left = Robolectric.buildActivity(WelcomeActivity.class).setup();
        TestApp.settle();
        // The screen is finished and destroyed before the 3 s have elapsed, so its delayed start
        // must not fire afterwards.
        left.get().finish();
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void refusedPermissionShowsDialogAndCloses() throws Exception {
        // No permissions are granted here, so the rxpermissions library starts its own
        // ShadowActivity to ask for them. This class is not a Robolectric shadow.
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(ShadowActivity.class.getName(), ask.getComponent().getClassName());
        ShadowActivity prompt = Robolectric.buildActivity(ShadowActivity.class, ask).setup().get();
        // The results line up with the permissions extra: the first is denied and the second
        // granted. A single denial is enough to bring up the dialog.
        prompt.onRequestPermissionsResult(42, ask.getStringArrayExtra("permissions"),
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(welcome.isFinishing());
        dialog.findViewById(R.id.common_dialog_confirm).performClick();
        assertTrue(welcome.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        // The uid stays 0, so no guest uid was stored after the refusal.
        assertEquals(0, AppPrefs.getInstance().getUid());
        // Every start recorded on the application is drained. A start whose intent has no
        // component counts as "", which never equals MainActivity.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertFalse(MainActivity.class.getName().equals(started.getComponent() == null ? "" : started.getComponent().getClassName()));
        }
    }
}
