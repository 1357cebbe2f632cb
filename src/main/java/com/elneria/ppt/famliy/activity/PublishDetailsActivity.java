/*
 * Shows one notice or homework item passed in as the serialized "PublishModle" extra, and lets the
 * user confirm it if it is still unread. onCreate requests the full details by notice id. mHandler
 * fills the text views and appends image URLs to the shared list that backs PicAdapter; its
 * onFinish then refreshes the adapter. Tapping an image opens PicViewActivity with that URL.
 * Confirming goes through doSure, and handlerMakeSure locks the button, marks the model read and
 * sets RESULT_OK on a successful reply.
 */
package com.elneria.ppt.famliy.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.libs.bean.PublishModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.app.libs.utils.TimeZoneUtil;
import com.elneria.ppt.famliy.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.net.abblibrary.adapter.CommonAdapter;
import com.net.abblibrary.adapter.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.util.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishDetailsActivity extends BaseActivity {
    private PublishModle mPublishModle;
    private Intent intent;
    private ArrayList<String> list = new ArrayList<>();
    private PicAdapter adapter;
    private ScrollView scrollView;

    private TextView tvTitle;
    private TextView tvTime;
    private TextView tvFrom;
    private TextView tvContent;
    private TextView tvSender;
    private ListView mListView;
    private TextView btnOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_details);
        setTitle("详情");
        btnOk = (TextView) findViewById(R.id.btn_make_sure);

        tvTitle = (TextView) findViewById(R.id.tv_publish_title);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvFrom = (TextView) findViewById(R.id.tv_from);
        tvSender = (TextView) findViewById(R.id.tv_sender);
        tvContent = (TextView) findViewById(R.id.tv_content);
        mListView = (ListView) findViewById(R.id.lv_pic_list);
        adapter = new PicAdapter(this, list, R.layout.item_pic);
        mListView.setAdapter(adapter);

        intent = getIntent();
        // If the extra is missing, mPublishModle stays null: no detail request is sent, the title
        // keeps its generic text and the confirm button never gets a listener.
        mPublishModle = (PublishModle) intent.getSerializableExtra("PublishModle");
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        if (mPublishModle != null) {
            PPTApi.getDetailNotify(mPublishModle.getNoticeId(), mHandler);
            int noticeType = mPublishModle.getNoticeType();
            // Only types 1 and 2 get a specific title; any other value keeps the one set at the
            // top of onCreate.
            switch (noticeType) {
                case 1:
                    setTitle("通知详情");
                    break;
                case 2:
                    setTitle("作业详情");
                    break;
            }
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes list directly, because this ListView has no header rows
                // added.
                String url = list.get(position);
                Intent intent = new Intent(PublishDetailsActivity.this, PicViewActivity.class);
                intent.putExtra("pic_url", url);
                startActivity(intent);
            }
        });

        if (mPublishModle != null) {
            boolean isRead = mPublishModle.isRead();
            // Unread items get a clickable confirm button; read items show the confirmed state at
            // once and stay inert.
            if (!isRead) {
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doSure();
                    }
                });
            } else {
                setHasSure();
            }
        }
    }

    private void setHasSure() {
        btnOk.setText("已确认");
        btnOk.setBackgroundColor(Color.parseColor("#b0d3f8"));
        // Removing the listener means one confirmation can send only one doMakeSure request from
        // this button.
        btnOk.setOnClickListener(null);
    }

    private void doSure() {
        // The wait dialog opened here is closed in handlerMakeSure.onFinish, which runs after
        // success or failure.
        showWaitDialog("请求中...");
        PPTApi.doMakeSure(this, mPublishModle.getNoticeId(), handlerMakeSure);
    }

    /**
     * This is a field initializer, so it runs when the activity object is built, before onCreate,
     * and is already non-null when the detail request passes it in.
     */
    private final AsyncHttpResponseHandler mHandler = new TextHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("weixx", "通知详情:" + responseString);
            if (isGoOn(responseString)) {
                try {
                    JSONObject obj = new JSONObject(responseString);
                    if (obj != null) {
                        // getJSONObject throws when "serviceResponse" is absent or not an object;
                        // the catch below then leaves every view unchanged.
                        JSONObject object = obj.getJSONObject("serviceResponse");
                        if (object != null) {
                            String noticeTitle = object.optString("noticeTitle");
                            tvTitle.setText(noticeTitle);
                            String noticeContent = object.optString("noticeContent");
                            // optString turns a JSON null into the text "null", so both checks are
                            // needed to catch an absent or null field; in either case a
                            // placeholder message is shown instead.
                            if (TextUtils.isEmpty(noticeContent) || "null".equals(noticeContent)) {
                                noticeContent = "未获取到通知内容";
                            }
                            tvContent.setText(noticeContent);

                            // A missing publishTime makes optLong return 0, and that 0 is still
                            // passed to the formatter.
                            long publishTime = object.optLong("publishTime");
                            tvTime.setText(TimeZoneUtil
                                    .getFormatDateTime(publishTime));
                            String publishUserLabel = object.optString("publishUserLabel");

                            // An empty or null label hides its view entirely rather than showing a
                            // blank line; the sender name below follows the same rule.
                            if (TextUtils.isEmpty(publishUserLabel) || "null".equals(publishUserLabel)) {
                                tvFrom.setVisibility(View.GONE);
                            } else {
                                tvFrom.setVisibility(View.VISIBLE);
                                tvFrom.setText(publishUserLabel);
                            }

                            String publishUserName = object.optString("publishUserName");
                            if (TextUtils.isEmpty(publishUserName) || "null".equals(publishUserName)) {
                                tvSender.setVisibility(View.GONE);
                            } else {
                                tvSender.setVisibility(View.VISIBLE);
                                tvSender.setText(publishUserName);
                            }
                            // optJSONArray returns null when the key is absent or not an array.
                            // Each element is appended as text to list, which is never cleared, so
                            // the images only show once onFinish refreshes the adapter.
                            JSONArray array = object.optJSONArray("noticeImgUrls");
                            if (array != null) {
                                for (int i = 0; i < array.length(); i++) {
                                    list.add(array.get(i).toString());
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        }

        // onFinish runs after both outcomes, so the adapter is refreshed even when parsing failed
        // or the request failed.
        public void onFinish() {
            super.onFinish();
            hideWaitDialog();
            adapter.notifyDataSetChanged();
        }
    };

    private final AsyncHttpResponseHandler handlerMakeSure = new TextHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("weixx", "确认信息:" + responseString);
            if (isGoOn(responseString)) {
                setHasSure();
                // Only a confirmed item is marked read, and the result carries the launching
                // intent.
                mPublishModle.setRead(true);
                setResult(RESULT_OK,intent);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // The toast carries the HTTP status code; the button keeps its listener, so the user
            // can tap again to retry.
            showShortToast("网络出错" + statusCode);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            hideWaitDialog();
        }
    };

    /**
     * Binds each image URL to a row. convert loads the image into iv_pic through the shared
     * ImageLoader and scrolls the outer ScrollView back to the top each time a row is bound.
     */
    public class PicAdapter extends CommonAdapter<String> {
        /**
         * @param _context      上下文
         * @param _datas        数据对象
         * @param _layoutId     ListiView需要显示的每个项目的布局
         */
        public PicAdapter(Context _context, List<String> _datas, int _layoutId) {
            super(_context, _datas, _layoutId);
        }

        @Override
        public void convert(ViewHolder viewHolder, String datas) {
            ImageView iv = viewHolder.getView(R.id.iv_pic);
            ImageLoader.getInstance().displayImage(datas, iv);
            scrollView.fullScroll(View.FOCUS_UP);
        }
    }
}
