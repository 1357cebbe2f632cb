/*
 * Drives three publishing screens under Robolectric: the recipient picker, the text input screen
 * and the read status list. Each test builds its screen directly, clicks its views and reads the
 * outcome from the activity's shadow, using the result code and the "List" or "Content" extra of
 * the result intent. The recipient tests call AppHost.login first and wait for the list to fill
 * before clicking. Screens that ask before closing are answered through clickDialog, which checks
 * the alert's question and button label before tapping.
 */
package com.elneria.ppt.famliy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.libs.bean.RecipientModle;
import com.elneria.ppt.famliy.AppHost;
import com.elneria.ppt.famliy.R;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The publishing screens started by intent: recipients, text input and read status. */
@RunWith(RobolectricTestRunner.class)
public class PublishingScreensTest {

    @Rule
    public final AppHost.Backend backend = new AppHost.Backend();

    @Test
    public void recipientsSelectAndSend() throws Exception {
        AppHost.login();
        RecipientAcitivity screen = Robolectric.buildActivity(RecipientAcitivity.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.list_view);
        // The rows are only there once the recipient request has answered, so the texts are read
        // after polling for both rows rather than straight after setup.
        AppHost.waitFor(() -> list.getChildCount() == 2);
        assertEquals("阳光小学 一年级1班\n春苗幼儿园 大班\n", AppHost.texts(list));

        // Sending with nothing chosen shows a toast, and the screen is not finished.
        screen.findViewById(R.id.bar_txt_right).performClick();
        assertEquals("请至少选择一个发布对象", AppHost.toast());

        ImageView all = (ImageView) screen.findViewById(R.id.iv_select);
        // The select-all icon follows the rows. Tapping it turns on every row and shows
        // btn_recipient_f. Clearing row 0 drops it to btn_recipient, and choosing row 0 again
        // brings it back.
        all.performClick();
        assertEquals(R.drawable.btn_recipient_f, shadowOf(all.getDrawable()).getCreatedFromResId());
        shadowOf(list).performItemClick(0);
        assertEquals(R.drawable.btn_recipient, shadowOf(all.getDrawable()).getCreatedFromResId());
        shadowOf(list).performItemClick(0);
        assertEquals(R.drawable.btn_recipient_f, shadowOf(all.getDrawable()).getCreatedFromResId());
        // The second tap on select-all clears every row, so after row 1 is chosen exactly one
        // recipient is sent, with orgId 303.
        all.performClick();
        shadowOf(list).performItemClick(1);

        screen.findViewById(R.id.bar_txt_right).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The chosen recipients come back as a serializable list under "List", which is why the
        // elements are cast one by one.
        List<?> picked = (List<?>) shadowOf(screen).getResultIntent().getSerializableExtra("List");
        assertEquals(1, picked.size());
        assertEquals(303, ((RecipientModle) picked.get(0)).getOrgId());
    }

    @Test
    public void recipientsBackWithSelectionAsks() throws Exception {
        AppHost.login();
        // The same flow runs twice. Pass 0 answers "是" and expects the screen to close with no
        // result intent. Pass 1 answers "否" and expects the screen to close with the one chosen
        // row in "List".
        for (int button = 0; button < 2; button++) {
            RecipientAcitivity screen = Robolectric.buildActivity(RecipientAcitivity.class).setup().get();
            final ListView list = (ListView) screen.findViewById(R.id.list_view);
            AppHost.waitFor(() -> list.getChildCount() == 2);
            shadowOf(list).performItemClick(0);
            screen.findViewById(R.id.bar_img_left).performClick();
            // With a row chosen, back does not close the screen at once; it waits for the answer
            // to the question.
            assertTrue(!screen.isFinishing());
            clickDialog(button == 0 ? "是" : "否", "是否放弃选择对象?");
            assertTrue(screen.isFinishing());
            Intent result = shadowOf(screen).getResultIntent();
            if (button == 0) {
                assertNull(result);
            } else {
                assertEquals(1, ((List<?>) result.getSerializableExtra("List")).size());
            }
        }
    }

    @Test
    public void inputCountsAndSends() throws Exception {
        InputContentActivity screen = Robolectric.buildActivity(InputContentActivity.class).setup().get();
        TextView left = (TextView) screen.findViewById(R.id.tv_left_num);
        // The counter counts down from 2000 by the text's length. "明天请假" has 4 characters, so it
        // reads 2000 - 4 = 1996.
        assertEquals("还可以输入2000个字", left.getText().toString());

        // Sending with empty text shows a toast instead of returning a result.
        screen.findViewById(R.id.bar_txt_right).performClick();
        assertEquals("请输入内容!", AppHost.toast());

        EditText edit = (EditText) screen.findViewById(R.id.et_content);
        edit.setText("明天请假");
        assertEquals("还可以输入1996个字", left.getText().toString());
        screen.findViewById(R.id.bar_txt_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("明天请假", shadowOf(screen).getResultIntent().getStringExtra("Content"));
    }

    @Test
    public void inputBackWithTextAsks() throws Exception {
        InputContentActivity screen = Robolectric.buildActivity(InputContentActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_content)).setText("草稿");
        screen.findViewById(R.id.bar_img_left).performClick();
        // Answering "否" to the discard question still closes the screen, and the draft is returned
        // under "Content".
        clickDialog("否", "是否放弃输入内容?");
        assertTrue(screen.isFinishing());
        assertEquals("草稿", shadowOf(screen).getResultIntent().getStringExtra("Content"));
    }

    @Test
    public void readStatusOpensWithTitleAndList() throws Exception {
        ReadStatusActivity screen = Robolectric.buildActivity(ReadStatusActivity.class).setup().get();
        assertEquals("阅读状态", ((TextView) screen.findViewById(R.id.bar_title_txt)).getText().toString());
        // The read status list opens empty, with a count of 0, and back closes it.
        assertEquals(0, ((ListView) screen.findViewById(R.id.list_read_status)).getCount());
        screen.findViewById(R.id.bar_img_left).performClick();
        assertTrue(screen.isFinishing());
    }

    /** Taps the open alert's button with this text, after checking what it asks. */
    private static void clickDialog(String button, String content) {
        // The latest dialog is the one the back tap just opened. It must be showing, and it must
        // ask the given question.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(content, ((TextView) dialog.findViewById(R.id.dialog_alert_content)).getText().toString());
        // "是" is expected on button1 and any other answer on button2. The label check catches a
        // swapped mapping, and after the tap the dialog must be dismissed.
        TextView b = (TextView) dialog.findViewById("是".equals(button) ? R.id.dialog_alert_button1 : R.id.dialog_alert_button2);
        assertEquals(button, b.getText().toString());
        b.performClick();
        assertTrue(!dialog.isShowing());
    }
}
