/*
 * Drives the student details screen, the attendance list and the profile screen, after setUp has
 * called AppHost.login. NATIVE graphics mode is set so that decoded bitmaps keep their real pixels
 * for the avatar colour check. Image flows are played out by hand: a test reads the picker or crop
 * intent the screen started and feeds a result back with receiveResult. For failure cases the
 * backend's next answer is replaced with backend.answer and restored with backend.back. Outcomes
 * are read from the backend's tables through row(), or by downloading the uploaded file.
 */
package com.elneria.ppt.famliy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.libs.bean.CheckRecodeBean;
import com.app.libs.bean.ChildVipModle;
import com.elneria.ppt.famliy.AppHost;
import com.elneria.ppt.famliy.PPTGApplication;
import com.elneria.ppt.famliy.R;
import com.elneria.ppt.famliy.activity.StudentMessage.SudentsMessage;
import com.elneria.ppt.famliy.activity.checkWork.CheckWorkActivity;
import com.elneria.ppt.famliy.activity.user.Person_main_activity;
import com.elneria.ppt.famliy.config.AppDBConfig;
import com.elneria.ppt.gardener.bean.MessageBean;
import com.elneria.ppt.famliy.views.pulltorefresh.PullToRefreshListView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;

import me.nereo.multi_image_selector.MultiImageSelector;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Student details, attendance and the profile, each opened by intent as nothing in the app starts them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StudentProfileTest {

    @Rule
    public final AppHost.Backend backend = new AppHost.Backend();

    @Before
    public void setUp() throws Exception {
        AppHost.login();
    }

    @Test
    public void studentDetailsShowAndNewPortraitIsSaved() throws Exception {
        ChildVipModle vip = new ChildVipModle();
        // The screen loads the student whose id is passed in the vipModle extra, here 2001.
        vip.setStudentId("2001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SudentsMessage.class).putExtra("vipModle", vip);
        final SudentsMessage screen = Robolectric.buildActivity(SudentsMessage.class, intent).setup().get();
        // The details arrive after setup, so the test polls for the sex field before reading the
        // others.
        AppHost.waitFor(() -> "男".equals(text(screen, R.id.sex_name)));
        assertEquals("李小明", text(screen, R.id.student_name));
        assertEquals("S2001", text(screen, R.id.code));
        assertEquals("C88012001", text(screen, R.id.parent_name));
        AppHost.waitFor(() -> screen.findViewById(R.id.example_layout).getVisibility() == View.VISIBLE);
        assertEquals("请上传正面免冠、光线充足的孩子照片", text(screen, R.id.explame_text));

        // Storage is granted first. Without it, the tap only asks for the permission, as the last
        // test shows.
        grantStorage();
        screen.findViewById(R.id.iv_face_add).performClick();
        File photo = photo(0xFF00C000);
        ShadowActivity host = shadowOf(screen);
        ShadowActivity.IntentForResult pick = host.getNextStartedActivityForResult();
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The picker's answer holds one path, and the screen then starts a crop action for that
        // file.
        host.receiveResult(pick.intent, Activity.RESULT_OK, picked(photo));
        ShadowActivity.IntentForResult crop = host.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The screen reads the cropped image from the crop intent's EXTRA_OUTPUT, so the original
        // photo is copied there in place of a real crop.
        Files.copy(photo.toPath(), new File(out.getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // The first upload is answered with an error status. The test then only waits for the wait
        // dialog to close before retrying.
        backend.answer(200, "{\"status\":0,\"error\":{\"code\":1,\"message\":\"稍后再试\"}}");
        host.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        final Dialog failed = ShadowDialog.getLatestDialog();
        AppHost.waitFor(() -> !failed.isShowing());
        backend.back();
        // With the normal answer back, the same crop result shows the new face, and the upload
        // finishes.
        host.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.show_face_layout).getVisibility());
        final Dialog wait = ShadowDialog.getLatestDialog();
        AppHost.waitFor(() -> !wait.isShowing());

        screen.findViewById(R.id.bar_txt_right).performClick();
        AppHost.waitFor(screen::isFinishing);
        String url = (String) row("students", "studentId", 2001).get("portraitUrl");
        // Finishing stores a portrait URL for an uploaded file. Its downloaded bytes must equal
        // the photo's bytes, so the file went up unchanged.
        assertTrue(url, url.contains("/files/upload-"));
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(Arrays.equals(Files.readAllBytes(photo.toPath()), in.readAllBytes()));
        }
    }

    @Test
    public void studentDetailsNotLoadedStayOpenOnFinishAndTakeAPhoneNumber() throws Exception {
        ChildVipModle vip = new ChildVipModle();
        vip.setStudentId("2001");
        // A 500 with an empty body shows "网络出错500", and the details stay unloaded.
        backend.answer(500, "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SudentsMessage.class).putExtra("vipModle", vip);
        SudentsMessage screen = Robolectric.buildActivity(SudentsMessage.class, intent).setup().get();
        assertEquals("网络出错500", AppHost.toast());
        // While the details are unloaded, the finish button leaves the screen open.
        screen.findViewById(R.id.bar_txt_right).performClick();
        assertFalse(screen.isFinishing());
        // A MessageBean of type 5 carrying a number makes that number appear on the screen.
        screen.onMessage(new MessageBean(5, "13900000002"));
        assertTrue(AppHost.texts(screen.findViewById(android.R.id.content)).contains("13900000002"));

        // Loaded, finishing without a new photo keeps the portrait.
        backend.back();
        SudentsMessage loaded = Robolectric.buildActivity(SudentsMessage.class, intent).setup().get();
        AppHost.waitFor(() -> "男".equals(text(loaded, R.id.sex_name)));
        loaded.findViewById(R.id.bar_txt_right).performClick();
        AppHost.waitFor(loaded::isFinishing);
        // A finish with no new photo leaves the stored portrait at student-2001.png.
        assertTrue(((String) row("students", "studentId", 2001).get("portraitUrl")).endsWith("/files/student-2001.png"));
    }

    @Test
    public void attendancePagesDownAndUpAndOpensSnapshot() throws Exception {
        CheckWorkActivity screen = Robolectric.buildActivity(CheckWorkActivity.class).setup().get();
        PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.list_check);
        // Inside the pull view, child 0 is the header, child 1 the list and child 2 the load-more
        // footer.
        final ListView list = (ListView) pull.getChildAt(1);
        // The first page holds 10 records across its grouped items.
        AppHost.waitFor(() -> records(list) == 10 && list.getChildCount() > 0);
        String first = AppHost.texts(list.getChildAt(0));
        assertTrue(first, first.contains("李小明") && first.contains(AppHost.PHONE));

        TextView up = (TextView) pull.getChildAt(2);
        // After a failed load, the footer goes back to its "上拉加载更多" text, so it can be tapped
        // again.
        backend.answer(500, "");
        up.performClick();
        AppHost.waitFor(() -> "上拉加载更多".equals(up.getText().toString()));
        // An error status shows the server's message as a toast.
        backend.answer(200, "{\"status\":0,\"error\":{\"code\":1,\"message\":\"稍后再试\"}}");
        up.performClick();
        assertEquals("稍后再试", AppHost.toast());
        backend.back();
        up.performClick();
        // A successful load adds 8 records, giving 18. Tapping the header then reloads the first
        // page, back to 10.
        AppHost.waitFor(() -> records(list) == 18);
        pull.getChildAt(0).performClick();
        AppHost.waitFor(() -> records(list) == 10);

        // The first record's image opens PicViewActivity with that record's screen image URL as
        // pic_url.
        firstRecordView(list).findViewById(R.id.author_ic).performClick();
        PicViewActivity pic = AppHost.next(PicViewActivity.class);
        assertEquals(firstRecord(list).getScreenImageUrl(), pic.getIntent().getStringExtra("pic_url"));
    }

    @Test
    public void likeIsStoredAndComplaintNeedsText() throws Exception {
        CheckWorkActivity screen = Robolectric.buildActivity(CheckWorkActivity.class).setup().get();
        final ListView list = (ListView) ((ViewGroup) screen.findViewById(R.id.list_check)).getChildAt(1);
        AppHost.waitFor(() -> list.getChildCount() > 0);
        View record = firstRecordView(list);
        long id = firstRecord(list).getId();

        // A status of 0 with nothing else is rejected with "服务器下发非法数据".
        backend.answer(200, "{\"status\":0}");
        record.findViewById(R.id.like_linear).performClick();
        assertEquals("服务器下发非法数据", AppHost.toast());
        backend.back();
        record.findViewById(R.id.like_linear).performClick();
        assertEquals("操作成功", AppHost.toast());
        // A stored like has operatorType 1 and is keyed by the record's attendance id.
        assertEquals(1L, ((Number) row("likes", "attendanceId", id).get("operatorType")).longValue());

        record.findViewById(R.id.linear_tucao).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("   ");
        // Blank text is refused with a toast, and the dialog stays open.
        dialog.findViewById(R.id.btn_dialog_right).performClick();
        assertEquals("吐槽内容不能为空？", AppHost.toast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.edit_text)).setText(" 拍得太暗了 ");
        dialog.findViewById(R.id.btn_dialog_right).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("操作成功", AppHost.toast());
        // The complaint is stored trimmed, with operatorType 2.
        assertEquals("拍得太暗了", row("likes", "operatorType", 2).get("dissContent"));
    }

    @Test
    public void profileShowsUserAndNewAvatarAfterLoggingInAgain() throws Exception {
        final Person_main_activity screen = Robolectric.buildActivity(Person_main_activity.class).setup().get();
        assertEquals("李小明", text(screen, R.id.nick_name));
        assertEquals("VIP", text(screen, R.id.grander_class));
        assertEquals(AppHost.PHONE, text(screen, R.id.phone_number));

        grantStorage();
        screen.findViewById(R.id.ln_personal_info_avatar).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // The avatar is uploaded straight from the picked file, with no crop step.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, picked(photo(0xFF00C000)));
        assertEquals("头像修改成功", AppHost.toast());
        final String url = (String) row("users", "userId", 1001).get("headPortraitUrl");
        assertTrue(url, url.contains("/files/upload-"));
        // The test polls until the login user's head portrait URL matches the new upload. The
        // stored zhinuoName is then checked as well.
        AppHost.waitFor(() -> url.equals(PPTGApplication.getInstance().getLoginUserModle().getUserModle().getHeadPortraitUrl()));
        assertEquals("zn1001", RuntimeEnvironment.getApplication().getSharedPreferences(AppDBConfig.ConfigName, 0).getString("zhinuoName", null));
        final ImageView avatar = (ImageView) screen.findViewById(R.id.ic_author);
        // Pixel (2, 2) must have the photo's green colour, so the avatar really shows the new
        // image.
        AppHost.waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(2, 2) == 0xFF00C000);
    }

    @Test
    public void pickingWithoutStoragePermissionOnlyAsksForIt() throws Exception {
        Person_main_activity screen = Robolectric.buildActivity(Person_main_activity.class).setup().get();
        screen.findViewById(R.id.ln_personal_info_avatar).performClick();
        // The tap starts request 101 and nothing else. The last permission asked for is storage
        // read.
        assertEquals(101, shadowOf(screen).getNextStartedActivityForResult().requestCode);
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** A solid 64x64 PNG, as a gallery file. */
    private static File photo(int argb) throws Exception {
        // Every pixel is set to the one colour, so any pixel of the decoded image can be compared
        // against it.
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, argb);
            }
        }
        // A temp file stands in for a gallery image.
        File file = File.createTempFile("photo", ".png");
        ImageIO.write(image, "png", file);
        return file;
    }

    /** The picker's answer holding one path. */
    private static Intent picked(File photo) {
        return new Intent().putStringArrayListExtra(MultiImageSelector.EXTRA_RESULT, new ArrayList<>(Arrays.asList(photo.getPath())));
    }

    /**
     * Each adapter item groups several records, so the records are summed across all items.
     */
    private static int records(ListView list) {
        int n = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            n += ((CheckRecodeBean.ServiceResponseBean.ContentBean) list.getAdapter().getItem(i)).getRecords().size();
        }
        return n;
    }

    /**
     * The first record of the first group.
     */
    private static CheckRecodeBean.ServiceResponseBean.ContentBean.RecordsBean firstRecord(ListView list) {
        return ((CheckRecodeBean.ServiceResponseBean.ContentBean) list.getAdapter().getItem(0)).getRecords().get(0);
    }

    private static View firstRecordView(ListView list) {
        // The first record's view is the first child of group 0's add_item_child container.
        return ((ViewGroup) list.getChildAt(0).findViewById(R.id.add_item_child)).getChildAt(0);
    }

    /** The first row of a table of the stand-in's store whose key holds the value. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> row(String table, String key, long value) throws Exception {
        for (Object o : backend.table(table)) {
            Map<String, Object> row = (Map<String, Object>) o;
            // The value is compared as a long, so stored Integer and Long values both match. A
            // missing row fails the test with the table, key and value.
            if (row.get(key) instanceof Number && ((Number) row.get(key)).longValue() == value) {
                return row;
            }
        }
        throw new AssertionError("no " + table + " with " + key + " " + value);
    }
}
