/*
 * Lists the children who already have VIP. onCreate binds ChildVipAdapter to list and asks for
 * type-2 child info. The handler appends each returned child and refreshes the adapter. The
 * EmptyView shows an error when the request fails and the empty state when the array is empty.
 */
package com.elneria.ppt.famliy.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.app.libs.bean.ChildVipModle;
import com.app.libs.bean.ErrorModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.app.libs.wedgets.emptyview.EmptyView;
import com.elneria.ppt.famliy.R;
import com.elneria.ppt.famliy.adapter.ChildVipAdapter;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

public class OpenVipInfoActivity extends BaseActivity {

    private ListView mListView;
    private ChildVipAdapter adapter;
    /**
     * Shared with the adapter; the handler appends to it and then calls notifyDataSetChanged.
     */
    private ArrayList<ChildVipModle> list = new ArrayList<>();
    private EmptyView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_vip_info);
        setTitle("开通信息");
        mListView = (ListView) findViewById(R.id.list_child);
        emptyView = (EmptyView) findViewById(android.R.id.empty);
        adapter = new ChildVipAdapter(this, list, R.layout.item_child_vip);
        mListView.setAdapter(adapter);

        // Type 2 selects children whose VIP is already open; the purchase screen uses 1.
        PPTApi.getVIPChildInfo(2, mHandler);
    }

    private final AsyncHttpResponseHandler mHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            emptyView.showError();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("applog", "已开通vip信息:" + responseString);
            JSONObject response = JSONObject.parseObject(responseString);
            int status = response.getInteger("status");
            // Status 0 means failure; the "" + turns the message into a String, so a null message
            // appears as "null".
            if (status == 0) {
                ErrorModle error = response.getObject("error", ErrorModle.class);
                Toast.makeText(OpenVipInfoActivity.this, ""+ error.getMessage(), Toast.LENGTH_SHORT).show();
            } else {
                ChildVipModle[] arr = response.getObject("serviceResponse", ChildVipModle[].class);
                // An empty array switches the EmptyView to its empty state and leaves the list
                // untouched.
                if (arr.length == 0) {
                    emptyView.showEmpty();
                    return;
                }
                for (ChildVipModle modle : arr) {
                    list.add(modle);
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

}
