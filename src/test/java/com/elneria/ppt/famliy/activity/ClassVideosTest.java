/*
 * Robolectric tests for class videos: the filtered grid on the home screen and in the class room
 * tab, the default three-section page, the free courses and the player. Filters are driven through
 * the drop-down menu's view tree: popup and tab look up children by index, and pick opens a tab,
 * then clicks a row. Each check waits for the grid count that a backend reply should give. Then it
 * checks which activity or toast follows and, for playback, the video path that the player's
 * VideoView received.
 */
package com.elneria.ppt.famliy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.VideoView;

import com.app.libs.bean.ClassVideoModle;
import com.elneria.ppt.famliy.AppHost;
import com.elneria.ppt.famliy.PPTGApplication;
import com.elneria.ppt.famliy.R;
import com.elneria.ppt.famliy.fragment.ClassRoomFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The class videos: the filtered grid (activity and tab), the default page, the free courses, the player. */
@RunWith(RobolectricTestRunner.class)
public class ClassVideosTest {

    /**
     * Each test gets its own backend rule; some tests below stop or restart its server to force
     * failures or changed data.
     */
    @Rule
    public final AppHost.Backend backend = new AppHost.Backend();

    @Test
    public void homeFiltersReloadGridAndEveryChildPlays() throws Exception {
        AppHost.login();
        ClassRoomHomeActivity home = Robolectric.buildActivity(ClassRoomHomeActivity.class).setup().get();
        AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.video_grid);
        // With no filter set, the grid holds 18 videos.
        AppHost.waitFor(() -> grid.getAdapter().getCount() == 18);
        ViewGroup menu = (ViewGroup) home.findViewById(R.id.filtrate_menu);
        // popup(menu, 1) is the second filter tab's list; its first row lets that filter be
        // anything.
        ListView subjects = popup(menu, 1);
        AppHost.waitFor(() -> subjects.getAdapter().getCount() == 5);
        assertEquals("不限\n语文\n数学\n英语\n科学\n", names(subjects));

        // Position 2 of the subject list narrows the grid to 5 items, and the tab label takes the
        // chosen name. Then filter 2 at position 2 narrows it to 2.
        pick(menu, 1, 2);
        AppHost.waitFor(() -> grid.getAdapter().getCount() == 5);
        assertEquals("数学第1课", title(grid, 0));
        assertEquals("数学", tab(menu, 1));
        pick(menu, 2, 2);
        AppHost.waitFor(() -> grid.getAdapter().getCount() == 2);
        assertEquals("数学第2课", title(grid, 0));
        // Setting the subject back to position 0 leaves filter 2 in place, giving 8 instead of 18;
        // the tab label returns to its heading.
        pick(menu, 1, 0);
        AppHost.waitFor(() -> grid.getAdapter().getCount() == 8);
        assertEquals("学科", tab(menu, 1));

        // The second child (not VIP) reloads the grid, and still plays here.
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_change_child).getVisibility());
        RecyclerView children = (RecyclerView) home.findViewById(R.id.rv_change_child);
        AppHost.waitFor(() -> children.getChildCount() == 2);
        // Picking the second child hides the grid at once while it reloads, so GONE can be checked
        // before the wait.
        children.getChildAt(1).performClick();
        assertEquals(View.GONE, grid.getVisibility());
        AppHost.waitFor(() -> grid.getVisibility() == View.VISIBLE);
        // On this screen, a tap plays the video even for the child without VIP.
        grid.performItemClick(null, 1, 1);
        ClassroomPlayerActivity player = AppHost.next(ClassroomPlayerActivity.class);
        assertTrue(shadowOf(video(player)).getVideoPath().endsWith("/files/course-106.mp4"));

        home.findViewById(R.id.bar_img_right).performClick();
        WebPageActivity page = AppHost.next(WebPageActivity.class);
        assertEquals("版权引导", page.getIntent().getStringExtra("Title"));
    }

    @Test
    public void tabPlaysOnlyForVipChild() throws Exception {
        AppHost.login();
        // The same grid is placed in a bare host as the tab fragment, built by newInstance(1).
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ClassRoomFragment.newInstance(1)).commitNow();
        AdapterView<?> grid = (AdapterView<?>) host.findViewById(R.id.video_grid);
        AppHost.waitFor(() -> grid.getAdapter().getCount() == 18);
        assertTrue(PPTGApplication.getInstance().isVip());
        grid.performItemClick(null, 0, 0);
        AppHost.next(ClassroomPlayerActivity.class);

        RecyclerView children = (RecyclerView) host.findViewById(R.id.rv_change_child);
        AppHost.waitFor(() -> children.getChildCount() == 2);
        // Picking the second child changes the student id in the application to 2002. After the
        // reload, a tap shows the VIP toast instead of starting the player.
        children.getChildAt(1).performClick();
        assertEquals(2002, PPTGApplication.getInstance().getStudentId());
        AppHost.waitFor(() -> grid.getVisibility() == View.VISIBLE && grid.getAdapter().getCount() == 18);
        grid.performItemClick(null, 0, 0);
        assertEquals("VIP用户可免费享有该功能，您暂无此权限，请到探索页面了解更多信息", AppHost.toast());
    }

    @Test
    public void homeShowsEmptyForNoMatchAndErrorForARefusal() throws Exception {
        AppHost.login();
        ClassRoomHomeActivity home = Robolectric.buildActivity(ClassRoomHomeActivity.class).setup().get();
        AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.video_grid);
        View state = home.findViewById(android.R.id.empty);
        ViewGroup menu = (ViewGroup) home.findViewById(R.id.filtrate_menu);
        // The test waits for both the grid and the first filter's 4 rows, so pick on tab 0 has
        // rows to click.
        AppHost.waitFor(() -> grid.getAdapter().getCount() == 18 && popup(menu, 0).getAdapter().getCount() == 4);
        pick(menu, 1, 2);
        AppHost.waitFor(() -> grid.getAdapter().getCount() == 5);
        pick(menu, 2, 2);
        AppHost.waitFor(() -> grid.getAdapter().getCount() == 2);
        // The three filters together match nothing, so the grid is empty and the empty view shows
        // its no-data text.
        pick(menu, 0, 1);
        AppHost.waitFor(() -> grid.getAdapter().getCount() == 0);
        assertEquals("暂无数据\n", AppHost.texts(state));

        // A new server knows no session: the next filter is refused.
        backend.restart("", "");
        pick(menu, 0, 0);
        assertEquals("登录已失效，请重新登录", AppHost.toast());
        // The same empty view now shows the load-failure text instead.
        assertTrue(AppHost.texts(state).startsWith("加载失败"));
    }

    @Test
    public void homeWithoutSessionShowsServerMessage() throws Exception {
        // Without login, the first load is refused and the server's message is shown as a toast.
        Robolectric.buildActivity(ClassRoomHomeActivity.class).setup();
        assertEquals("登录已失效，请重新登录", AppHost.toast());
    }

    @Test
    public void defaultPageFillsThreeSectionsAndPlays() throws Exception {
        ClassRoomActivity page = Robolectric.buildActivity(ClassRoomActivity.class).setup().get();
        RecyclerView first = (RecyclerView) page.findViewById(R.id.rv_list_msjt);
        RecyclerView second = (RecyclerView) page.findViewById(R.id.rv_list_kthf);
        ListView online = (ListView) page.findViewById(R.id.class_video_list);
        // The online list must have 4 rows and the first section some children before their texts
        // are read.
        AppHost.waitFor(() -> online.getAdapter().getCount() == 4 && first.getChildCount() > 0);
        assertTrue(AppHost.texts(first).startsWith("语文第1课\n"));
        assertTrue(AppHost.texts(second).startsWith("数学第1课\n"));
        // The row view is built from the adapter with no recycled view, so its text can be read
        // without layout.
        assertTrue(AppHost.texts(online.getAdapter().getView(0, null, online)).startsWith("英语第1课\n主讲:刘老师\n"));

        // The first item of the second section plays course 102, and online row 1 plays course
        // 107.
        second.getChildAt(0).performClick();
        ClassroomPlayerActivity player = AppHost.next(ClassroomPlayerActivity.class);
        assertTrue(shadowOf(video(player)).getVideoPath().endsWith("/files/course-102.mp4"));
        online.performItemClick(null, 1, 1);
        player = AppHost.next(ClassroomPlayerActivity.class);
        assertTrue(shadowOf(video(player)).getVideoPath().endsWith("/files/course-107.mp4"));
    }

    @Test
    public void freeCoursesShowNoticeAndPlay() throws Exception {
        ExperienceClassActivity exp = Robolectric.buildActivity(ExperienceClassActivity.class).setup().get();
        AdapterView<?> grid = (AdapterView<?>) exp.findViewById(R.id.video_grid);
        AppHost.waitFor(() -> grid.getAdapter().getCount() > 0);
        assertEquals("免费#语文第1课\n", AppHost.texts(grid.getAdapter().getView(0, null, grid)));
        // The latest dialog is the notice shown when the free courses open; its first button
        // closes it.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(notice.getWindow().getDecorView()).contains("该课程为免费的体验课程"));
        notice.findViewById(R.id.dialog_alert_button1).performClick();
        assertFalse(notice.isShowing());

        grid.performItemClick(null, 0, 0);
        ClassroomPlayerActivity player = AppHost.next(ClassroomPlayerActivity.class);
        assertTrue(shadowOf(video(player)).getVideoPath().endsWith("/files/course-101.mp4"));
    }

    @Test
    public void freeCoursesShowEmptyOrErrorView() throws Exception {
        // With the server stopped before the screen is created, the load fails and the empty view
        // shows the failure text.
        backend.server.stop();
        ExperienceClassActivity exp = Robolectric.buildActivity(ExperienceClassActivity.class).setup().get();
        View state = exp.findViewById(android.R.id.empty);
        AppHost.waitFor(() -> AppHost.texts(state).startsWith("加载失败"));

        // A new server is started with the two given strings, setting public to false as the
        // strings read. The free list then comes back empty and the no-data text shows.
        backend.server = AppHost.startServer("\"public\": true", "\"public\": false");
        exp = Robolectric.buildActivity(ExperienceClassActivity.class).setup().get();
        View empty = exp.findViewById(android.R.id.empty);
        AppHost.waitFor(() -> AppHost.texts(empty).equals("暂无数据\n"));
    }

    @Test
    public void playerPlaysTheUrlAndClosesAtTheEnd() throws Exception {
        ClassVideoModle modle = new ClassVideoModle();
        modle.setVideo("http://127.0.0.1:" + backend.server.port() + "/files/course-101.mp4");
        // The player reads its video from the ClassVideoModle extra under that key.
        Intent intent = new Intent().putExtra("ClassVideoModle", modle);
        ClassroomPlayerActivity player = Robolectric.buildActivity(ClassroomPlayerActivity.class, intent).setup().get();
        VideoView view = video(player);
        assertEquals(modle.getVideo(), shadowOf(view).getVideoPath());
        // The test calls the completion listener directly, with a null player, as at the end of
        // playback, and the activity must finish.
        shadowOf(view).getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
    }

    /** The drop-down list of one filter tab. */
    private static ListView popup(ViewGroup menu, int tab) {
        // The menu's child 1 holds the drop-down lists from index 2 on, so tab 0 is child 2 and
        // tab 1 is child 3.
        return (ListView) ((ViewGroup) menu.getChildAt(1)).getChildAt(2 + tab);
    }

    private static String tab(ViewGroup menu, int tab) {
        // The menu's child 0 holds the tab headers; trim drops the newline that ends the text.
        return AppHost.texts(((ViewGroup) menu.getChildAt(0)).getChildAt(tab)).trim();
    }

    /** Opens a filter tab and taps one of its entries. */
    private static void pick(ViewGroup menu, int tab, int position) {
        ((ViewGroup) menu.getChildAt(0)).getChildAt(tab).performClick();
        // The row view passed to the click is built from the adapter, and the position is also
        // used as the id.
        ListView list = popup(menu, tab);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * Joins the texts of every row, each built from the adapter, in order.
     */
    private static String names(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(AppHost.texts(list.getAdapter().getView(i, null, list)));
        }
        return sb.toString();
    }

    private static String title(AdapterView<?> grid, int position) {
        // Each grid item is a ClassVideoModle, so the title comes from the data, not the cell's
        // view.
        return ((ClassVideoModle) grid.getAdapter().getItem(position)).getTitle();
    }

    private static VideoView video(Activity player) {
        // The VideoView is the first child of the player container.
        return (VideoView) ((ViewGroup) player.findViewById(R.id.video_player)).getChildAt(0);
    }
}
