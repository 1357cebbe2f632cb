/*
 * Shows a segmented control whose taps swap among three GiftFragment pages in one container. The
 * current page is hidden and the chosen one is shown, or added on its first visit. onCreate builds
 * only this segmented layout through initSegmentView. A separate list path (tempView,
 * doLoadingData and handler) fetches the user's bought gift packs into a ListView fronted by an
 * EmptyView.
 */
package com.elneria.ppt.famliy.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.app.libs.bean.ErrorModle;
import com.app.libs.bean.GiftModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.app.libs.wedgets.emptyview.EmptyView;
import com.app.libs.wedgets.segment.SegmentField;
import com.elneria.ppt.famliy.R;
import com.elneria.ppt.famliy.adapter.GiftInfoAdapter;
import com.elneria.ppt.famliy.fragment.GiftFragment;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class MyOwnGifts extends BaseActivity {
    /**
     * -1 stands for "no page shown yet", so the first switchToPage(0) passes the index check.
     */
    private int mCurIndex = -1;
    /**
     * Fragment now visible in the container; null until the first switch, then hidden on the next
     * one.
     */
    private Fragment mCurContent;
    private SegmentField mSegmentField;
    /**
     * Raw list of the three page fragments, kept in segment order; switchContent casts each entry
     * back to Fragment.
     */
    private List mContentList = new ArrayList();

    private EmptyView emptyView;
    private GiftInfoAdapter adapter;
    private ListView mListView;
    private ArrayList<GiftModle> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSegmentView();
    }

    /**
     * The adapter is bound to the data list before the request starts, so the notifyDataSetChanged
     * call in handler refreshes the visible rows.
     */
    private void tempView(){
        setContentView(R.layout.activity_my_buy_gifts);
        setTitle("大礼包");
        emptyView = (EmptyView) findViewById(android.R.id.empty);
        mListView = (ListView) findViewById(R.id.listview);
        adapter=new GiftInfoAdapter(this,data,R.layout.item_gift_info);
        mListView.setAdapter(adapter);
        doLoadingData();
    }

    private void doLoadingData() {
        // The loading state stays until handler replaces it with error, content or empty.
        emptyView.showLoading();
        PPTApi.getMyBuyGift(handler);
    }

    /**
     * Status 0 in the response marks a server error under "error"; any other status carries the
     * gift array under "serviceResponse".
     */
    private final AsyncHttpResponseHandler handler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            emptyView.showError();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("applog", "我购买的大礼包：" + responseString);
            JSONObject response = JSONObject.parseObject(responseString);
            int status = response.getInteger("status");
            if (status == 0) {
                ErrorModle object = response.getObject("error", ErrorModle.class);
            } else {
                // showContent runs first and showEmpty then overrides it, so an empty array ends
                // on the empty view.
                emptyView.showContent();
                GiftModle[] arr = response.getObject("serviceResponse", GiftModle[].class);
                if (arr.length == 0) {
                    emptyView.showEmpty();
                    return;
                }
                // Items are appended to data without clearing it first.
                for (GiftModle modle : arr) {
                    data.add(modle);
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

    private void initSegmentView() {
        setContentView(R.layout.activity_my_own_gifts);
        setTitle("大礼包");
        mSegmentField = (SegmentField) findViewById(R.id.segment_control);
        mSegmentField.setOnSegmentControlClickListener(new SegmentField.OnSegmentControlClickListener() {
            @Override
            public void onSegmentControlClick(int index) {
                switchToPage(index);
            }
        });

        // Pages restored with a recreated activity are removed; the new ones below take their place.
        for (Fragment page : getSupportFragmentManager().getFragments()) {
            getSupportFragmentManager().beginTransaction().remove(page).commit();
        }

        // Page indexes 0, 1 and 2 match the segment positions; an index outside 0–2 would make
        // mContentList.get throw.
        mContentList.add(GiftFragment.newInstance(0));
        mContentList.add(GiftFragment.newInstance(1));
        mContentList.add(GiftFragment.newInstance(2));

        switchToPage(0);

    }

    /**
     * Tapping the segment that is already shown does nothing.
     */
    private void switchToPage(int index){
        if (mCurIndex != index) {
            switchContent(index);
        }
    }

    /**
     * Switch the content.
     */
    private void switchContent(int index) {
        // Repeats the guard so switchContent also stops on a repeated index when called directly.
        if (mCurIndex == index) {
            return;
        }

        mCurIndex = index;

        // Hiding the old page and adding or showing the new one share one transaction, so they are
        // committed together.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment ftFrom = mCurContent;
        Fragment ftTo = (Fragment) mContentList.get(index);

        mCurContent = ftTo;
        if (ftFrom != null) {
            transaction.hide(ftFrom);
        }

        // On a first visit the fragment is added with its index as tag, for example "1"; later
        // visits only show it, so the fragment keeps its state.
        if (!ftTo.isAdded()) {
            transaction.add(R.id.publish_content_container, ftTo, "" + index);
        } else {
            transaction.show(ftTo);
        }

        transaction.commit();
    }

}
