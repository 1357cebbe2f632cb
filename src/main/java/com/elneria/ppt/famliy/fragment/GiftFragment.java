/*
 * Lists the user's VIP gifts for one tab, with the tab deciding which gifts the server is asked
 * for. newInstance puts the tab index into the arguments, onCreate turns it into the
 * isValid/isUsed filter pair, and onCreateView sets up the PListView and loads the first page.
 * doLoadData sends the current page and filter, and the handler appends the content array from the
 * reply to data. A short or missing page turns load-more off until the next refresh.
 */
package com.elneria.ppt.famliy.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.app.libs.bean.ErrorModle;
import com.app.libs.bean.VipOwnGiftModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.http.PPTApi;
import com.app.libs.wedgets.plistview.PListView;
import com.elneria.ppt.famliy.R;
import com.elneria.ppt.famliy.adapter.GiftAdapter;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

public class GiftFragment extends Fragment implements PListView.IPListViewListener {
    /**
     * Argument key written by newInstance and read back in onCreate.
     */
    protected static final String ARG_INDEX = "index";
    private static int index;

    // The tab index kept in the arguments picks the gift filter, also when the system recreates it
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be present, so the fragment has to be built through newInstance; tab
        // 0 asks for valid unused gifts, tab 1 for valid used ones, tab 2 for invalid ones, and
        // any other index keeps both flags false, like tab 2.
        switch (getArguments().getInt(ARG_INDEX)) {
            case 0:
                isValid = true;
                isUsed = false;
                break;
            case 1:
                isValid = true;
                isUsed = true;
                break;
            case 2:
                isValid = false;
                isUsed = false;
                break;
            default:
                break;
        }
    }

    private PListView mPListView;
    private GiftAdapter adapter;
    private ArrayList<VipOwnGiftModle> data = new ArrayList<>();
    private int pageIndex = 0;
    private int pageSize = 20;
    private boolean isValid;
    private boolean isUsed;

    public static GiftFragment newInstance(int _index) {
        index = _index;
        GiftFragment fragment = new GiftFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_INDEX, index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_gifts, container, false);

        mPListView = (PListView) contentView.findViewById(R.id.list_gifts);
        mPListView.setXListViewListener(this);
        mPListView.setPullLoadEnable(true);
        mPListView.setPullRefreshEnable(true);
        adapter = new GiftAdapter(getActivity(), data, R.layout.item_gift);
        mPListView.setAdapter(adapter);
        doLoadData();

        return contentView;
    }


    /**
     * Reads pageIndex, pageSize and the two filter flags at call time; onCreate has already set
     * the flags by the time onCreateView calls this.
     */
    private void doLoadData() {
        PPTApi.getMyVipGift(getActivity(), pageIndex, pageSize, isValid, isUsed, handler);
    }

    @Override
    public void onRefresh() {
        // Starts over at page 0 with load-more turned back on, and empties the shared list before
        // the new page is appended.
        pageIndex = 0;
        mPListView.setPullLoadEnable(true);
        data.clear();
        doLoadData();
    }

    @Override
    public void onLoadMore() {
        // Moves to the next page before the request goes out.
        pageIndex++;
        doLoadData();
    }


    // ------------------------------------------------------
    // 网络数据请求的处理
    // ------------------------------------------------------

    private final AsyncHttpResponseHandler handler = new TextHttpResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String responseString, Throwable throwable) {

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              String responseString) {

            ApiConfig.log("weixx", "我购买的大礼包：" + responseString);
            JSONObject jsonObject = JSONObject.parseObject(responseString);
            int status = jsonObject.getInteger("status");
            if (status == 0) {
                ErrorModle error = jsonObject.getObject("error",
                        ErrorModle.class);
                Toast.makeText(mPListView.getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            } else {
                // Here serviceResponse is an object whose "content" field holds the gift array,
                // not a bare array.
                JSONObject serviceResponse = jsonObject
                        .getJSONObject("serviceResponse");

                VipOwnGiftModle[] modles = serviceResponse.getObject("content",
                        VipOwnGiftModle[].class);

                // A reply of 5 gifts with pageSize 20 appends all 5 here and then turns load-more
                // off below; a null content array appends nothing and also turns it off.
                if (modles != null && modles.length != 0) {

                    for (VipOwnGiftModle modle : modles) {

                        data.add(modle);
                    }

                    adapter.notifyDataSetChanged();
                }

                // 服务器返回的数据数量小于一页默认的数量
                if (modles == null || (modles != null && modles.length < pageSize)) {
                    //禁止 “加载更多”功能：
                    mPListView.setPullLoadEnable(false);
                }
            }
        }

        @Override
        public void onFinish() {
            // Runs whether the request succeeded or failed, so both list indicators always stop
            // and the adapter always redraws.
            super.onFinish();
            adapter.notifyDataSetChanged();
            mPListView.stopRefresh();
            mPListView.stopLoadMore();
        }

    };
}
