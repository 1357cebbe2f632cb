/*
 * Shows the user's delivery addresses in a ListView and reloads them from the server whenever an
 * address may have changed. Reloads happen after AddAddressActivity returns OK, on onRestart, and
 * through the public refresh method. Each reload replaces the contents of one shared list, and the
 * handler's onFinish tells the adapter to redraw.
 */
package com.elneria.ppt.famliy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.app.libs.bean.AddressModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.app.libs.json.AddressListJson;
import com.elneria.ppt.famliy.R;
import com.elneria.ppt.famliy.adapter.AddressAdapter;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

public class ManagerAddressActivity extends BaseActivity {

    private ListView mListView;

    /**
     * The adapter holds this same list instance, so it is updated in place with clear and addAll
     * rather than reassigned.
     */
    private ArrayList<AddressModle> data = new ArrayList<>();

    private AddressAdapter adapter;

    private final AsyncHttpResponseHandler mHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            // On failure the previous list stays on screen.
            showShortToast("服务器无响应,请稍后再试!");
        }

        @Override
        public void onSuccess(int i, Header[] headers, String responseString) {
            ApiConfig.log("weixx", "获取地址列表:" + responseString);
            if (isGoOn(responseString)){
                ArrayList<AddressModle> list = AddressListJson.instance(ManagerAddressActivity.this).readJson2Modle(responseString);
                // The list is cleared only after isGoOn accepts the reply, so a rejected reply
                // keeps the old addresses.
                data.clear();
                data.addAll(list);
            }
        }

        // Runs after both success and failure, so the adapter is refreshed and any wait dialog
        // hidden either way.
        @Override
        public void onFinish() {
            super.onFinish();
            hideWaitDialog();

            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_manager_address);
        setTitle("管理收货地址");

        mListView = (ListView) findViewById(R.id.lv_list_addr);

        adapter = new AddressAdapter(this,data,R.layout.item_address);

        mListView.setAdapter(adapter);

        findViewById(R.id.add_address).setOnClickListener(this);

        PPTApi.getAddressList(mHandler);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_address:
                Intent intent = new Intent(this,AddAddressActivity.class);
                // Request code 1 is the value onActivityResult checks before reloading.
                startActivityForResult(intent,1);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled add, or a result with any other request code, triggers no reload.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            /*刷新地址列表*/
            PPTApi.getAddressList(mHandler);
        }
    }

    public void refresh(){
        PPTApi.getAddressList(mHandler);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PPTApi.getAddressList(mHandler);
    }
}
