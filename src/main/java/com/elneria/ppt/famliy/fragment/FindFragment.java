/*
 * Shows a paged list of find items in a PListView with pull-to-refresh and pull-up load-more. The
 * fragment owns the data list, and the adapter renders that same list. onRefresh clears it and
 * asks for page 0, while onLoadMore asks for the next page. Both go through one response handler
 * that appends the items it receives, and its onFinish refreshes the adapter and stops both list
 * indicators. A page shorter than pageSize turns load-more off until the next refresh turns it
 * back on. Tapping an item of type 1 opens its link in WebPageActivity.
 */
package com.elneria.ppt.famliy.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.app.libs.bean.ErrorModle;
import com.app.libs.bean.FindModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.MainTabBaseFragment;
import com.app.libs.http.PPTApi;
import com.app.libs.wedgets.plistview.PListView;
import com.elneria.ppt.famliy.R;
import com.elneria.ppt.famliy.activity.WebPageActivity;
import com.elneria.ppt.famliy.adapter.FindAdapter;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

public class FindFragment extends MainTabBaseFragment implements PListView.IPListViewListener {
    private PListView mPListView;
    private FindAdapter adapter;
    /**
     * Zero-based page number shared by the requests and the handler: onLoadMore raises it before
     * asking, and onFailure lowers it again, never below 0.
     */
    private int pageIndex = 0;// 列表的当前索引页
    private int pageSize = 20;
    /**
     * The same list instance is handed to FindAdapter, so it must be changed in place (add,
     * clear), never replaced.
     */
    private ArrayList<FindModle> data = new ArrayList<FindModle>();

    @Override
    protected void onPreInitFragment() {
    }

    @SuppressLint("ValidFragment")
    public static FindFragment newInstance(int index) {
        FindFragment fragment = new FindFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int onPreLoadContentView() {
        return R.layout.fragment_find;// 涵盖消息列表
    }

    @Override
    protected void onLoadContentView(View contentView) {
        ((TextView) contentView.findViewById(R.id.fragment_title)).setText("探索");

        mPListView = (PListView) contentView.findViewById(R.id.list_view);
        mPListView.setXListViewListener(this);
        // 设置分页： 是否提供上推加载更多的功能
        mPListView.setPullLoadEnable(true);
        //设置下拉刷新：
        mPListView.setPullRefreshEnable(true);

        adapter = new FindAdapter(getActivity(), data, R.layout.item_find_info);
        mPListView.setAdapter(adapter);

        mPListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // 如果HeaderView是由ListView添加，getPosition的位置就必须减1.
                        // 如果是由XListView的(addHeadView())方法添加，直接使用position
                        // HeaderView，则不需要减1.
                        int newPosition = (position > 0) ? (position - 1) : position;
                        // The list header takes position 0, so a tap at position 3 reads data
                        // index 2 and position 1 reads index 0; position 0 is left as 0.
                        FindModle modle = data.get(newPosition);
                        if (modle != null) {

                            // Only item type 1 does anything, opening WebPageActivity with the
                            // item's link as "Url" and its title as "Title"; other types ignore
                            // the tap.
                            int type = modle.getItemType();
                            switch (type) {

                                case 1: // 详情

                                    Intent intent = new Intent(getActivity(),
                                            WebPageActivity.class);
                                    intent.putExtra("Url", modle.getLinkUrl());
                                    intent.putExtra("Title", modle.getTitle());
                                    startActivity(intent);

                                    break;

                            }

                        }

                    }

                });
        //--------------------------------------------
        // 请求网络
        //--------------------------------------------
        PPTApi.getBusinessItems(pageIndex, pageSize, handler);

    }

    @Override
    protected void onPostLoadContentView(View parentView, Bundle savedInstanceState) {

    }

    @Override
    public void onHostTabChanged(int curIndex) {
    }

    @Override
    public void onHostPageScrollStateChanged(int state) {
    }


    /**
     * Appends four default-constructed FindModle entries to data without asking the server.
     */
    private void testData() {
        for (int i = 0; i < 4; i++) {

            FindModle modle = new FindModle();
            data.add(modle);

        }

    }

    // ------------------------------------------------------
    // 处理PListView事件
    // ------------------------------------------------------
    @Override
    public void onRefresh() {
        // Load-more is re-enabled because a short last page may have turned it off, and the list
        // is emptied and redrawn before the new page 0 arrives.
        pageIndex = 0;
        mPListView.setPullLoadEnable(true);
        data.clear();
        adapter.notifyDataSetChanged();

        PPTApi.getBusinessItems(pageIndex, pageSize, handler);
    }

    @Override
    public void onLoadMore() {
        // The page number moves forward before the request, so the handler's failure branch is
        // what undoes it.
        pageIndex++;
        PPTApi.getBusinessItems(pageIndex, pageSize, handler);
    }


    //==============================================
    // 网络数据请求的处理
    //==============================================

    private final AsyncHttpResponseHandler handler = new TextHttpResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String responseString, Throwable throwable) {
            // A failed next page is asked for again on the next load-more.
            if (pageIndex > 0) {
                pageIndex--;
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              String responseString) {

            ApiConfig.log("weixx", "推送列表:" + responseString);

            try {

                // Any parse problem lands in the catch below and shows a toast; this includes a
                // missing status, because unboxing a null Integer throws.
                JSONObject jsonObject = JSONObject.parseObject(responseString);
                int status = jsonObject.getInteger("status");
                if (status == 0) {
                    ErrorModle error = jsonObject.getObject("error", ErrorModle.class);
                    Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
                } else {

                    FindModle[] classModles = jsonObject.getObject("serviceResponse", FindModle[].class);
                    if (classModles != null && classModles.length == 0 && pageIndex == 0) {

                    }
                    // 服务器返回的数据数量小于一页默认的数量
                    if (classModles != null && classModles.length < pageSize) {
                        //禁止 “加载更多”功能：
                        mPListView.setPullLoadEnable(false);

                    }
                    // With pageSize 20, a reply of 7 items turns load-more off above and still
                    // appends all 7 here; a reply of 20 keeps load-more on.
                    if (classModles != null && classModles.length > 0) {

                        for (FindModle info : classModles) {
                            data.add(info);
                        }
                    }
                }

            } catch (Exception e) {
                Toast.makeText(getActivity(), "服务器下发非法数据", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();

            // onFinish runs after success and after failure, so the adapter refresh and the stop
            // of both the refresh and load-more indicators happen either way.
            adapter.notifyDataSetChanged();

            mPListView.stopRefresh();
            mPListView.stopLoadMore();
        }

    };

}
