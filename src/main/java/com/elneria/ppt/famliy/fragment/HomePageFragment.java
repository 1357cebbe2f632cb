package com.elneria.ppt.famliy.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.app.libs.bean.ChildModle;
import com.app.libs.bean.HKCameraModle;
import com.app.libs.bean.LoginUserModle;
import com.app.libs.comm.BaseActivity;
import com.app.libs.comm.MainTabBaseFragment;
import com.app.libs.http.PPTApi;
import com.app.libs.json.HKCamerListJson;
import com.app.libs.wedgets.ExpandableListInScrollView;
import com.elneria.ppt.famliy.PPTGApplication;
import com.elneria.ppt.famliy.R;
import com.elneria.ppt.famliy.activity.HKPlayerActivity;
import com.elneria.ppt.famliy.adapter.ExpandableInscrollAdapter;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * Home tab: the cameras of the login user's first child, one group open at a time, as
 * PPClassActivity lists them.
 */
public class HomePageFragment extends MainTabBaseFragment {

    private ArrayList<HKCameraModle> videoList = new ArrayList<HKCameraModle>();
    private ExpandableInscrollAdapter adapter;
    private ExpandableListInScrollView mListView;
    private TextView tvTag;
    private int cExpandPosition = -1;

    @SuppressLint("ValidFragment")
    public static HomePageFragment newInstance(int index) {
        HomePageFragment fragment = new HomePageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(INDEX_ARG_KEY, index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onPreInitFragment() {
    }

    @Override
    protected int onPreLoadContentView() {
        return R.layout.fragment_home_page;
    }

    @Override
    protected void onLoadContentView(View v) {
        tvTag = (TextView) v.findViewById(R.id.tag_video_list);
        mListView = (ExpandableListInScrollView) v.findViewById(R.id.lv_camera);
        adapter = new ExpandableInscrollAdapter(getActivity(), videoList);
        adapter.setFragment(this);
        mListView.setAdapter(adapter);
        mListView.setGroupIndicator(null);
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
                if (!mListView.isGroupExpanded(groupPosition)) {
                    mListView.expandGroupWithAnimation(groupPosition);
                    videoList.get(groupPosition).setExpand(true);
                    if (cExpandPosition != -1 && cExpandPosition != groupPosition) {
                        mListView.collapseGroupWithAnimation(cExpandPosition);
                        videoList.get(cExpandPosition).setExpand(false);
                    }
                    cExpandPosition = groupPosition;
                } else {
                    mListView.collapseGroupWithAnimation(groupPosition);
                    videoList.get(groupPosition).setExpand(false);
                }
                adapter.notifyDataSetChanged();
                return true;
            }
        });

        long studentId = 0;
        LoginUserModle loginUserModle = PPTGApplication.getInstance().appLoginUserModle;
        if (loginUserModle != null && loginUserModle.getUserModle() != null) {
            List<ChildModle> childList = loginUserModle.getUserModle().getChildList();
            if (childList != null && childList.size() > 0) {
                studentId = childList.get(0).getStudentId();
                PPTGApplication.getInstance().setStudentId(studentId);
            }
        }
        PPTApi.getHKCamera(studentId, handler);
    }

    @Override
    protected void onPostLoadContentView(View view, Bundle savedInstanceState) {
    }

    @Override
    public void onHostPageScrollStateChanged(int state) {
    }

    @Override
    public void onHostTabChanged(int index) {
    }

    /**
     * Opens the live player for the open group's camera; a camera that is not able is for VIP
     * users only.
     */
    public void playVideo() {
        HKCameraModle modle = videoList.get(cExpandPosition);
        if (modle.isAble()) {
            Intent intent = new Intent(getActivity(), HKPlayerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("HKCameraModle", modle);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            ((BaseActivity) getActivity()).showShortToast("当前摄像头仅对VIP用户开放");
        }
    }

    private final AsyncHttpResponseHandler handler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            if (getActivity() != null && ((BaseActivity) getActivity()).isGoOn(responseString)) {
                List<HKCameraModle> list = HKCamerListJson.instance(getActivity()).readJson2HKCamerModle(responseString);
                videoList.clear();
                if (list != null) {
                    videoList.addAll(list);
                }
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            if (tvTag != null) {
                tvTag.setVisibility(videoList.size() > 0 ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            }
        }
    };
}
