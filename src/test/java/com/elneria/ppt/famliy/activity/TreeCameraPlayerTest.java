/*
 * Robolectric tests that build the camera tree, the second platform's player and the ad player,
 * then drive them through clicks, dialogs and lifecycle calls. Each test runs after
 * AppHost.login() and with the backend rule active. List row counts and view states are polled
 * with AppHost.waitFor instead of being read at once. The player tests share one intent recipe:
 * player() wraps an HKCameraModle in the "HKCameraModle" extra, and play() also sets the activity
 * up.
 */
package com.elneria.ppt.famliy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.app.libs.bean.HKCameraModle;
import com.app.libs.bean.NodeModle;
import com.elneria.ppt.famliy.AppHost;
import com.elneria.ppt.famliy.R;
import com.renrelia.PlayActivity2;
import com.vss.mdklogic.LogicJni;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

/** The camera tree, the second platform's player and the ad player, each started by intent. */
@RunWith(RobolectricTestRunner.class)
public class TreeCameraPlayerTest {

    @Rule
    public final AppHost.Backend backend = new AppHost.Backend();

    @Before
    public void setUp() throws Exception {
        AppHost.login();
    }

    @Test
    public void treeOpensAndClosesNodesAndALeafOpensItsCameras() throws Exception {
        TreeCameraActivity tree = Robolectric.buildActivity(TreeCameraActivity.class).setup().get();
        final ListView list = (ListView) tree.findViewById(R.id.tree_list);
        // Worked trace: two top rows at first. Clicking row 0 (东城区) adds 阳光小学 and 春苗幼儿园, giving 4
        // rows. Clicking row 1 (阳光小学) adds its two classes, giving 6.
        AppHost.waitFor(() -> list.getChildCount() == 2);
        click(list, 0);
        AppHost.waitFor(() -> list.getChildCount() == 4);
        click(list, 1);
        AppHost.waitFor(() -> list.getChildCount() == 6);
        assertEquals("东城区\n阳光小学\n一年级1班\n三年级2班\n春苗幼儿园\n西城区\n", AppHost.texts(list));
        // Row 2 is the class 一年级1班, a leaf. Clicking it opens CameraList2Activity instead of
        // expanding, and the node with id 301 is passed in the "NodeModle" extra.
        click(list, 2);
        CameraList2Activity cameras = AppHost.next(CameraList2Activity.class);
        assertEquals(301, ((NodeModle) cameras.getIntent().getSerializableExtra("NodeModle")).getNodeId());
        // Collapsing 东城区 also hides the still-open 阳光小学 rows, so the count falls straight back to
        // 2.
        click(list, 0);
        AppHost.waitFor(() -> list.getChildCount() == 2);
    }

    @Test
    public void playerStartsTheStreamShowsTheAdAndStopsThroughItsExitDialog() throws Exception {
        final PlayActivity2 player = play("dev-301");
        // The progress bar leaving is taken as the sign that the stream has started.
        AppHost.waitFor(() -> player.findViewById(R.id.liveProgressBar).getVisibility() == View.GONE);
        assertEquals("一年级1班教室", ((TextView) player.findViewById(R.id.title)).getText().toString());
        final TextView left = (TextView) player.findViewById(R.id.tv_left_time);
        // The left-time text turning to one that starts with "广告" marks the ad phase.
        AppHost.waitFor(() -> left.getText().toString().startsWith("广告"));
        player.findViewById(R.id.back).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("确定要退出吗?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 0: the SDK stopped the stream it had started
        assertEquals("停止视频成功0", AppHost.toast());
        assertTrue(player.isFinishing());
    }

    @Test
    public void playerDestroyedWithoutAnExitStopsItsStream() throws Exception {
        ActivityController<PlayActivity2> controller = player("dev-301").setup();
        AppHost.waitFor(() -> controller.get().findViewById(R.id.liveProgressBar).getVisibility() == View.GONE);
        // The back button and exit dialog are never used here, so only the lifecycle calls can
        // have stopped the stream.
        controller.pause().stop().destroy();
        // The handle before a new one is this player's: it is stopped already.
        LogicJni sdk = LogicJni.instance();
        assertEquals(-1, sdk.MDK_StopRealplay(sdk.MDK_StartRealplay("dev-301", 1, 0, true, 0) - 1));
    }

    @Test
    public void playerWithoutDeviceIdTellsAndCloses() throws Exception {
        // An empty device id makes the start request fail with -1, which the player reports in a
        // toast before finishing itself.
        PlayActivity2 player = play("");
        assertEquals("请求播放失败 error ：-1", AppHost.toast());
        assertTrue(player.isFinishing());
    }

    @Test
    public void adPlayerPlaysItsVideo() throws Exception {
        TestAdPlayer ad = Robolectric.buildActivity(TestAdPlayer.class).setup().get();
        ShadowVideoView video = shadowOf((VideoView) ad.findViewById(R.id.ad_view));
        // The ad's path is fixed, and after setup the shadow records the video as started.
        assertEquals("http://app-server.example:81/vedio/publicAdv.mp4", video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    /**
     * Returns the activity already through setup, for tests that only need the finished screen.
     */
    private static PlayActivity2 play(String deviceId) {
        return player(deviceId).setup().get();
    }

    /**
     * The camera name becomes the player's title, as the playback test checks, and the channel
     * number is always 1. The controller is returned unstarted so a test can run the lifecycle
     * itself.
     */
    private static ActivityController<PlayActivity2> player(String deviceId) {
        HKCameraModle camera = new HKCameraModle();
        camera.setCameraName("一年级1班教室");
        camera.setSzDeviceId(deviceId);
        camera.setnChlNum(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity2.class)
                .putExtra("HKCameraModle", camera);
        return Robolectric.buildActivity(PlayActivity2.class, intent);
    }

    private static void click(ListView list, int position) {
        // getChildAt indexes the rows that are laid out, so it matches the adapter position only
        // while the list shows its top. The position is also passed as the row id.
        list.performItemClick(list.getChildAt(position), position, position);
    }
}
