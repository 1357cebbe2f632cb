/*
 * Drives the gift-pack and VIP screens under Robolectric against AppHost's backend, reaching most
 * screens by tapping a row of the main screen's "my" tab. Each gift page is a fragment tagged "0",
 * "1" or "2". Its root view is a ListView with a header and a footer, so the helpers shift
 * positions by one and read counts from the wrapped adapter. Web links go straight to each web
 * view's client, and activity results are handed back by hand through the shadows. Every test logs
 * in first, and tearDown restores the release flag that one test lowers.
 */
package com.elneria.ppt.famliy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.libs.comm.ApiConfig;
import com.elneria.ppt.famliy.AppHost;
import com.elneria.ppt.famliy.R;
import com.elneria.ppt.famliy.fragment.GiftFragment;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Gift packs and VIP from the "my" tab: the three gift pages, the QR code, buying VIP, the VIP records. */
@RunWith(RobolectricTestRunner.class)
public class GiftsVipTest {

    /**
     * Backend rule; tests that call restart with a pair of texts log in again right after, so the
     * app works against the restarted data.
     */
    @Rule
    public final AppHost.Backend backend = new AppHost.Backend();

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one starts from a fresh login.
        AppHost.login();
    }

    @After
    public void tearDown() {
        // Puts back the flag that the JoinMember test sets to false, so later tests do not run
        // with it lowered.
        ApiConfig.isRelease = true;
    }

    @Test
    public void giftPagesListEachStateAndPageBy20() throws Exception {
        MyOwnGifts gifts = fromMyTab(R.id.view_my_sugar, MyOwnGifts.class);
        // The segment texts come back one per line, in order: unused, used, expired.
        assertEquals("未使用\n已使用\n已过期\n", AppHost.texts(gifts.findViewById(R.id.segment_control)));
        ListView unused = page(gifts, 0);
        // A first page holds 20 rows; the footer loads the next page, which adds one row (21 in
        // all) and hides the footer.
        AppHost.waitFor(() -> rows(unused) == 20);
        footer(unused).performClick();
        AppHost.waitFor(() -> rows(unused) == 21);
        assertEquals(View.GONE, footer(unused).getVisibility());
        // Tapping the header reloads from the first page, dropping back to 20 rows and showing the
        // footer again.
        header(unused).performClick();
        AppHost.waitFor(() -> rows(unused) == 20);
        assertEquals(View.VISIBLE, footer(unused).getVisibility());

        ViewGroup segments = (ViewGroup) gifts.findViewById(R.id.segment_control);
        // Tapping segment 1 brings up the fragment tagged "1"; page() waits until it has a view
        // before its rows are read.
        segments.getChildAt(1).performClick();
        ListView used = page(gifts, 1);
        AppHost.waitFor(() -> rows(used) == 2);
        // A row's texts read name, value and a yyyy-MM-dd date, one per line; row() skips the
        // header, so index 0 is the first data row.
        assertTrue(AppHost.texts(row(used, 0)).matches("文具礼包\n价值39元\n\\d{4}-\\d\\d-\\d\\d\n"));
        segments.getChildAt(2).performClick();
        ListView expired = page(gifts, 2);
        AppHost.waitFor(() -> rows(expired) == 2);
        assertTrue(AppHost.texts(row(expired, 0)).matches("亲子门票\n价值88元\n\\d{4}-\\d\\d-\\d\\d\n"));
    }

    @Test
    public void unusedGiftOpensItsQrCodeAndItsDetailPage() throws Exception {
        MyOwnGifts gifts = fromMyTab(R.id.view_my_sugar, MyOwnGifts.class);
        ListView unused = page(gifts, 0);
        AppHost.waitFor(() -> rows(unused) == 20);
        View row = row(unused, 0);
        // A row has two tap targets: layout_bg opens the QR code and layout_left opens the detail
        // page.
        row.findViewById(R.id.layout_bg).performClick();
        GiftQRCodeActivity qr = AppHost.next(GiftQRCodeActivity.class);
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
        // The QR image is decoded back to text: its ARGB pixels feed ZXing's RGBLuminanceSource,
        // HybridBinarizer turns them into black and white, and QRCodeReader must read "6001" for
        // the first unused gift.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        assertEquals("6001", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());

        row.findViewById(R.id.layout_left).performClick();
        WebPageActivity detail = AppHost.next(WebPageActivity.class);
        assertEquals("绘本礼包", ((TextView) detail.findViewById(R.id.bar_title_txt)).getText().toString());
        // The detail screen is a web page whose Url extra ends with the gift id 600 and whose
        // title bar shows the gift name.
        assertTrue(detail.getIntent().getStringExtra("Url").endsWith("/gift/giftDetail.html?id=600"));
    }

    @Test
    public void recreatedGiftScreenShowsOneFirstPage() throws Exception {
        // setup() runs the activity up to resumed, so the first page fragment exists before
        // recreate().
        ActivityController<MyOwnGifts> gifts = Robolectric.buildActivity(MyOwnGifts.class).setup();
        page(gifts.get(), 0);
        // After recreation the fragment manager must hold exactly one fragment: the restored first
        // page, with no second copy added beside it.
        gifts.recreate();
        ListView unused = page(gifts.get(), 0);
        AppHost.waitFor(() -> rows(unused) == 20);
        assertEquals(1, gifts.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void restoredGiftPageKeepsItsOwnFilter() throws Exception {
        // A bare FragmentActivity hosts two GiftFragments, tagged "0" for filter 0 and "2" for
        // filter 2, so restoring is checked without MyOwnGifts.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, GiftFragment.newInstance(0), "0")
                .add(android.R.id.content, GiftFragment.newInstance(2), "2").commitNow();
        // After recreate, the fragment tagged "0" must still load the 20-row unused first page,
        // not the two rows the expired filter lists.
        host.recreate();
        ListView unused = page(host.get(), 0);
        AppHost.waitFor(() -> rows(unused) == 20);
    }

    @Test
    public void joinMemberLinkBuysVipForPickedChildWithGiftsButNothingIsPaid() throws Exception {
        // Restarts the backend with the second text in place of the first, giving the account a
        // third child id; the login is then repeated.
        backend.restart("\"children\": [2001, 2002]", "\"children\": [2001, 2002, 2003]");
        AppHost.login();
        // Lowered so that the app writes the "applog" debug lines that log() reads further down.
        ApiConfig.isRelease = false;
        WebPageActivity faq = fromMyTab(R.id.view_faq, WebPageActivity.class);
        // The FAQ page's JoinMember link opens the VIP purchase screen.
        link(faq, "kzaction://com.elneria.action/JoinMember");
        final OpenVipActivity vip = AppHost.next(OpenVipActivity.class);
        // The first child shown is 李小红; price and both dates are filled in once the screen's data
        // has arrived.
        AppHost.waitFor(() -> "李小红".equals(text(vip, R.id.tv_vip_child)));
        assertEquals("99元", text(vip, R.id.tv_vip_price));
        assertTrue(text(vip, R.id.tv_start_time).length() > 0 && text(vip, R.id.tv_end_time).length() > 0);

        // Children are picked in a dialog tagged "actionSheet"; in its first group, the button at
        // index 1 selects 张浩.
        vip.findViewById(R.id.layout_select_child).performClick();
        AppHost.waitFor(() -> vip.getSupportFragmentManager().findFragmentByTag("actionSheet") != null);
        DialogFragment sheet = (DialogFragment) vip.getSupportFragmentManager().findFragmentByTag("actionSheet");
        ViewGroup buttons = (ViewGroup) sheet.getDialog().findViewById(android.R.id.content);
        ((ViewGroup) buttons.getChildAt(0)).getChildAt(1).performClick();
        assertEquals("张浩", text(vip, R.id.tv_vip_child));

        // Buying is refused with a toast until gifts have been chosen.
        vip.findViewById(R.id.btn_buy).performClick();
        assertEquals("请选择大礼包", AppHost.toast());
        vip.findViewById(R.id.layout_select_gift).performClick();
        SelectGiftsActivity select = AppHost.next(SelectGiftsActivity.class);
        // The gift picker loads an https page; its putCheckedGift link with ids 600,602 sets the
        // result and finishes the picker.
        assertTrue(shadowOf((WebView) select.findViewById(R.id.comwebview)).getLastLoadedUrl().startsWith("https://"));
        link(select, "kzaction://com.elneria.action/putCheckedGift?param=600,602");
        assertTrue(select.isFinishing());
        // The picker's result code and intent are delivered to the VIP screen by hand, against the
        // intent it started for a result.
        shadowOf(vip).receiveResult(shadowOf(vip).getNextStartedActivityForResult().intent,
                shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("您选择了2个大礼包", text(vip, R.id.tv_gift_num));

        // The agreement box starts ticked. One tap unticks it, and buying is then refused with a
        // toast; a second tap ticks it again.
        vip.findViewById(R.id.btn_check).performClick();
        vip.findViewById(R.id.btn_buy).performClick();
        assertEquals("请勾选协议", AppHost.toast());
        vip.findViewById(R.id.btn_check).performClick();
        vip.findViewById(R.id.btn_buy).performClick();
        // Buying sends an openVIP request naming the picked child and both gift ids, then logs a
        // pay result ending in status 4000. The count below proves that the two refused taps sent
        // no request.
        AppHost.waitFor(() -> log("resultInfo:") != null);
        assertTrue(log("openVIP:").contains("subject=VIP-张浩") && log("openVIP:").contains("gift_ids=600,602"));
        assertTrue(log("resultInfo:").endsWith("resultStatus:4000"));
        assertEquals(1, ShadowLog.getLogsForTag("applog").stream().filter(l -> l.msg.startsWith("openVIP:")).count());

        // A records screen built after the purchase lists exactly one VIP record.
        OpenVipInfoActivity info = Robolectric.buildActivity(OpenVipInfoActivity.class).setup().get();
        ListView records = (ListView) info.findViewById(R.id.list_child);
        AppHost.waitFor(() -> records.getAdapter().getCount() > 0);
        assertEquals(1, records.getAdapter().getCount());
    }

    @Test
    public void myTabListsVipRecords() throws Exception {
        OpenVipInfoActivity info = fromMyTab(R.id.view_open_vip_child, OpenVipInfoActivity.class);
        ListView list = (ListView) info.findViewById(R.id.list_child);
        AppHost.waitFor(() -> list.getAdapter().getCount() == 1);
        // The single record shows order number, child and two yyyy-MM-dd dates, each on its own
        // line after its label.
        assertTrue(AppHost.texts(list.getAdapter().getView(0, null, list))
                .matches("订单编号：VIP20240511001\n开通孩子：李小明\n开通时间：\\d{4}-\\d\\d-\\d\\d\n结束时间：\\d{4}-\\d\\d-\\d\\d\n"));
    }

    @Test
    public void noVipRecordsShowsTheEmptyView() throws Exception {
        // With the backend's "paid" value turned to false, the records list is hidden and the
        // empty view shows some text.
        backend.restart("\"paid\": true", "\"paid\": false");
        AppHost.login();
        OpenVipInfoActivity info = fromMyTab(R.id.view_open_vip_child, OpenVipInfoActivity.class);
        AppHost.waitFor(() -> info.findViewById(R.id.list_child).getVisibility() == View.GONE);
        assertTrue(AppHost.texts(info.findViewById(android.R.id.empty)).length() > 0);
    }

    /** The main screen's "my" tab, one row tapped, and the screen it opens. */
    private static <T extends Activity> T fromMyTab(int rowId, Class<T> cls) throws Exception {
        // setup() brings MainActivity to resumed, but the tab's rows can appear later, hence the
        // wait before tapping one.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.my).performClick();
        AppHost.waitFor(() -> main.findViewById(rowId) != null);
        main.findViewById(rowId).performClick();
        return AppHost.next(cls);
    }

    /** A link in the page that the activity's web view shows, followed as the view would. */
    private static void link(Activity activity, String url) {
        WebView web = (WebView) activity.findViewById(R.id.comwebview);
        // Calls the client's shouldOverrideUrlLoading directly, so the activity handles kzaction
        // links without any page being loaded.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    private static ListView page(FragmentActivity gifts, int index) throws Exception {
        // A fragment has a view only once it is created and attached, so both the tag lookup and
        // getView are polled; the tag is the page index as a string.
        AppHost.waitFor(() -> gifts.getSupportFragmentManager().findFragmentByTag("" + index) != null
                && gifts.getSupportFragmentManager().findFragmentByTag("" + index).getView() != null);
        return (ListView) gifts.getSupportFragmentManager().findFragmentByTag("" + index).getView();
    }

    private static int rows(ListView list) {
        // Counts only the wrapped adapter's rows, leaving out the header and footer.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static View row(ListView list, int index) {
        // Position 0 is the header, so data row i sits at position i + 1.
        return list.getAdapter().getView(index + 1, null, list);
    }

    private static View header(ListView list) {
        // Takes the first child of the header view at position 0, the view the tests tap to
        // reload.
        return ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0);
    }

    private static View footer(ListView list) {
        // The footer is the last adapter position; its first child is the view that is tapped to
        // load more and whose visibility is checked.
        return ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The app's last debug line under "applog" that starts with the prefix. */
    private static String log(String prefix) {
        // Goes through the whole "applog" list and overwrites on each match, so the last matching
        // line wins; null if none matches.
        String found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("applog")) {
            if (item.msg.startsWith(prefix)) {
                found = item.msg;
            }
        }
        return found;
    }
}
