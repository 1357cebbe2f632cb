/*
 * Robolectric tests that open the candy wallet, its detail list, the cash screen, the big gift
 * tabs, the store and the explore and find tabs, then click their views and check texts, colours,
 * visibility and the next started activity. Fragments are added to a bare FragmentActivity by
 * host. The list helpers read through the HeaderViewListAdapter, so row counts leave out the
 * header and footer. Loads finish later than the clicks that start them, so each check waits
 * through AppHost.waitFor. Calls to backend.answer, back and restart must come before the click
 * they are meant to affect.
 */
package com.elneria.ppt.famliy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elneria.ppt.famliy.AppHost;
import com.elneria.ppt.famliy.PPTGApplication;
import com.elneria.ppt.famliy.R;
import com.elneria.ppt.famliy.activity.gifts.BigGiftsActivity;
import com.elneria.ppt.famliy.fragment.ExploreFragment;
import com.elneria.ppt.famliy.fragment.FindFragment;
import com.elneria.ppt.famliy.fragment.StoreFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The candy wallet, the big gift packs, the store and the explore tab, each started as a user would. */
@RunWith(RobolectricTestRunner.class)
public class CandyStoreExploreTest {

    /**
     * JUnit needs a rule field to be public; each test gets its own backend, and its answer, back
     * and restart calls below change what the screens load.
     */
    @Rule
    public final AppHost.Backend backend = new AppHost.Backend();

    @Test
    public void candyHubOpensDetailsCashAndAbout() throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist and its
        // click listeners are set before any click.
        MyCandyActivity screen = Robolectric.buildActivity(MyCandyActivity.class).setup().get();
        assertEquals("我的糖果", text(screen, R.id.bar_title_txt));
        TextView details = (TextView) screen.findViewById(R.id.bar_txt_right);
        assertEquals("收支明细", details.getText().toString());
        details.performClick();
        // Each click is followed at once by AppHost.next for the class it should open, so the
        // three entries are checked one at a time, in click order.
        AppHost.next(CandyInfoListActivity.class);
        screen.findViewById(R.id.btn_pickup_cash).performClick();
        AppHost.next(PickupCashActivity.class);
        screen.findViewById(R.id.btn_about_candy).performClick();
        WebPageActivity about = AppHost.next(WebPageActivity.class);
        assertEquals("关于同在", about.getIntent().getStringExtra("Title"));
        assertTrue(about.getIntent().getStringExtra("Url").endsWith("/h5/mySelf/Instructions.html"));
    }

    @Test
    public void candyDetailsPageOnAndRefresh() throws Exception {
        // Login comes first because the detail list starts loading while the activity is created.
        AppHost.login();
        CandyInfoListActivity screen = Robolectric.buildActivity(CandyInfoListActivity.class).setup().get();
        assertEquals("收支明细", text(screen, R.id.bar_title_txt));
        final ListView list = (ListView) screen.findViewById(R.id.list_info_view);
        // rows counts only the wrapped adapter, so 20 means one full page without the header and
        // footer rows.
        AppHost.waitFor(() -> rows(list) == 20);
        // Child 0 is the header view, so child 1 is the first data row.
        TextView income = (TextView) list.getChildAt(1).findViewById(R.id.tv_value);
        assertEquals("每日签到", ((TextView) list.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("+5.0", income.getText().toString());
        // An income row shows a plus sign in red, while a spending row, checked next, shows a
        // minus sign in the grey given by #676767.
        assertEquals(Color.RED, income.getCurrentTextColor());
        TextView spent = (TextView) list.getChildAt(3).findViewById(R.id.tv_value);
        assertEquals("-50.0", spent.getText().toString());
        assertEquals(Color.parseColor("#676767"), spent.getCurrentTextColor());

        // The adapter hands back the list's own footer view, so this one reference also sees the
        // changes made by later loads.
        TextView footer = footer(list);
        // An error reply with an empty body makes the next page fail, and the footer must go back
        // to its load-more text so that it can be clicked again.
        backend.answer(500, "");
        footer.performClick();
        AppHost.waitFor(() -> "加载更多".equals(footer.getText().toString()));
        // With normal replies restored, the retry adds one row (20 to 21); that is the last page,
        // so the footer is hidden.
        backend.back();
        footer.performClick();
        AppHost.waitFor(() -> rows(list) == 21);
        assertEquals(View.GONE, footer.getVisibility());

        // The header click reloads from the first page, which brings back 20 rows and a visible
        // footer.
        header(list).performClick();
        AppHost.waitFor(() -> rows(list) == 20);
        assertEquals(View.VISIBLE, footer.getVisibility());
    }

    @Test
    public void pickupCashOpensWithItsButton() throws Exception {
        PickupCashActivity screen = Robolectric.buildActivity(PickupCashActivity.class).setup().get();
        assertEquals("提现", text(screen, R.id.bar_title_txt));
        screen.findViewById(R.id.btn_pickup_cash).performClick();
        // The screen's own cash button starts no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        screen.findViewById(R.id.bar_img_left).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void bigGiftsTabsShowTheirPagesAndMarkTheChosenTab() throws Exception {
        AppHost.login();
        BigGiftsActivity screen = Robolectric.buildActivity(BigGiftsActivity.class).setup().get();
        assertEquals("我的大礼包", text(screen, R.id.bar_title_txt));
        // The first tab's page is shown and loaded when the screen is created.
        AppHost.waitFor(() -> rows(shownGifts(screen)) == 20);

        screen.findViewById(R.id.title_2).performClick();
        AppHost.waitFor(() -> rows(shownGifts(screen)) == 2);
        // assertTabs checks that only the second tab has the chosen colour and the visible mark.
        assertTabs(screen, 2);

        screen.findViewById(R.id.title_3).performClick();
        AppHost.waitFor(() -> rows(shownGifts(screen)) == 2);
        assertTabs(screen, 3);
        // The row count can be right before the rows show the third tab's own data, so the test
        // also waits for a text from that reply.
        AppHost.waitFor(() -> AppHost.texts(shownGifts(screen)).contains("2024-05-31"));
        // After all three tabs, and again after going back to the first, there are three
        // fragments, so tab switches reuse the fragments already added.
        assertEquals(3, screen.getSupportFragmentManager().getFragments().size());

        screen.findViewById(R.id.title_1).performClick();
        AppHost.waitFor(() -> rows(shownGifts(screen)) == 20);
        assertTabs(screen, 1);
        assertEquals(3, screen.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void storeShowsProductsAndOpensOne() throws Exception {
        FragmentActivity host = host(new StoreFragment());
        final GridView grid = (GridView) host.findViewById(R.id.gridView);
        // Five products are loaded and at least two cells are laid out, so getChildAt(1) exists.
        AppHost.waitFor(() -> grid.getCount() == 5 && grid.getChildCount() > 1);
        assertEquals("英语启蒙绘本\n¥88\n已售1024件\n", AppHost.texts(grid.getChildAt(1)));
        // Tapping grid position 1 opens that product's details. The detail page puts a space after
        // the currency sign and the grid cell does not.
        shadowOf(grid).performItemClick(1);
        ProductDetailsActivity details = AppHost.next(ProductDetailsActivity.class);
        assertEquals("商品详情", text(details, R.id.bar_title_txt));
        assertEquals("英语启蒙绘本", text(details, R.id.tv_product_name));
        assertEquals("¥ 88", text(details, R.id.tv_product_price));
        assertEquals("¥ 88", text(details, R.id.tv_bottom_product_price));
        assertEquals("库存200", text(details, R.id.tv_left_num));
        assertEquals("已售1024", text(details, R.id.tv_has_seal));
        assertEquals("老师推荐", text(details, R.id.tv_recommend_info));
    }

    @Test
    public void storeListsEachProductOnceWhenItsViewIsRebuilt() throws Exception {
        // The fragment is kept in a variable so it can be detached and attached again below.
        StoreFragment store = new StoreFragment();
        FragmentActivity host = host(store);
        AppHost.waitFor(() -> ((GridView) host.findViewById(R.id.gridView)).getCount() == 5);
        // Detach then attach destroys and rebuilds the fragment's view but keeps the same
        // fragment, so the products it loaded earlier are still held when it loads again.
        host.getSupportFragmentManager().beginTransaction().detach(store).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(store).commitNow();
        // Attach builds a new view tree, so the grid is looked up again.
        final GridView grid = (GridView) host.findViewById(R.id.gridView);
        // A one-element array lets the anonymous observer set a flag that the waiting lambda
        // reads.
        final boolean[] answered = new boolean[1];
        grid.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                answered[0] = true;
            }
        });
        // The wait lasts until the new adapter reports a data change, meaning the reload after
        // attach has been applied. The count must then be 5, not the 10 a doubled list would give.
        AppHost.waitFor(() -> answered[0]);
        assertEquals(5, grid.getCount());
    }

    @Test
    public void exploreShowsSeveralAdsInTheBannerAndOneAsAnImage() throws Exception {
        FragmentActivity host = host(new ExploreFragment());
        final View banner = host.findViewById(R.id.ad_banner);
        final ImageView image = (ImageView) host.findViewById(R.id.image_ad);
        // With the default ads, the banner shows and the single image stays hidden; its page label
        // 1/2 shows two ads in the banner.
        AppHost.waitFor(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, image.getVisibility());
        assertTrue(AppHost.texts(banner).contains("1/2"));

        // The two strings change the backend's ad data, and after that the test expects only one
        // ad for this slot.
        backend.restart("\"position\": 3, \"advUrl\": \"/files/ad-class-2.png\"", "\"position\": 4, \"advUrl\": \"/files/ad-class-2.png\"");

        // A new fragment in a new host loads again from the restarted backend.
        host = host(new ExploreFragment());
        final ImageView single = (ImageView) host.findViewById(R.id.image_ad);
        // The single ad is loaded through the universal image loader, so the test waits until the
        // loader records a URI for that view.
        AppHost.waitFor(() -> ImageLoader.getInstance().getLoadingUriForView(single) != null);
        assertTrue(ImageLoader.getInstance().getLoadingUriForView(single).contains("/files/ad-class-1.png"));
        assertEquals(View.VISIBLE, single.getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.ad_banner).getVisibility());
    }

    @Test
    public void findListTakesATapWhileItRefreshes() throws Exception {
        AppHost.login();
        FragmentActivity host = host(new FindFragment());
        final ListView list = (ListView) host.findViewById(R.id.list_view);
        AppHost.waitFor(() -> rows(list) == 20);
        // The header click starts a refresh, and the row tap comes while that refresh is running.
        // The test passes only if the tap throws nothing and the list ends with 20 rows again.
        header(list).performClick();
        AppHost.tap(list, 2);
        AppHost.waitFor(() -> rows(list) == 20);
    }

    @Test
    public void exploreEntriesOpenTheirScreensWhenLoggedIn() throws Exception {
        // When logged in, each entry opens its screen directly, without the login step.
        AppHost.login();
        FragmentActivity host = host(new ExploreFragment());
        host.findViewById(R.id.layout_vip).performClick();
        AppHost.next(OpenVipActivity.class);
        host.findViewById(R.id.layout_gift).performClick();
        WebPageActivity gifts = AppHost.next(WebPageActivity.class);
        // The gift page URL ends with the current session id from the application.
        assertEquals("http://app-host.example:5000/koala/website/h5/gift/giftList.html?sid="
                + PPTGApplication.getInstance().getSid(), gifts.getIntent().getStringExtra("Url"));
    }

    @Test
    public void exploreEntriesAskForLoginFirst() throws Exception {
        // There is no login here, so the VIP entry opens LoginActivity first.
        FragmentActivity host = host(new ExploreFragment());
        host.findViewById(R.id.layout_vip).performClick();
        LoginActivity login = AppHost.next(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(AppHost.PHONE);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(AppHost.PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        // After a successful login request, LoginActivity finishes itself and sets RESULT_OK.
        AppHost.waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The result is passed back to the host by hand, using the login intent so that it matches
        // the host's request; only then does the host open the VIP screen.
        shadowOf(host).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        AppHost.next(OpenVipActivity.class);

        // Clearing the login makes the gift entry ask for login again.
        PPTGApplication.getInstance().cleanLoginInfo();
        host.findViewById(R.id.layout_gift).performClick();
        login = AppHost.next(LoginActivity.class);
        // A cancelled login starts nothing.
        shadowOf(host).receiveResult(login.getIntent(), Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        host.findViewById(R.id.layout_gift).performClick();
        login = AppHost.next(LoginActivity.class);
        // The session is set by AppHost.login, and the result carries an empty intent, so the host
        // only needs RESULT_OK to open the gift page.
        AppHost.login();
        shadowOf(host).receiveResult(login.getIntent(), Activity.RESULT_OK, new Intent());
        assertTrue(AppHost.next(WebPageActivity.class).getIntent().getStringExtra("Url").contains("giftList.html?sid="));
    }

    /** A plain host with the fragment added, as a tab host would. */
    private static FragmentActivity host(Fragment fragment) {
        // A plain FragmentActivity has only the framework content frame, and android.R.id.content
        // is used below as the container.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow creates the fragment's view before returning, so host.findViewById finds its
        // widgets at once.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    /** The page list of the gift fragment that is shown. */
    private static ListView shownGifts(BigGiftsActivity screen) {
        // Tab clicks may commit fragment transactions later, so pending ones are run first. The
        // method returns the list of the first fragment that is not hidden and has a view, and it
        // throws if there is none.
        screen.getSupportFragmentManager().executePendingTransactions();
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden() && f.getView() != null) {
                return (ListView) f.getView().findViewById(R.id.list_gifts);
            }
        }
        throw new AssertionError("no gift page shown");
    }

    private static void assertTabs(BigGiftsActivity screen, int chosen) {
        // Array index i stands for tab i + 1; chosen counts from 1, as in the calls above.
        int[] texts = {R.id.video_lin_1_text, R.id.video_lin_2_text, R.id.video_lin_3_text};
        int[] marks = {R.id.video_lin_1_view, R.id.video_lin_2_view, R.id.video_lin_3_view};
        for (int i = 0; i < 3; i++) {
            boolean on = i + 1 == chosen;
            assertEquals(screen.getResources().getColor(on ? R.color.bg_color_8 : R.color.font_color_3),
                    ((TextView) screen.findViewById(texts[i])).getCurrentTextColor());
            assertEquals(on ? View.VISIBLE : View.INVISIBLE, screen.findViewById(marks[i]).getVisibility());
        }
    }

    private static int rows(ListView list) {
        // The cast only works while the list has a header or footer, because the list then wraps
        // its adapter in a HeaderViewListAdapter.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static TextView header(ListView list) {
        // Position 0 of the wrapping adapter is the header view; its first child is cast to
        // TextView.
        return (TextView) ((android.view.ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0);
    }

    private static TextView footer(ListView list) {
        // The last position of the wrapping adapter is the footer view.
        return (TextView) ((android.view.ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
    }

    /**
     * Reads a TextView's text by id.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
