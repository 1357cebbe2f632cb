/*
 * Shows paged income and expense records in a pull-to-refresh list, 20 per page, starting at page
 * 0. Refresh resets to page 0, and the handler treats that page as replacing the data, while
 * load-more appends. One handler serves every request and reads pageIndex when the response
 * arrives. It rolls the index back when a later page fails, and a page shorter than pageSize turns
 * load-more off until the next refresh.
 */
package com.elneria.ppt.famliy.activity;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.app.libs.bean.CandyModle;
import com.app.libs.bean.ErrorModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.app.libs.wedgets.plistview.PListView;
import com.elneria.ppt.famliy.R;
import com.elneria.ppt.famliy.adapter.CandyInfoListAdapter;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

/**
 * 收支明细
 */
public class CandyInfoListActivity extends BaseActivity implements PListView.IPListViewListener {

    private PListView mPListView;
    private CandyInfoListAdapter adapter;
    private ArrayList<CandyModle> data = new ArrayList<CandyModle>();
    /**
     * Zero-based page of the latest request; its value when the response arrives decides between
     * clearing and appending.
     */
    private int pageIndex = 0;
    private int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_candy_info_list);
        setTitle("收支明细");

        mPListView = (PListView) findViewById(R.id.list_info_view);
        mPListView.setXListViewListener(this);
        mPListView.setPullLoadEnable(true);
        mPListView.setPullRefreshEnable(true);
        adapter = new CandyInfoListAdapter(this, data, R.layout.item_candy_list_info);
        mPListView.setAdapter(adapter);

        PPTApi.getAccountDetails(pageIndex, pageSize, handler);
    }

    @Override
    public void onRefresh() {
        pageIndex = 0;
        PPTApi.getAccountDetails(pageIndex, pageSize, handler);
        // Turns load-more back on, since a short page may have turned it off.
        mPListView.setPullLoadEnable(true);
    }

    @Override
    public void onLoadMore() {
        // The page index is advanced before the request and stepped back if the request fails.
        pageIndex += 1;
        PPTApi.getAccountDetails(pageIndex, pageSize, handler);
    }

    private final AsyncHttpResponseHandler handler = new TextHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("weixx", "收支明细：" + responseString);
            JSONObject json = JSONObject.parseObject(responseString);
            int status = json.getInteger("status");
            // Status 0 marks an error: its message is shown and a later page is asked for again.
            if (0 == status) {
                ErrorModle errorModle = json.getObject("error", ErrorModle.class);
                if (errorModle != null) {
                    showShortToast(errorModle.getMessage());
                }
                if (pageIndex > 0) {
                    pageIndex -= 1;
                }
            } else {
                CandyModle[] candies = json.getObject("serviceResponse", CandyModle[].class);
                // For example, with pageSize 20, a first page of 20 replaces the list and keeps
                // load-more on, while a later page of 7 is appended and turns load-more off.
                if (pageIndex == 0) {
                    data.clear();
                }
                for (CandyModle modle : candies) {
                    data.add(modle);
                }
                adapter.notifyDataSetChanged();
                if (candies.length < pageSize) {
                    mPListView.setPullLoadEnable(false);
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // A failed first page leaves the index at 0 and the shown data unchanged.
            if (pageIndex == 0) {

            } else {
                pageIndex -= 1;
            }
        }

        @Override
        public void onFinish() {
            // Both stop calls run after every response, so the spinner ends whether a refresh or a
            // load-more started the request.
            mPListView.stopLoadMore();
            mPListView.stopRefresh();
        }
    };

}
