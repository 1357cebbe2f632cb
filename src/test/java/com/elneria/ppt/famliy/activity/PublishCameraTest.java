/*
 * Exercises the notice and homework lists, article lists, the class screen, the node camera list
 * and the two camera players under Robolectric against AppHost's backend. setUp logs in, sets up
 * the camera platform account as the login screen does and clears the player manager's session,
 * since that singleton outlives a test. The list tests page through a ListView with a header and a
 * load-more footer, using helpers that count rows without them. The player tests step the main
 * looper with settle, which leaves the looper's clock alone. Child screens' results are handed
 * back by hand through the shadows.
 */
package com.elneria.ppt.famliy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.libs.bean.HKCameraModle;
import com.app.libs.bean.LoginUserModle;
import com.app.libs.bean.NodeModle;
import com.app.libs.hkPlayer.HKPlayManager;
import com.elneria.ppt.famliy.AppHost;
import com.elneria.ppt.famliy.PPTGApplication;
import com.elneria.ppt.famliy.R;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Notices and homework, articles, the class screen, the camera list and the camera players. */
@RunWith(RobolectricTestRunner.class)
public class PublishCameraTest {

    /**
     * Backend rule; tests switch it to a fixed status and body with answer, and back to its normal
     * replies with back.
     */
    @Rule
    public final AppHost.Backend backend = new AppHost.Backend();

    @Before
    public void setUp() throws Exception {
        AppHost.login();
        // As LoginActivity does with the login answer: the camera platform's account.
        PPTGApplication app = PPTGApplication.getInstance();
        LoginUserModle user = app.appLoginUserModle;
        app.decryptHKAccount(user.getAccount(), user.getPw(), user.getSsSecretKey());
        // Not yet logged in to the camera platform (the player manager outlives a test).
        HKPlayManager.getInstance().setServInfo(null);
    }

    @Test
    public void noticesPageAndConfirmingOneMarksItReadOnTheServer() throws Exception {
        // The first notice has no sender label.
        backend.restart("1717996400, \"publishUserLabel\": \"班主任\"", "1717996400, \"publishUserLabel\": \"\"");
        AppHost.login();
        // Notices are listed for student 2001.
        PPTGApplication.getInstance().setStudentId(2001);
        // publishType 1 selects notices, titled 通知.
        PublishActivity publish = start(PublishActivity.class, new Intent().putExtra("publishType", 1));
        final ListView list = (ListView) publish.findViewById(R.id.list_info_view);
        AppHost.waitFor(() -> rows(list) == 20);
        // Position 1 is the first notice, the one without a sender label, so tv_from is hidden.
        // Passing that view back as convertView for row 2 checks that the adapter shows tv_from
        // again on a reused row.
        View recycled = row(list, 1);
        assertEquals(View.GONE, recycled.findViewById(R.id.tv_from).getVisibility());
        assertEquals(View.VISIBLE, list.getAdapter().getView(2, recycled, list).findViewById(R.id.tv_from).getVisibility());
        assertEquals("通知", title(publish));
        // A non-null left drawable is the row's unread mark.
        assertNotNull(dot(list, 1));
        // With the next load answered 500, the footer returns to its 加载更多 text. After back, the
        // same tap loads the 21st row and the footer hides.
        backend.answer(500, "");
        end(list).performClick();
        AppHost.waitFor(() -> "加载更多".equals(((TextView) end(list)).getText().toString()));
        backend.back();
        end(list).performClick();
        AppHost.waitFor(() -> rows(list) == 21);
        assertEquals(View.GONE, end(list).getVisibility());

        // Position 1 opens the first notice, since 0 is the header.
        list.performItemClick(null, 1, 0);
        final PublishDetailsActivity details = AppHost.next(PublishDetailsActivity.class);
        final ListView pics = (ListView) details.findViewById(R.id.lv_pic_list);
        AppHost.waitFor(() -> pics.getCount() == 1);
        assertEquals("通知详情", title(details));
        assertEquals("通知第1条：春游安排", text(details, R.id.tv_publish_title));
        // The single picture opens the viewer with the notice picture's URL.
        pics.performItemClick(null, 0, 0);
        PicViewActivity pic = AppHost.next(PicViewActivity.class);
        assertTrue(pic.getIntent().getStringExtra("pic_url").endsWith("/files/notice-7001.png"));

        final TextView sure = (TextView) details.findViewById(R.id.btn_make_sure);
        // A failed confirm shows a toast carrying the status code and leaves the screen's result
        // at RESULT_CANCELED.
        backend.answer(500, "");
        sure.performClick();
        assertEquals("网络出错500", AppHost.toast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(details).getResultCode());
        backend.back();
        sure.performClick();
        // A confirm that succeeds turns the button into 已确认 and removes its click listener.
        AppHost.waitFor(() -> "已确认".equals(sure.getText().toString()));
        assertFalse(sure.hasOnClickListeners());
        // The details screen's result is handed to the list against the details intent, which
        // clears the first row's unread mark.
        shadowOf(publish).receiveResult(details.getIntent(), shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        assertNull(dot(list, 1));

        // A pull to refresh reads it back from the server as read, and it opens confirmed.
        ((ViewGroup) row(list, 0)).getChildAt(0).performClick();
        // After the reload, the first notice comes back read from the server, while the second is
        // still unread.
        AppHost.waitFor(() -> rows(list) == 20);
        assertNull(dot(list, 1));
        assertNotNull(dot(list, 2));
        list.performItemClick(null, 1, 0);
        PublishDetailsActivity again = AppHost.next(PublishDetailsActivity.class);
        assertEquals("已确认", text(again, R.id.btn_make_sure));
    }

    @Test
    public void articlesPageAndOneOpensInTheWebPage() throws Exception {
        // articleType 1 lists 校园资讯 articles.
        InfoListActivity info = start(InfoListActivity.class, new Intent().putExtra("articleType", 1));
        final ListView list = (ListView) info.findViewById(R.id.list_info_view);
        AppHost.waitFor(() -> rows(list) == 20);
        assertEquals("校园资讯", title(info));
        end(list).performClick();
        AppHost.waitFor(() -> rows(list) == 21);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Position 2 is the second article, opened with id 8002 in its URL.
        list.performItemClick(null, 2, 0);
        WebPageActivity page = AppHost.next(WebPageActivity.class);
        assertTrue(page.getIntent().getStringExtra("Url").endsWith("?id=8002"));
    }

    @Test
    public void articlesPageFailedOrOfflineIsAskedForAgainAndAnEmptyReplyShowsTheError() throws Exception {
        InfoListActivity info = start(InfoListActivity.class, new Intent().putExtra("articleType", 1));
        final ListView list = (ListView) info.findViewById(R.id.list_info_view);
        AppHost.waitFor(() -> rows(list) == 20);
        backend.answer(500, "");
        end(list).performClick();
        // A failed page load resets the footer to 加载更多 so it can be tapped again.
        AppHost.waitFor(() -> "加载更多".equals(((TextView) end(list)).getText().toString()));
        backend.back();
        ConnectivityManager net = (ConnectivityManager) info.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = net.getActiveNetworkInfo();
        // With no active network, the tap sends nothing and the footer keeps its 加载更多 text at
        // once; the saved NetworkInfo is restored before retrying.
        shadowOf(net).setActiveNetworkInfo(null);
        end(list).performClick();
        assertEquals("加载更多", ((TextView) end(list)).getText().toString());
        shadowOf(net).setActiveNetworkInfo(online);
        end(list).performClick();
        AppHost.waitFor(() -> rows(list) == 21);

        // A 200 answer with an empty body makes a new list (articleType 2) show 加载失败 in its empty
        // view.
        backend.answer(200, "");
        final InfoListActivity empty = start(InfoListActivity.class, new Intent().putExtra("articleType", 2));
        AppHost.waitFor(() -> AppHost.texts(empty.findViewById(android.R.id.empty)).contains("加载失败"));
    }

    @Test
    public void classScreenSwitchesChildAndOpensItsScreens() throws Exception {
        PPClassActivity cls = start(PPClassActivity.class, new Intent());
        final ExpandableListView cameras = (ExpandableListView) cls.findViewById(R.id.lv_camera);
        final RecyclerView children = (RecyclerView) cls.findViewById(R.id.rv_change_child);
        // The first child has four camera groups, and the switcher shows two children.
        AppHost.waitFor(() -> cameras.getExpandableListAdapter().getGroupCount() == 4 && children.getChildCount() == 2);
        assertEquals(View.VISIBLE, cls.findViewById(R.id.layout_change_child).getVisibility());
        // Tapping the second child makes it the current student (2002) and reloads the list with
        // its three camera groups.
        children.getChildAt(1).performClick();
        AppHost.waitFor(() -> cameras.getExpandableListAdapter().getGroupCount() == 3);
        assertEquals(2002, PPTGApplication.getInstance().getStudentId());

        // The second child is not VIP: the VIP-only camera (the second) does not play.
        cameras.performItemClick(cameras.getChildAt(1), 1, 1);
        // Expanding group 1 adds its one camera row, making four visible rows; that row, at index
        // 2, holds the play button.
        AppHost.waitFor(() -> cameras.getChildCount() == 4);
        cameras.getChildAt(2).findViewById(R.id.tv_play).performClick();
        assertEquals("当前摄像头仅对VIP用户开放", AppHost.toast());

        // Each button opens its own screen: notices (publishType 1), homework (2), chat and
        // articles (articleType 3).
        assertEquals(1, opened(cls, R.id.btn_notify, PublishActivity.class).getIntExtra("publishType", 0));
        assertEquals(2, opened(cls, R.id.btn_hwork, PublishActivity.class).getIntExtra("publishType", 0));
        opened(cls, R.id.btn_comm, ChatMainActivity.class);
        assertEquals(3, opened(cls, R.id.btn_exp, InfoListActivity.class).getIntExtra("articleType", 0));
    }

    @Test
    public void classScreenOpensAGroupAfterSwitchingToAChildWithFewerCameras() throws Exception {
        PPClassActivity cls = start(PPClassActivity.class, new Intent());
        final ExpandableListView cameras = (ExpandableListView) cls.findViewById(R.id.lv_camera);
        final RecyclerView children = (RecyclerView) cls.findViewById(R.id.rv_change_child);
        AppHost.waitFor(() -> cameras.getExpandableListAdapter().getGroupCount() == 4 && children.getChildCount() == 2);
        // Group 3, the last of the first child's four, is opened before switching to a child with
        // three; after the switch, a tap on group 0 must still expand it.
        cameras.performItemClick(cameras.getChildAt(3), 3, 3);
        children.getChildAt(1).performClick();
        AppHost.waitFor(() -> cameras.getExpandableListAdapter().getGroupCount() == 3);
        cameras.performItemClick(cameras.getChildAt(0), 0, 0);
        assertTrue(cameras.isGroupExpanded(0));
    }

    @Test
    public void nodeCamerasOpenOneGroupAtATimeAndPlay() throws Exception {
        NodeModle node = new NodeModle();
        node.setNodeId(11);
        node.setNodeName("阳光小学");
        // The node travels as the NodeModle extra, and its name becomes the screen title.
        CameraList2Activity list = start(CameraList2Activity.class, new Intent().putExtra("NodeModle", node));
        final ExpandableListView cameras = (ExpandableListView) list.findViewById(R.id.list_info_view);
        // Five collapsed groups give five visible rows.
        AppHost.waitFor(() -> cameras.getExpandableListAdapter().getGroupCount() == 5 && cameras.getChildCount() == 5);
        assertEquals("阳光小学", title(list));
        // Opening group 0 adds one camera row, which puts group 1 at row 2.
        cameras.performItemClick(cameras.getChildAt(0), 0, 0);
        AppHost.waitFor(() -> cameras.getChildCount() == 6);
        // Opening group 1 collapses group 0, so group 1 moves up to row 1 and its camera row sits
        // at row 2.
        cameras.performItemClick(cameras.getChildAt(2), 2, 1);
        AppHost.waitFor(() -> cameras.getChildAt(2).findViewById(R.id.tv_play) != null);
        assertTrue(cameras.isGroupExpanded(1));
        assertFalse(cameras.isGroupExpanded(0));
        cameras.getChildAt(2).findViewById(R.id.tv_play).performClick();
        // The play tap starts HKPlayerActivity with camera cam-301-b as the HKCameraModle extra.
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HKPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("cam-301-b", ((HKCameraModle) play.getSerializableExtra("HKCameraModle")).getId());
    }

    @Test
    public void playerLogsInPlaysShowsTheAdAndStopsOnLeaving() throws Exception {
        ActivityController<HKPlayerActivity> controller = Robolectric.buildActivity(HKPlayerActivity.class, camera()).create();
        // The stream fails at once without a session: it logs in, then plays.
        settle(() -> HKPlayManager.getInstance().getServInfo() != null);
        final HKPlayerActivity player = controller.start().postCreate(null).resume().visible().get();
        // Once it is playing, both the progress bar and the retry button are hidden.
        settle(() -> player.findViewById(R.id.liveProgressBar).getVisibility() == View.GONE);
        assertEquals(View.GONE, player.findViewById(R.id.player_btn).getVisibility());
        assertEquals("一年级1班教室", title(player));

        // Because settle does not move the clock, the countdown is seen at its first value of 5
        // seconds; waitFor then waits for the ad to close.
        settle(() -> text(player, R.id.tv_left_time).equals("广告5秒后结束"));
        assertEquals(View.VISIBLE, player.findViewById(R.id.ad_view).getVisibility());
        AppHost.waitFor(() -> player.findViewById(R.id.ad_view).getVisibility() == View.GONE);

        // Tearing the activity down stops the stream, after which the retry button shows again.
        controller.pause().stop().destroy();
        settle(() -> player.findViewById(R.id.player_btn).getVisibility() == View.VISIBLE);
    }

    @Test
    public void retryPlaysAgainAfterTheStreamFails() throws Exception {
        ActivityController<HKPlayerActivity> controller = Robolectric.buildActivity(HKPlayerActivity.class, camera()).create();
        // A stream that fails only after half a second is retried five times, then given up.
        Thread.sleep(600);
        final HKPlayerActivity player = controller.start().postCreate(null).resume().visible().get();
        // Once the retries are given up, a toast asks for a tap to retry, the retry button shows
        // and no session is left.
        settle(() -> ShadowToast.getLatestToast() != null);
        assertEquals("连接视频流失败，点击重试", ShadowToast.getTextOfLatestToast());
        final View retry = player.findViewById(R.id.player_btn);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertNull(HKPlayManager.getInstance().getServInfo());

        // A tap on retry logs in again and plays, hiding both the button and the progress bar.
        retry.performClick();
        settle(() -> retry.getVisibility() == View.GONE && player.findViewById(R.id.liveProgressBar).getVisibility() == View.GONE);
        assertNotNull(HKPlayManager.getInstance().getServInfo());
    }

    @Test
    public void playerOffersRetryWhenThePlatformRefusesTheLogin() throws Exception {
        PPTGApplication.getInstance().setHKPassword("");
        // Only create() runs: the refused login alone must bring up the retry button, hide the
        // progress bar and show no toast.
        final HKPlayerActivity player = Robolectric.buildActivity(HKPlayerActivity.class, camera()).create().get();
        settle(() -> player.findViewById(R.id.player_btn).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, player.findViewById(R.id.liveProgressBar).getVisibility());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void playbackScreenOpensWithTheCamerasTitle() throws Exception {
        // The playback screen takes the same camera extra, shows its name as title and starts with
        // its progress bar visible.
        HKPlayerBackActivity back = Robolectric.buildActivity(HKPlayerBackActivity.class, camera()).setup().get();
        assertEquals("一年级1班教室", title(back));
        assertEquals(View.VISIBLE, back.findViewById(R.id.vodProgressBar).getVisibility());
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setClass points the intent at cls before setup() creates and resumes the activity with
        // it.
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The first camera of the class 一年级1班, as the class screen hands it to the players. */
    private static Intent camera() {
        HKCameraModle modle = new HKCameraModle();
        modle.setId("cam-301-a");
        modle.setCameraName("一年级1班教室");
        modle.setAble(true);
        return new Intent().putExtra("HKCameraModle", modle);
    }

    /** Clicks a button and returns the intent of the screen it opened, checking its class. */
    private static Intent opened(Activity activity, int id, Class<?> cls) {
        activity.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns from the queue, so each call checks
        // the screen opened by this click.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Runs the main looper, without moving its clock, until the condition holds. */
    private static void settle(Callable<Boolean> condition) throws Exception {
        // Allows 15 seconds in all. Each round sleeps 10 ms of real time so background threads can
        // post, then idle() runs only what is already due.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static int rows(ListView list) {
        // The adapter count includes header and footer views; for example, a count of 22 with one
        // header and one footer gives 22 - 1 - 1 = 20 rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The row at a list position, as the list's adapter makes it (position 0 is the header). */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The load-more text at the list's end. */
    private static View end(ListView list) {
        // The footer is the last adapter position; its first child is the load-more text.
        return ((ViewGroup) row(list, list.getAdapter().getCount() - 1)).getChildAt(0);
    }

    /** The unread mark left of a row's title, or null. */
    private static Object dot(ListView list, int position) {
        // Index 0 of getCompoundDrawables is the left drawable, which is null when the row shows
        // no mark.
        return ((TextView) row(list, position).findViewById(R.id.tv_title)).getCompoundDrawables()[0];
    }

    private static String title(Activity activity) {
        return text(activity, R.id.bar_title_txt);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
