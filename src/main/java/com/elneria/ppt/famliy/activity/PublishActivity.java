/*
 * Lists notices (publishType 1) or homework (publishType 2) for the student id stored in the
 * application, in pages of 20, with pull-to-refresh and pull-to-load-more. pageIndex counts pages
 * from 0. doLoadData requests page pageIndex, and the handler replaces data on page 0 and appends
 * to it on later pages. Tapping a row opens its details for a result, and RESULT_OK marks that row
 * as read.
 */
package com.elneria.ppt.famliy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.app.libs.adapter.PublishAdapter;
import com.app.libs.bean.PublishModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.app.libs.json.PublishListJson;
import com.app.libs.wedgets.emptyview.EmptyView;
import com.app.libs.wedgets.plistview.PListView;
import com.elneria.ppt.famliy.PPTGApplication;
import com.elneria.ppt.famliy.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class PublishActivity extends BaseActivity implements PListView.IPListViewListener {
    //订阅类型 1：通知 2：作业
    public static int publishType = 1;

    private PListView mPListView;

    private PublishAdapter adapter;
    private int pageIndex = 0;
    private int pageSize = 20;
    private PublishModle currentPublishModle;

    private EmptyView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);

        publishType = getIntent().getIntExtra("publishType", 1);
        // Any other type leaves the title unchanged.
        switch (publishType){
            case 1:
                setTitle("通知");
                break;
            case 2:
                setTitle("作业");
                break;
        }
        emptyView = (EmptyView) findViewById(android.R.id.empty);
        mPListView = (PListView) findViewById(R.id.list_info_view);
        mPListView.setXListViewListener(this);
        mPListView.setPullLoadEnable(true);
        mPListView.setPullRefreshEnable(true);

        // data is declared further down but initialised at construction, so the adapter receives a
        // non-null list here.
        adapter = new PublishAdapter(this, data, R.layout.item_publish_info);
        mPListView.setAdapter(adapter);
        mPListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (data.size() == 0) {
                    return;
                }
                // Positions above 0 are shifted down by one, so list position 1 reads data[0];
                // position 0 also reads data[0].
                if(position>0){
                    position = position-1;
                }
                currentPublishModle = data.get(position);
                Intent intent = new Intent(PublishActivity.this, PublishDetailsActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("PublishModle", currentPublishModle);
                intent.putExtras(mBundle);
                // Request code 1 is the one onActivityResult checks.
                startActivityForResult(intent, 1);
            }
        });

        doLoadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // currentPublishModle is the row last tapped, so that row is marked read and the
                // list is redrawn.
                currentPublishModle.setRead(true);
                adapter.notifyDataSetInvalidated();
            }
        }
    }

    /**
     * The loading view appears only for the first page; loading a later page keeps the rows
     * already shown.
     */
    private void doLoadData() {
        if (pageIndex == 0) {
            emptyView.showLoading();
        }
        long studentId =PPTGApplication.getInstance().getStudentId();
        ApiConfig.log("weixx","studentId:"+studentId);
        PPTApi.getNotifyList(studentId,publishType,1, pageIndex, pageSize, handler);
    }

    /**
     * Rows from every loaded page, in the order the pages arrived.
     */
    private ArrayList<PublishModle> data = new ArrayList<PublishModle>();

    private final AsyncHttpResponseHandler handler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // A failed later page leaves the rows already loaded and is asked for again next time.
            if (pageIndex == 0) {
                emptyView.showError();
            } else {
                pageIndex--;
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("weixx", "获取通知:" + responseString);
            List<PublishModle> list = PublishListJson.instance(PublishActivity.this).readJson2PublishModle(responseString);
            // A page shorter than 20 rows, for example 7, turns load-more off; a null list leaves
            // it on.
            if (list != null && list.size() < pageSize) {
                mPListView.setPullLoadEnable(false);
            }
            // Page 0 replaces the rows and shows the content view; later pages only append.
            if (pageIndex == 0) {
                emptyView.showContent();
            }
            if (pageIndex == 0) {
                data.clear();
            }
            if (list != null) {
                data.addAll(list);
            }
        }

        // Runs after success or failure and stops both pull indicators, so whichever gesture
        // started the load is ended.
        @Override
        public void onFinish() {
            super.onFinish();
            adapter.notifyDataSetChanged();
            mPListView.stopRefresh();
            mPListView.stopLoadMore();
            if (data.size() == 0 && pageIndex == 0) {
            }
        }
    };

    /**
     * Returns to page 0, turns load-more back on, and empties and redraws the list at once before
     * reloading.
     */
    @Override
    public void onRefresh() {
        pageIndex = 0;
        mPListView.setPullLoadEnable(true);
        data.clear();
        adapter.notifyDataSetChanged();
        doLoadData();
    }


    @Override
    public void onLoadMore() {
        // The page is advanced before the request, and onFailure takes it back.
        pageIndex++;
        doLoadData();
    }

    /**
     * Redraws the rows when the user returns to this screen.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }

    }
}
