/*
 * Shows the user's push messages as a paged, pull-to-refresh list. The first page is requested in
 * onCreate, which also clears the app's notifications. onRefresh and onLoadMore send further
 * requests, and all requests share one handler. That handler appends each page to data, updates
 * pageIndex and the load-more state, and in onFinish refreshes the adapter and stops both
 * indicators. Tapping a row routes by its messageType.
 */
package com.elneria.ppt.famliy.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.app.libs.bean.ErrorModle;
import com.app.libs.bean.PushModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.app.libs.wedgets.dialogbuilder.DialogBuilder;
import com.app.libs.wedgets.dialogbuilder.Gravity;
import com.app.libs.wedgets.dialogbuilder.MasterDialog;
import com.app.libs.wedgets.dialogbuilder.OnItemClickListener;
import com.app.libs.wedgets.dialogbuilder.dialog.AlertMasterDialog;
import com.app.libs.wedgets.emptyview.EmptyView;
import com.app.libs.wedgets.plistview.PListView;
import com.elneria.ppt.famliy.R;
import com.elneria.ppt.famliy.adapter.PushMesAdapter;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

/**
 * messageType==1 跳转到通知
 * messageType==2 跳转到作业
 * messageType==3 弹框显示消息内容
 */
public class PushMessagesActivity extends BaseActivity implements PListView.IPListViewListener {
    private EmptyView emptyView;
    private PListView mPListView;

    private PushMesAdapter adapter;

    /**
     * pageIndex is the zero-based page last requested; it is shared by onLoadMore and the handler,
     * which steps it back when a page fails.
     */
    private int pageIndex = 0;
    /**
     * A reply shorter than pageSize counts as the last page and turns load-more off.
     */
    private int pageSize = 20;
    private ArrayList<PushModle> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_messages);
        setTitle("推送消息管理");
        emptyView = (EmptyView) this.findViewById(android.R.id.empty);
        mPListView = (PListView) findViewById(R.id.list_info_view);
        mPListView.setXListViewListener(this);
        mPListView.setPullLoadEnable(true);
        mPListView.setPullRefreshEnable(true);
        adapter = new PushMesAdapter(this, data, R.layout.item_push_message);
        mPListView.setAdapter(adapter);
        mPListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapped positions above 0 are shifted down by one before the lookup, for example
                // position 3 reads item 2; position 0 reads item 0.
                if (position > 0) {
                    position = position - 1;
                }
                PushModle pushModle = adapter.getItem(position);
                int messageType = pushModle.getMessageType();
                // Types 1 and 2 both open PublishActivity and differ only in publishType; type 3
                // shows the message text in a dialog; any other type does nothing.
                switch (messageType) {
                    case 1: //通知
                        Intent intent = new Intent(PushMessagesActivity.this, PublishActivity.class);
                        intent.putExtra("publishType", 1);
                        startActivity(intent);
                        break;
                    case 2: //作业
                        Intent intent2 = new Intent(PushMessagesActivity.this, PublishActivity.class);
                        intent2.putExtra("publishType", 2);
                        startActivity(intent2);
                        break;
                    case 3://弹框
                        makeSure(pushModle.getMessageContent());
                        break;
                }
            }
        });
        PPTApi.getPushMessages(pageIndex, pageSize, handler);
        NotificationManager mnotificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted, since the user is now looking
        // at the message list.
        mnotificationmanager.cancelAll();
    }

    private void makeSure(String content) {
        // Any click on the dialog's single button simply cancels it.
        DialogBuilder dialogBuilder = new DialogBuilder(this).setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(MasterDialog master, View v, int position) {
                master.cancel();
            }
        }).setAnimation(R.anim.da_fade_in_center,R.anim.da_fade_out_center).setGravity(Gravity.CENTER);
        AlertMasterDialog dialog = new AlertMasterDialog(dialogBuilder);
        dialog.setTitle("系统提示");
        dialog.setButton1("确定");
        dialog.setContent(content);
        dialog.show();
    }

    private final AsyncHttpResponseHandler handler = new TextHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("weixx", "推送列表:" + responseString);
            try {
                JSONObject response = JSONObject.parseObject(responseString);
                // status 0 means the server returned an error object. A missing status or
                // malformed JSON throws, and the catch below reports invalid data.
                int status = response.getInteger("status");
                if (status == 0) {
                    ErrorModle errorModle = response.getObject("error", ErrorModle.class);
                    Toast.makeText(PushMessagesActivity.this, errorModle.getMessage(), Toast.LENGTH_LONG).show();
                    // A failed page is not kept, so the next load-more asks for the same page
                    // again.
                    if (pageIndex > 0) {
                        pageIndex--;
                    }
                } else {
                    PushModle[] pushModle = response.getObject("serviceResponse", PushModle[].class);
                    // The empty view appears only when the first page is empty; an empty later
                    // page just ends paging.
                    if (pushModle != null && pushModle.length == 0 && pageIndex == 0) {
                        emptyView.showEmpty();
                    }
                    // With pageSize 20, a reply of 7 items disables load-more, while a full reply
                    // of 20 leaves it on; a last page of exactly 20 therefore needs one more,
                    // empty, page to switch it off.
                    if (pushModle != null && pushModle.length < pageSize) {
                        mPListView.setPullLoadEnable(false);
                    }
                    if (pushModle != null && pushModle.length > 0) {
                        for (PushModle modle : pushModle) {
                            data.add(modle);
                        }
                    }
                }
            } catch (Exception e) {
                Toast.makeText(PushMessagesActivity.this, "服务器下发非法数据", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // A network failure on the first page shows the error view; on a later page it only
            // rolls the index back.
            if (pageIndex == 0) {
                emptyView.showError();
            } else {
                pageIndex--;
            }
        }

        public void onFinish() {
            super.onFinish();
            adapter.notifyDataSetChanged();
            mPListView.stopRefresh();
            mPListView.stopLoadMore();
        }
    };

    @Override
    public void onRefresh() {
        // Clearing data and redrawing before the request removes stale rows at once; load-more is
        // re-enabled because the new first page may be full again.
        pageIndex = 0;
        mPListView.setPullLoadEnable(true);
        data.clear();
        adapter.notifyDataSetChanged();
        PPTApi.getPushMessages(pageIndex, pageSize, handler);
    }

    @Override
    public void onLoadMore() {
        // The index advances before the request and steps back if the request fails.
        pageIndex++;
        PPTApi.getPushMessages(pageIndex, pageSize, handler);
    }
}
