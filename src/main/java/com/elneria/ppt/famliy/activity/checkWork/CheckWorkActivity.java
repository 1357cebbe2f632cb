/*
 * Shows a student's attendance records ten at a time in a pull-to-refresh list. initData stores
 * the requested page in mCurrentPage and posts the query through PPTApi.checkRecod. The shared
 * mHandler then reads mCurrentPage to decide whether the reply replaces the list (page 0) or is
 * appended to it. Pull-down asks for page 0 again and pull-up asks for the page after the current
 * one. A failed next-page request moves mCurrentPage back so that the same page is asked for
 * again.
 */
package com.elneria.ppt.famliy.activity.checkWork;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.app.libs.bean.CheckRecodeBean;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.app.libs.utils.StringUtils;
import com.google.gson.Gson;
import com.elneria.ppt.famliy.PPTGApplication;
import com.elneria.ppt.famliy.R;
import com.elneria.ppt.famliy.adapter.StudentMessageCheckAdapter;
import com.elneria.ppt.famliy.views.pulltorefresh.PullToRefreshBase;
import com.elneria.ppt.famliy.views.pulltorefresh.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckWorkActivity extends  BaseActivity{
    private PullToRefreshListView mPListView;
    private StudentMessageCheckAdapter     mStudentMessageCheckAdapter;
    private List<CheckRecodeBean.ServiceResponseBean.ContentBean> list;
    private int mCurrentPage;
    /**
     * Read once in onCreate from the application's stored "UserModle.userId" property and sent
     * with every request; it must be set before initViews, which creates the adapter and issues
     * the first request with it.
     */
    private Long userId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_work);
        setTitle("考勤信息", true);

        userId = StringUtils.toLong(PPTGApplication.getInstance().getProperty("UserModle.userId"));
        Log.i("aczcz", "onCreate: "+userId);
        initViews();
    }

    private void initViews() {
        mPListView = (PullToRefreshListView) findViewById(R.id.list_check);
        // BOTH enables pull-down and pull-up, matching the two callbacks of the OnRefreshListener2
        // set below.
        mPListView.setMode(PullToRefreshBase.Mode.BOTH);
        list = new ArrayList<>();
        mStudentMessageCheckAdapter = new StudentMessageCheckAdapter(this, list,userId);
        mPListView.setAdapter(mStudentMessageCheckAdapter);
        initData(0);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.empty_view);
        mPListView.setEmptyView(relativeLayout);
        mPListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullRrefreshListView) {
                initData(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullRrefreshListView) {
                // Example: after pages 0 and 1 are loaded, mCurrentPage is 1, so this asks for
                // page 2.
                initData(mCurrentPage + 1);
            }
        });
    }

    private void initData(int page) {
        // Set before the reply arrives because the handler reads this field, not the page that was
        // sent, so with overlapping requests each reply is treated as the page asked for last.
        this.mCurrentPage = page;
        JSONObject jo = new JSONObject();
        try {
            jo.put("page", page);
            jo.put("pageSize", 10);
            jo.put("type", "student");
            jo.put("userId", userId);
        }catch (JSONException e){
            Log.i("ac'zca", "initData: "+e.getMessage());
            e.printStackTrace();
        }
        Log.i("aczaczcz", "submit: "+jo.toString());
        PPTApi.checkRecod(this, jo, mHandler);
    }
    private final AsyncHttpResponseHandler mHandler = new TextHttpResponseHandler(){
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString,Throwable throwable) {
            ApiConfig.log("weixx", "onFailure:" + statusCode + "-----responseString-----" + throwable.getMessage());
            // A failed next page is asked for again on the next pull-up.
            if (mCurrentPage > 0) {
                mCurrentPage--;
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            mPListView.onRefreshComplete();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("weixx", "修改密码:" + responseString);
            CheckRecodeBean recod = new Gson().fromJson(responseString, CheckRecodeBean.class);
            if(recod.getStatus() == 1) {
                // A null content leaves the list and mCurrentPage unchanged, so a following
                // pull-up asks for the page after this one.
                if(recod.getServiceResponse().getContent()==null){
                    return;
                }else{
                    // For page 0 the old list is emptied and replaced by the reply's list, and
                    // later pages are appended to that list. notfit hands the current list object
                    // to the adapter because the field may now point to a different list.
                    if (mCurrentPage == 0) {
                        if (list != null) {
                            list.clear();
                        }
                        list = recod.getServiceResponse().getContent();
                    } else {
                        list.addAll(recod.getServiceResponse().getContent());
                    }
                    mStudentMessageCheckAdapter.notfit(list);
                }
            }else{
                // Any status other than 1 shows the message of the response's error object as a
                // toast, and a failed next page is asked for again.
                showShortToast(String.valueOf(((Map<?, ?>) recod.getError()).get("message")));
                if (mCurrentPage > 0) {
                    mCurrentPage--;
                }
            }
        }
    };
}
