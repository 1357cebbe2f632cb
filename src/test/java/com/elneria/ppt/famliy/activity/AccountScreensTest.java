package com.elneria.ppt.famliy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.libs.bean.AddressModle;
import com.app.libs.utils.EnvUtils;
import com.app.libs.wedgets.plistview.PListView;
import com.elneria.ppt.famliy.AppHost;
import com.elneria.ppt.famliy.PPTGApplication;
import com.elneria.ppt.famliy.R;
import com.elneria.ppt.famliy.services.PushService;
import com.elneria.ppt.famliy.services.UpdateService;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The "my" tab's account screens: settings, update, feedback, push messages, password, addresses, about. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * Each test gets its own server started from the seed, so rows added or deleted in one test do
     * not carry into the next.
     */
    @Rule
    public final AppHost.Backend backend = new AppHost.Backend();

    // ---- the "my" tab ----

    @Test
    public void myTabShowsUserAndOpensEachRow() throws Exception {
        AppHost.login();
        MainActivity main = myTab();
        assertEquals(AppHost.PHONE, text(main, R.id.tv_phone_num));
        assertEquals("李妈妈", text(main, R.id.tv_name));
        // rows and screens are parallel arrays: the i-th row must start the i-th activity. Both
        // the FAQ row and the area row open WebPageActivity.
        int[] rows = {R.id.view_open_vip_child, R.id.view_manager_addr, R.id.view_setting, R.id.view_modify_password,
                R.id.view_about_ppt, R.id.view_my_sugar, R.id.view_faq, R.id.view_ppt_area};
        Class<?>[] screens = {OpenVipInfoActivity.class, ManagerAddressActivity.class, SettingsActivity.class,
                ModifyPasswordActivity.class, AboutActivity.class, MyOwnGifts.class, WebPageActivity.class, WebPageActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            // started() takes each intent off the queue of started activities, so each pass checks
            // what this click started, not one left over from an earlier row.
            assertEquals(screens[i].getName(), started().getComponent().getClassName());
        }
        // The service-phone row first asks in a dialog. Its second button confirms and starts an
        // intent whose tel: URI holds only the digits of the shown number.
        main.findViewById(R.id.view_csp).performClick();
        assertEquals("您要呼叫客服电话400-000-0000吗?", text(ShadowDialog.getLatestDialog(), R.id.dialog_alert_content));
        clickDialog(R.id.dialog_alert_button2);
        assertEquals("tel:4000000000", started().getDataString());
    }

    @Test
    public void myTabLoggedOutSendsLoginRowsToLogin() throws Exception {
        // Clearing the saved login makes the tab build its logged-out state.
        PPTGApplication.getInstance().cleanLoginInfo();
        MainActivity main = myTab();
        assertEquals("未登录", text(main, R.id.tag_login_welcome));
        // While no one is logged in, each of these rows opens the login screen instead of its own
        // screen.
        for (int row : new int[] {R.id.tag_login_welcome, R.id.view_open_vip_child, R.id.view_manager_addr}) {
            main.findViewById(row).performClick();
            assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        }
    }

    // ---- settings ----

    @Test
    public void settingsShowsCacheSizeAndClearsIt() throws Exception {
        // Storage is reported as mounted so that the external cache directory can be written here
        // and measured by the screen.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context app = RuntimeEnvironment.getApplication();
        FileOutputStream out = new FileOutputStream(new File(app.getExternalCacheDir(), "img.cache"));
        // 1048576 bytes is 1024 × 1024, exactly one megabyte, which the screen shows as 1MB.
        out.write(new byte[1048576]);
        out.close();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("1MB", text(settings, R.id.tv_cache_size));
        settings.findViewById(R.id.view_clean_cache).performClick();
        clickDialog(R.id.dialog_alert_button2);
        // After the confirmed clear, the label reads 0MB and the directory holds no files.
        assertEquals("0MB", text(settings, R.id.tv_cache_size));
        assertEquals(0, app.getExternalCacheDir().list().length);
    }

    @Test
    public void pushSwitchStoresTheOtherValueAndReadsItBack() throws Exception {
        AppHost.login();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        final ImageView sw = (ImageView) settings.findViewById(R.id.btn_switch);
        // The switch shows its on image, btn_switch_f, before the click. Right after the click it
        // shows btn_switch, before any server answer.
        settings.findViewById(R.id.view_msg_push).performClick();
        assertEquals(R.drawable.btn_switch, image(sw));
        // The server keeps the setting as the text "false" under notice.push.on in the first
        // user's settings map.
        AppHost.waitFor(() -> "false".equals(settingOf("notice.push.on")));
        // A new settings screen must show the stored off value. The wait below lets whatever load
        // it starts finish.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        final ImageView sw2 = (ImageView) again.findViewById(R.id.btn_switch);
        AppHost.waitFor(() -> image(sw2) == R.drawable.btn_switch);
    }

    @Test
    public void pushSwitchRevertsWhenServerRefuses() throws Exception {
        AppHost.login();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // A session id the server does not know makes the push-setting call fail as an expired
        // login.
        PPTGApplication.getInstance().getLoginUserModle().setSid("expired");
        final ImageView sw = (ImageView) settings.findViewById(R.id.btn_switch);
        settings.findViewById(R.id.view_msg_push).performClick();
        assertEquals("登录已失效，请重新登录", AppHost.toast());
        // On refusal the switch goes back to its on image, and the server still holds "true".
        assertEquals(R.drawable.btn_switch_f, image(sw));
        assertEquals("true", settingOf("notice.push.on"));
    }

    @Test
    public void versionCheckOffersNewerVersionAndUpdateServiceDownloadsIt() throws Exception {
        // The update service writes the package to external app storage, so storage must report as
        // mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.view_version_check).performClick();
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("发现新版本", text(ShadowDialog.getLatestDialog(), R.id.dialog_alert_title));
        clickDialog(R.id.dialog_alert_button2);
        assertEquals(settings.getString(R.string.downloading_apk), AppHost.toast());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records started services, so the test builds UpdateService from the
        // recorded intent and runs one start command itself, with flags 0 and start id 1.
        Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
        // The file name carries the version the seed offers, 1.1.0. A length above zero shows that
        // downloaded bytes arrived.
        final File apk = new File(EnvUtils.getAppCacheStorageDir(settings, "update/flag"), "famliy-1.1.0.apk");
        AppHost.waitFor(() -> apk.length() > 0);
    }

    @Test
    public void versionCheckWithSameVersionSaysNoUpdate() throws Exception {
        // The restarted server offers 1.0.0 instead of 1.1.0. The screen is expected to find
        // nothing newer and say so in a toast, with no dialog.
        backend.restart("\"appVersion\": \"1.1.0\"", "\"appVersion\": \"1.0.0\"");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.view_version_check).performClick();
        assertEquals("暂无版本更新", AppHost.toast());
    }

    @Test
    public void versionCheckComparesEachPartAsANumber() throws Exception {
        // The server offers 1.10.0 while the app reports 1.9.0. As text, "1.9.0" sorts after
        // "1.10.0" because '9' > '1'. Part by part as numbers, 10 > 9, so a newer version must be
        // offered.
        backend.restart("\"appVersion\": \"1.1.0\"", "\"appVersion\": \"1.10.0\"");
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9.0";
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.view_version_check).performClick();
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("发现新版本", text(ShadowDialog.getLatestDialog(), R.id.dialog_alert_title));
    }

    @Test
    public void logoutClearsLoginAndOpensLogin() throws Exception {
        AppHost.login();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("退出当前账户", text(settings, R.id.btn_exit_app));
        settings.findViewById(R.id.btn_exit_app).performClick();
        // Logout is confirmed with dialog_alert_button1, not with button2 as the other dialogs in
        // these tests are.
        clickDialog(R.id.dialog_alert_button1);
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        assertFalse(PPTGApplication.getInstance().isLogin());
        assertNull(PPTGApplication.getInstance().getLoginUserName());
    }

    // ---- feedback ----

    @Test
    public void feedbackChecksInputThenIsStored() throws Exception {
        AppHost.login();
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        EditText content = (EditText) feedback.findViewById(R.id.feedback_layout_content);
        EditText contact = (EditText) feedback.findViewById(R.id.feedback_layout_contact);
        // The feedback table's size before submitting is the index the new row will get. It also
        // lets the test show that the rejected tries stored nothing.
        int before = table("feedback").size();
        // Three characters are below the ten-character minimum.
        content.setText("太短了");
        contact.setText(AppHost.PHONE);
        feedback.findViewById(R.id.bar_txt_right).performClick();
        assertEquals("输入内容不得小于10个字符", AppHost.toast());
        content.setText("摄像头晚上看不清楚，希望改进");
        // Seven digits fail the eleven-digit phone check, while the content is now long enough.
        contact.setText("1380000");
        feedback.findViewById(R.id.bar_txt_right).performClick();
        assertEquals("请输入11位手机号码", AppHost.toast());
        assertEquals(before, table("feedback").size());
        contact.setText(AppHost.PHONE);
        feedback.findViewById(R.id.bar_txt_right).performClick();
        assertEquals("提交成功", AppHost.toast());
        // After a successful submit, both fields are emptied.
        assertEquals("", content.getText().toString());
        assertEquals("", contact.getText().toString());
        // The row at index before is the one this submit added.
        assertEquals("摄像头晚上看不清楚，希望改进", map(table("feedback").get(before)).get("content"));
    }

    // ---- push messages ----

    @Test
    public void pushMessagesPageAndOpenByType() throws Exception {
        AppHost.login();
        PushMessagesActivity push = Robolectric.buildActivity(PushMessagesActivity.class).setup().get();
        final PListView list = (PListView) push.findViewById(R.id.list_info_view);
        // 22 adapter items, with the load-more footer as the last one, mark the first load.
        AppHost.waitFor(() -> list.getAdapter().getCount() == 22);
        // Every call now gets a 500 with no body, so the load-more request fails. The footer must
        // fall back to its load-more text so the user can try again.
        backend.answer(500, "");
        footer(list).performClick();
        AppHost.waitFor(() -> "加载更多".equals(((TextView) footer(list)).getText().toString()));
        // back() stops the failing server and points the API at the seed server again.
        backend.back();
        footer(list).performClick();
        // The retry adds one item, and with nothing more to load the footer is hidden.
        AppHost.waitFor(() -> list.getAdapter().getCount() == 23);
        assertEquals(View.GONE, footer(list).getVisibility());
        // Positions 1 and 2 open the publish screen with publishType 1 and 2; position 3 shows its
        // message in a dialog instead.
        list.performItemClick(null, 1, 0);
        Intent publish = started();
        assertEquals(PublishActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals(1, publish.getIntExtra("publishType", 0));
        list.performItemClick(null, 2, 0);
        assertEquals(2, started().getIntExtra("publishType", 0));
        list.performItemClick(null, 3, 0);
        assertEquals("第3条推送：系统消息", text(ShadowDialog.getLatestDialog(), R.id.dialog_alert_content));

        // A tap on a row while a refresh is on its way.
        ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0).performClick();
        // The tap goes through real down and up touch events, so it arrives while the refresh
        // started by the click above is still pending.
        AppHost.tap(list, 2);
        // A count of 22 again shows that the refresh reloaded the first load, despite the tap made
        // during it.
        AppHost.waitFor(() -> list.getAdapter().getCount() == 22);
    }

    @Test
    public void pushServiceNotifiesNewMessagesAndOpensList() throws Exception {
        AppHost.login();
        // create and startCommand run the service's start directly; notifications can then only
        // come from its polling of the server.
        ServiceController<PushService> service = Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        final NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is posted for the new messages, under
        // PushService.NOTIFICATION_FLAG.
        AppHost.waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
        Notification n = shadowOf(nm).getNotification(PushService.NOTIFICATION_FLAG);
        assertEquals(PushMessagesActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(n.number > 0);

        // Destroyed, it polls no more: a message not yet delivered raises no notification.
        service.destroy();
        // Clearing the notifications and dropping the first message's delivered mark gives a poll
        // that is still running something new to report.
        nm.cancelAll();
        map(table("pushMessages").get(0)).remove("delivered");
        // Ten minutes of looper time, one real second for background threads and a final idle give
        // any leftover timer its chance. None may add a notification.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    // ---- password ----

    @Test
    public void modifyPasswordChecksInput() throws Exception {
        ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        // These checks run without a login and before any server call: five characters fail the
        // old field, five fail the new one, and equal old and new values are refused.
        assertEquals("请输入六位旧密码", typePasswords(modify, "12345", "654321"));
        assertEquals("请输入六位新密码", typePasswords(modify, AppHost.PASSWORD, "65432"));
        assertEquals("请勿新旧密码一致", typePasswords(modify, AppHost.PASSWORD, AppHost.PASSWORD));
    }

    @Test
    public void modifyPasswordWrongOldShowsServerMessage() throws Exception {
        AppHost.login();
        ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        typePasswords(modify, "wrong1", "654321");
        // The server's message is shown, and the login stays, because a wrong old password does
        // not end the session.
        AppHost.waitFor(() -> ShadowToast.showedToast("原密码错误"));
        assertTrue(PPTGApplication.getInstance().isLogin());
    }

    @Test
    public void modifyPasswordChangesItAndLogsOut() throws Exception {
        AppHost.login();
        ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        typePasswords(modify, AppHost.PASSWORD, "654321");
        // A successful change opens the login screen and clears the saved login.
        LoginActivity login = AppHost.next(LoginActivity.class);
        assertFalse(PPTGApplication.getInstance().isLogin());
        // The toast is reset so that the next toast read comes from this login attempt.
        ShadowToast.reset();
        login(login, AppHost.PASSWORD);
        // The old password is now refused by the server.
        assertEquals("用户名或密码错误", AppHost.toast());
        login(login, "654321");
        AppHost.next(MainActivity.class);
    }

    // ---- addresses ----

    @Test
    public void addAddressChecksInputAndListShowsIt() throws Exception {
        AppHost.login();
        // The controller is kept so the test can drive the list screen's lifecycle around the add
        // screen.
        ActivityController<ManagerAddressActivity> manager = Robolectric.buildActivity(ManagerAddressActivity.class).setup();
        final ListView list = (ListView) manager.get().findViewById(R.id.lv_list_addr);
        // The seed holds three addresses for this account.
        AppHost.waitFor(() -> list.getAdapter().getCount() == 3);
        manager.get().findViewById(R.id.add_address).performClick();
        AddAddressActivity add = AppHost.next(AddAddressActivity.class);
        // Pausing and stopping the list screen mimics it being covered by the add screen.
        // Restarting and resuming it later must make it show the server's new list.
        manager.pause().stop();
        // save() returns the toast raised by each rejected save, so each rule is checked in turn
        // before a valid save.
        assertEquals("请输入收货人姓名！", save(add, "", AppHost.PHONE, "北京市海淀区中关村1号"));
        assertEquals("请输入收货人正确的手机号码！", save(add, "奶奶", "1380000", "北京市海淀区中关村1号"));
        assertEquals("请输入收货人的详细地址，不少于5个字", save(add, "奶奶", AppHost.PHONE, "北京市"));
        save(add, "奶奶", AppHost.PHONE, "北京市海淀区中关村1号");
        // A successful save finishes the add screen.
        AppHost.waitFor(add::isFinishing);
        manager.restart().resume();
        AppHost.waitFor(() -> list.getAdapter().getCount() == 4);
        // The new address is the fourth row, at index 3, and its texts appear in order name,
        // phone, address, one per line.
        assertTrue(AppHost.texts(list.getAdapter().getView(3, null, list)).contains("奶奶\n13800000001\n北京市海淀区中关村1号"));
    }

    @Test
    public void editAddressIsKeptByServer() throws Exception {
        AppHost.login();
        ActivityController<ManagerAddressActivity> manager = Robolectric.buildActivity(ManagerAddressActivity.class).setup();
        final ListView list = (ListView) manager.get().findViewById(R.id.lv_list_addr);
        // getChildCount counts the row views actually laid out, which the clicks below need; the
        // adapter count alone would not ensure that.
        AppHost.waitFor(() -> list.getChildCount() == 3);
        list.getChildAt(1).findViewById(R.id.tv_edit).performClick();
        AddAddressActivity edit = AppHost.next(AddAddressActivity.class);
        manager.pause().stop();
        // The edit screen opens filled with the second row's stored address.
        assertEquals("李爸爸", ((EditText) edit.findViewById(R.id.et_name)).getText().toString());
        save(edit, "爸爸", "13800000002", "北京市西城区金融街9号");
        AppHost.waitFor(edit::isFinishing);
        manager.restart().resume();
        AppHost.waitFor(() -> AppHost.texts(list).contains("北京市西城区金融街9号"));
    }

    @Test
    public void makeDefaultKeepsOneDefaultOnServer() throws Exception {
        AppHost.login();
        ActivityController<ManagerAddressActivity> manager = Robolectric.buildActivity(ManagerAddressActivity.class).setup();
        final ListView list = (ListView) manager.get().findViewById(R.id.lv_list_addr);
        AppHost.waitFor(() -> list.getChildCount() == 3);
        list.getChildAt(2).findViewById(R.id.iv_tag_default).performClick();
        // The address at index 2 becomes the default on the server, and the one at index 0, the
        // default before, loses the mark.
        AppHost.waitFor(() -> Boolean.TRUE.equals(map(table("addresses").get(2)).get("isDefault")));
        assertEquals(false, map(table("addresses").get(0)).get("isDefault"));
        // A full lifecycle round makes the list show the server's state again: the filled icon on
        // row 2, the plain one on row 0.
        manager.pause().stop().restart().resume();
        AppHost.waitFor(() -> image((ImageView) list.getChildAt(2).findViewById(R.id.iv_tag_default)) == R.drawable.btn_recipient_f);
        assertEquals(R.drawable.btn_recipient, image((ImageView) list.getChildAt(0).findViewById(R.id.iv_tag_default)));
    }

    @Test
    public void defaultIconOfARowReboundAfterADeleteKeepsItsAddress() throws Exception {
        AppHost.login();
        ManagerAddressActivity manager = Robolectric.buildActivity(ManagerAddressActivity.class).setup().get();
        final ListView list = (ListView) manager.findViewById(R.id.lv_list_addr);
        AppHost.waitFor(() -> list.getChildCount() == 3);
        list.getChildAt(2).findViewById(R.id.iv_tag_default).performClick();
        AppHost.waitFor(() -> Boolean.TRUE.equals(map(table("addresses").get(2)).get("isDefault")));
        // Deleting the middle row moves the former third address into row view 1. Tapping that
        // view's default icon must act on the address it now shows, adapter item 1.
        list.getChildAt(1).findViewById(R.id.tv_delete).performClick();
        clickDialog(R.id.dialog_alert_button2);
        AppHost.waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(1).findViewById(R.id.iv_tag_default).performClick();
        assertTrue(((AddressModle) list.getAdapter().getItem(1)).isDefault());
    }

    @Test
    public void deleteAddressFromListAndFromEditScreen() throws Exception {
        AppHost.login();
        ActivityController<ManagerAddressActivity> manager = Robolectric.buildActivity(ManagerAddressActivity.class).setup();
        final ListView list = (ListView) manager.get().findViewById(R.id.lv_list_addr);
        AppHost.waitFor(() -> list.getChildCount() == 3);
        // Deleting the first row must also remove the row with the seed's default name.
        list.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        clickDialog(R.id.dialog_alert_button2);
        AppHost.waitFor(() -> list.getChildCount() == 2);
        assertFalse(AppHost.texts(list).contains("李妈妈"));
        list.getChildAt(0).findViewById(R.id.tv_edit).performClick();
        AddAddressActivity edit = AppHost.next(AddAddressActivity.class);
        manager.pause().stop();
        // The edit screen has its own delete, confirmed through the same kind of dialog.
        edit.findViewById(R.id.layout_delete).performClick();
        clickDialog(R.id.dialog_alert_button2);
        AppHost.waitFor(edit::isFinishing);
        manager.restart().resume();
        AppHost.waitFor(() -> list.getChildCount() == 1);
        // Two deletes leave one of the seed's three addresses on the server.
        assertEquals(1, table("addresses").size());
    }

    // ---- about ----

    @Test
    public void aboutShowsPageWithTitleAndBack() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("关于同在", text(about, R.id.bar_title_txt));
        WebView web = (WebView) about.findViewById(R.id.comwebview);
        // The about page is loaded from the host's /mySelf/about.html path.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/mySelf/about.html"));
        about.findViewById(R.id.bar_img_left).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void webPageOpensAndFollowsSecureLinks() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebPageActivity.class).putExtra("Url", "https://h5.example/faq.html");
        WebView web = (WebView) Robolectric.buildActivity(WebPageActivity.class, intent).setup().get().findViewById(R.id.comwebview);
        assertEquals("https://h5.example/faq.html", shadowOf(web).getLastLoadedUrl());
        // The web client loads a followed https link in the same view, so it becomes the last
        // loaded URL.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://h5.example/next.html");
        assertEquals("https://h5.example/next.html", shadowOf(web).getLastLoadedUrl());
    }

    // ---- helpers ----

    private static MainActivity myTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.my).performClick();
        // The tab's content may appear only after the click is handled, so the test waits for one
        // of its rows.
        AppHost.waitFor(() -> main.findViewById(R.id.view_setting) != null);
        return main;
    }

    /** The next activity the app starts, not brought up. */
    private static Intent started() throws Exception {
        final Intent[] next = new Intent[1];
        AppHost.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The load-more row's text. */
    private static View footer(ListView list) {
        // The footer is the adapter's last item. A fresh view is built for it, and its first child
        // holds the load-more text.
        return ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void clickDialog(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    private static int image(ImageView view) {
        // The resource id that the shown drawable was created from, compared against drawable ids
        // in the tests.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static String typePasswords(ModifyPasswordActivity modify, String oldPassword, String newPassword) throws Exception {
        ((EditText) modify.findViewById(R.id.et_old_password)).setText(oldPassword);
        ((EditText) modify.findViewById(R.id.et_new_password)).setText(newPassword);
        modify.findViewById(R.id.btn_submit).performClick();
        // The latest toast is read right after the click. That only fits checks made before any
        // server call, since a server answer arrives later.
        return ShadowToast.getTextOfLatestToast();
    }

    private static void login(LoginActivity login, String password) {
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(AppHost.PHONE);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    private static String save(AddAddressActivity add, String name, String phone, String address) {
        // The toast is reset so that the text returned belongs to this save and not to an earlier
        // one.
        ShadowToast.reset();
        ((EditText) add.findViewById(R.id.et_name)).setText(name);
        ((EditText) add.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) add.findViewById(R.id.et_address)).setText(address);
        add.findViewById(R.id.bar_txt_right).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private List<Object> table(String name) throws Exception {
        return backend.table(name);
    }

    private String settingOf(String key) throws Exception {
        // The first user in the store is the seed account, and its settings map holds each setting
        // as text.
        return (String) map(map(table("users").get(0)).get("settings")).get(key);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        // The store's rows and maps come back as Object, so this unchecked cast lets the tests
        // index them by key.
        return (Map<String, Object>) o;
    }
}
