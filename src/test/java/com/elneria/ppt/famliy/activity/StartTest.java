/*
 * Covers start-up: LaunchActivity routing on saved login, LoginActivity's input checks and
 * outcomes, the update dialog on MainActivity, the main tabs and the home tab's camera list. Each
 * test builds its screen itself and checks the next started activity with AppHost.next, the toast,
 * or the state held by PPTGApplication. The update tests first swap the backend's version answers
 * with backend.restart, and one of them sets the package's installed version name. The
 * debug-version test flips the static ApiConfig.isRelease and restores it in a finally block.
 */
package com.elneria.ppt.famliy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.app.libs.comm.ApiConfig;
import com.elneria.ppt.famliy.AppHost;
import com.elneria.ppt.famliy.PPTGApplication;
import com.elneria.ppt.famliy.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The start: launch, login, the main screen's tabs and the home tab's cameras. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public final AppHost.Backend backend = new AppHost.Backend();

    @Test
    public void launchWithoutSavedLoginGoesToLogin() throws Exception {
        // With no saved login, launch goes straight to the login screen.
        Robolectric.buildActivity(LaunchActivity.class).setup();
        AppHost.next(LoginActivity.class);
    }

    @Test
    public void launchWithSavedLoginGoesToMain() throws Exception {
        // Credentials saved before launch send it to the main screen and mark the app as logged
        // in.
        PPTGApplication.getInstance().setLoginInfo(AppHost.PHONE, AppHost.PASSWORD);
        Robolectric.buildActivity(LaunchActivity.class).setup();
        AppHost.next(MainActivity.class);
        assertEquals(true, PPTGApplication.getInstance().isLogin());
    }

    @Test
    public void loginChecksInputBeforeAnyCall() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A 10-digit phone fails the phone check, and a 5-character password fails the password
        // check.
        type(login, "1380000000", AppHost.PASSWORD);
        assertEquals(login.getString(R.string.tip_input_phone), AppHost.toast());
        type(login, AppHost.PHONE, "12345");
        assertEquals(login.getString(R.string.tip_input_password), AppHost.toast());
        // No activity is started by either failed check.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void loginWithWrongPasswordShowsServerMessage() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, AppHost.PHONE, "wrong-password");
        assertEquals("用户名或密码错误", AppHost.toast());
        assertEquals(false, PPTGApplication.getInstance().isLogin());
    }

    @Test
    public void loginOpensMainScreen() throws Exception {
        // With isGoMainView set, a successful login opens the main screen and stores the phone as
        // the user name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("isGoMainView", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        type(login, AppHost.PHONE, AppHost.PASSWORD);
        AppHost.next(MainActivity.class);
        assertEquals(AppHost.PHONE, PPTGApplication.getInstance().getLoginUserName());
    }

    @Test
    public void forgotPasswordCallAsksForThePhonePermissionAndClosesTheDialog() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget_password).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Button2 of the forgot-password alert places the call. It asks for CALL_PHONE, and the
        // alert is closed.
        dialog.findViewById(R.id.dialog_alert_button2).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(login).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void statusWithoutErrorObjectFailsQuietlyAndNoWaitDialogAfterDestroy() throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        // A status of 0 with no error object gives false.
        assertFalse(controller.get().isGoOn("{\"status\":0}"));
        // After destroy, showWaitDialog returns null instead of a dialog.
        controller.pause().stop().destroy();
        assertNull(controller.get().showWaitDialog());
    }

    @Test
    public void forcedUpdateToAHigherTwoDigitVersionCannotBeSkipped() throws Exception {
        // The second version answer offers 1.10.0 with forceUpdate 1.
        backend.restart("\"appVersion\": \"1.1.0\", \"build\": \"12\", \"forceUpdate\": 0",
                "\"appVersion\": \"1.10.0\", \"build\": \"12\", \"forceUpdate\": 1");
        String app = RuntimeEnvironment.getApplication().getPackageName();
        // The installed version is set to 1.9.0. Read part by part, 10 is above 9, so an update is
        // due, although "1.10.0" sorts below "1.9.0" as a plain string.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(app).versionName = "1.9.0";
        Robolectric.buildActivity(MainActivity.class).setup();
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // With a forced update, back leaves the dialog showing.
        ShadowDialog.getLatestDialog().onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void debugVersionAnswerWithoutANumberIsIgnored() throws Exception {
        // In the second answer the build is empty.
        backend.restart("\"build\": \"12\"", "\"build\": \"\"");
        // Debug mode is set so that the version check reads the debug answer, with its empty
        // build. isRelease is static, so the finally block sets it back for later tests.
        ApiConfig.isRelease = false;
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            // No event marks the end of the check, so the test waits 1.5 seconds of wall time and
            // then expects no dialog.
            final long end = System.currentTimeMillis() + 1500;
            AppHost.waitFor(() -> System.currentTimeMillis() > end);
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            ApiConfig.isRelease = true;
        }
    }

    @Test
    public void mainTabsSwitchPages() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_viewpager);
        // The tabs map to pages: my to 2, finder to 1 and home_page to 0.
        main.findViewById(R.id.my).performClick();
        assertEquals(2, pager.getCurrentItem());
        main.findViewById(R.id.finder).performClick();
        assertEquals(1, pager.getCurrentItem());
        main.findViewById(R.id.home_page).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void homeTabListsFirstChildsCamerasAndPlaysOne() throws Exception {
        AppHost.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ExpandableListView cameras = (ExpandableListView) main.findViewById(R.id.lv_camera);
        // The camera list fills with four groups, and the first child, 2001, becomes the current
        // student.
        AppHost.waitFor(() -> cameras.getExpandableListAdapter().getGroupCount() == 4);
        assertEquals(2001, PPTGApplication.getInstance().getStudentId());
        // Tapping group 0 expands it, giving five visible rows. Row 1 is then the first row inside
        // that group, and its play button opens HKPlayerActivity.
        cameras.performItemClick(cameras.getChildAt(0), 0, 0);
        AppHost.waitFor(() -> cameras.getChildCount() == 5);
        cameras.getChildAt(1).findViewById(R.id.tv_play).performClick();
        AppHost.next(HKPlayerActivity.class);
    }

    /**
     * Fills both login fields and taps login. Each call overwrites both fields.
     */
    private static void type(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }
}
