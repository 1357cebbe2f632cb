/*
 * Lists the cameras of the node passed as the "NodeModle" extra in an animated expandable list,
 * and fetches them once when that node is present. Group clicks work like an accordion: opening
 * one group collapses the group opened before it. Each camera's expand flag is kept in step with
 * the list for the adapter. playVideo opens the player for the camera at cExpandPosition, so it
 * relies on that index pointing at a loaded entry.
 */
package com.elneria.ppt.famliy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.app.libs.bean.HKCameraModle;
import com.app.libs.bean.NodeModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.app.libs.json.HKCamerListJson;
import com.app.libs.wedgets.AnimatedExpandableListView;
import com.elneria.ppt.famliy.R;
import com.elneria.ppt.famliy.adapter.AExpandableAdapter;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class CameraList2Activity extends BaseActivity {

    private NodeModle mNodeModle;
    private AnimatedExpandableListView mPListView;
    /**
     * Given to the adapter in onCreate; the response handler appends to this list and then
     * notifies the adapter.
     */
    private ArrayList<HKCameraModle> videoList = new ArrayList<HKCameraModle>();
    private AExpandableAdapter adapter;
    /**
     * Index of the group expanded last, or -1 before any; collapsing that group by clicking it
     * again does not reset it.
     */
    private int cExpandPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_list_2);
        mNodeModle = (NodeModle) getIntent().getSerializableExtra("NodeModle");

        mPListView = (AnimatedExpandableListView) findViewById(R.id.list_info_view);
        mPListView.setGroupIndicator(null);
        adapter = new AExpandableAdapter(CameraList2Activity.this, videoList);
        mPListView.setAdapter(adapter);

        if (mNodeModle != null) {
            setTitle(mNodeModle.getNodeName());
            doLoadData();
        }

        mPListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // 关闭其他分组，只允许展开一个
                if (mPListView.isGroupExpanded(groupPosition)) {
                    mPListView.collapseGroupWithAnimation(groupPosition);
                    videoList.get(groupPosition).setExpand(false);
                } else {
                    mPListView.expandGroupWithAnimation(groupPosition);

                    videoList.get(groupPosition).setExpand(true);
                    if (cExpandPosition != -1 && cExpandPosition != groupPosition) {// 关闭上一个展开分组
                        mPListView.collapseGroupWithAnimation(cExpandPosition);
                        videoList.get(cExpandPosition).setExpand(false);
                    }
                    cExpandPosition = groupPosition;
                }
                adapter.notifyDataSetChanged();
                return true;
            }
        });
    }

    /**
     * 播放当前展开分组的视频
     */
    public void playVideo(){
        HKCameraModle modle = videoList.get(cExpandPosition);
        Intent intent = new Intent(CameraList2Activity.this, HKPlayerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("HKCameraModle", modle);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void doLoadData() {
        if (hasNetWork()) {
            // Sends the node id with the arguments 0 and 200; nothing is requested when there is
            // no network.
            PPTApi.getHKCamera(mNodeModle.getNodeId(), 0, 200, handler);
        }
    }

    private final AsyncHttpResponseHandler handler = new TextHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("weixx", "学校视频:" + responseString);
            // Parsed cameras are appended without clearing earlier entries; the adapter is
            // notified in onFinish.
            List<HKCameraModle> list1 = HKCamerListJson.instance(CameraList2Activity.this)
                    .readJson2HKCamerModle(responseString);

            videoList.addAll(list1);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Skips the refresh when nothing has been loaded, which is also the case after a
            // failure, because onFailure does nothing.
            if (videoList.size()>0)
                adapter.notifyDataSetChanged();
        }
    };

}
