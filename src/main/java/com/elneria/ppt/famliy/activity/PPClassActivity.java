/*
 * Shows the class screen for the logged-in user: an image banner, a horizontal strip of the user's
 * children, four shortcut buttons and an expandable list of cameras for the selected child.
 * onCreate takes the children from the application's login model and selects the first one. It
 * stores that child's student id both here and in the application, then requests the camera list
 * and the banner ad for that id. Tapping another child updates both ids and requests the list
 * again. The handler's onSuccess replaces videoList, and its onFinish refreshes the tag and the
 * adapter. cExpandPosition records the open group, and playVideo and playBackVideo read the camera
 * at that index, so a group must have been opened first.
 */
package com.elneria.ppt.famliy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.libs.bean.AdModle;
import com.app.libs.bean.ChildModle;
import com.app.libs.bean.ErrorModle;
import com.app.libs.bean.HKCameraModle;
import com.app.libs.bean.LoginUserModle;
import com.app.libs.bean.UserModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.hkPlayer.HKPlayManager;
import com.app.libs.http.PPTApi;
import com.app.libs.json.HKCamerListJson;
import com.app.libs.wedgets.ExpandableListInScrollView;
import com.elneria.ppt.famliy.PPTGApplication;
import com.elneria.ppt.famliy.R;
import com.elneria.ppt.famliy.adapter.ChangeChildAdapter;
import com.elneria.ppt.famliy.adapter.ExpandableInscrollAdapter;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.youth.banner.Banner;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class PPClassActivity extends BaseActivity {

    /**
     * Cameras for the current child, shown by schoolCameraAdapter; only the handler's onSuccess
     * fills it, and it is cleared before each fill.
     */
    private ArrayList<HKCameraModle> videoList = new ArrayList<HKCameraModle>();
    private ChangeChildAdapter adapter;
    private ExpandableInscrollAdapter schoolCameraAdapter;
    private RecyclerView mRecyclerView;
    private RelativeLayout layout_change_child;
    private TextView tvTag;

    private ExpandableListInScrollView mListView;
    private HKPlayManager mHKPlayManager;
    /**
     * Index of the group last opened by a tap, or -1 when none; the group click listener keeps at
     * most one group open, and each camera response resets it to -1.
     */
    private int cExpandPosition = -1;

    private ArrayList<ChildModle> childList = new ArrayList<>();
    /**
     * Stays 0 when there is no login user or no child, and requests are then sent with 0.
     */
    private long curStudentId;
    private Banner mBanner;

    /**
     * Copies the array into a new list in the same order; the four banner strings give a
     * four-element list.
     */
    private ArrayList getList(String []images) {
        ArrayList<String> list = new ArrayList<>();
        for (String img : images) {
            list.add(img);
        }
        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ppclass);

        mBanner = (Banner) findViewById(R.id.ad_banner);
        mBanner.setBannerStyle(6);
        // The images field is initialised when the activity is constructed, so it is already
        // filled when onCreate runs.
        mBanner.setImages(getList(images));
        tvTag = (TextView) findViewById(R.id.tag_video_list);
        layout_change_child = (RelativeLayout) findViewById(R.id.layout_change_child);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_change_child);
        //设置LinearLayoutManager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        //设置为水平布局
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        mRecyclerView.setLayoutManager(linearLayoutManager);

        // With no login model or no user, childList stays empty, adapter stays null and the strip
        // gets no adapter.
        LoginUserModle loginUserModle = PPTGApplication.getInstance().appLoginUserModle;
        if (loginUserModle != null) {
            UserModle userModle = loginUserModle.getUserModle();
            if (userModle != null) {
                childList.addAll(userModle.getChildList());
                if (childList.size() > 0) {
                    ChildModle childModle = childList.get(0);
                    childModle.setSelect(true);
                    curStudentId = childModle.getStudentId();
                    PPTGApplication.getInstance().setStudentId(curStudentId);
                    // The switch strip is made visible only when there are two or more children;
                    // otherwise it keeps the visibility set in the layout.
                    if (childList.size() > 1) {
                        layout_change_child.setVisibility(View.VISIBLE);
                    }
                }
                adapter = new ChangeChildAdapter(this, childList);
                initSelect();
                mRecyclerView.setAdapter(adapter);
                // The tapped child's id is also stored in the application, where other screens
                // such as PublishActivity read it through getStudentId, before the camera list is
                // requested again.
                adapter.setOnItemClickLitener(new ChangeChildAdapter.OnItemClickLitener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        curStudentId = adapter.getItem(position).getStudentId();
                        PPTGApplication.getInstance().setStudentId(curStudentId);
                        getVideoList();
                    }
                });
            }
        }
        setTitle("班级");
        mListView = (ExpandableListInScrollView) findViewById(R.id.lv_camera);
        schoolCameraAdapter = new ExpandableInscrollAdapter(this, videoList);
        mListView.setAdapter(schoolCameraAdapter);
        mListView.setGroupIndicator(null);
        // Returns true so the list's own expand and collapse are skipped and the animated calls do
        // the work. For example, with group 2 open, tapping group 0 expands 0, collapses 2 and
        // sets cExpandPosition to 0. Tapping 0 again collapses it and leaves cExpandPosition at 0.
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                if (!mListView.isGroupExpanded(groupPosition)) {
                    mListView.expandGroupWithAnimation(groupPosition);//实现自己的伸展动画
                    videoList.get(groupPosition).setExpand(true);
                    if (cExpandPosition != -1 && cExpandPosition != groupPosition) {
                        mListView.collapseGroupWithAnimation(cExpandPosition);//实现自己的伸展动画
                        videoList.get(cExpandPosition).setExpand(false);
                    }
                    cExpandPosition = groupPosition;

                } else {
                    mListView.collapseGroupWithAnimation(groupPosition);//实现自己的伸展动画
                    videoList.get(groupPosition).setExpand(false);
                }
                // The expand flags on the models were changed above, so the adapter is told to
                // redraw.
                schoolCameraAdapter.notifyDataSetChanged();
                return true;
            }
        });

        // All four buttons route to this activity's onClick.
        findViewById(R.id.btn_notify).setOnClickListener(this);
        findViewById(R.id.btn_comm).setOnClickListener(this);
        findViewById(R.id.btn_hwork).setOnClickListener(this);
        findViewById(R.id.btn_exp).setOnClickListener(this);

        // The player manager is initialised and given the application's login name and password
        // before the camera list is requested.
        mHKPlayManager = HKPlayManager.getInstance();
        mHKPlayManager.initHkComponent();
        mHKPlayManager.setLoginInfo(PPTGApplication.getInstance().getLoginUserName(), PPTGApplication.getInstance().getLoginPassword());
        getVideoList();

        // Uses curStudentId as set above, so the first child's id, or 0 with no child.
        PPTApi.getAD(3, curStudentId, handlerAd);
    }

    /**
     * Marks the first child as selected and clears every other child's selection; an empty list is
     * left unchanged.
     */
    public void initSelect() {
        if (childList != null && childList.size() > 0) {
            childList.get(0).setSelect(true);
            for (int i = 1; i < childList.size(); i++) {
                ChildModle modle = childList.get(i);
                modle.setSelect(false);
            }
        }
    }

    /**
     * Reads the camera at cExpandPosition, so it needs a valid open index. If the camera's able
     * flag is set, the whole model goes to the live player as the serializable extra
     * "HKCameraModle"; otherwise a toast says the camera is for VIP users only.
     */
    public void playVideo() {
        HKCameraModle modle = videoList.get(cExpandPosition);
        boolean able = modle.isAble();
        if (able) {
            Intent intent = new Intent(this, HKPlayerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("HKCameraModle", modle);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            showShortToast("当前摄像头仅对VIP用户开放");
        }
    }

    /**
     * Same check and extra as playVideo, but opens the playback player instead of the live one.
     */
    public void playBackVideo() {
        HKCameraModle modle = videoList.get(cExpandPosition);
        boolean able = modle.isAble();
        if (able) {
            Intent intent = new Intent(this, HKPlayerBackActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("HKCameraModle", modle);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            showShortToast("当前摄像头仅对VIP用户开放");
        }
    }

    /**
     * The notice and homework buttons both open PublishActivity, with publishType 1 and 2
     * respectively. The experience button opens InfoListActivity with articleType 3, and chat
     * opens with no extras. Other ids do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_notify://通知
            {
                Intent intent = new Intent(this, PublishActivity.class);
                intent.putExtra("publishType", 1);
                startActivity(intent);
                break;
            }
            case R.id.btn_comm:
            {
                Intent intent = new Intent(this, ChatMainActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.btn_hwork:
            {//作业
                Intent intent = new Intent(this, PublishActivity.class);
                intent.putExtra("publishType", 2);
                startActivity(intent);
                break;
            }
            case R.id.btn_exp:
            {
                Intent intent = new Intent(this, InfoListActivity.class);
                intent.putExtra("articleType", 3);
                startActivity(intent);
                break;
            }
        }

    }

    /**
     * Called from onCreate and on every child tap; the response goes to handler.
     */
    private void getVideoList() {
        PPTApi.getHKCamera(curStudentId, handler);
    }

    /**
     * onFailure does nothing, so a failed request keeps the previous cameras. onFinish still runs
     * after success or failure and redraws from whatever videoList holds.
     */
    private final AsyncHttpResponseHandler handler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("weixx", "获取视频数据:" + responseString);
            // Only a response accepted by isGoOn is parsed; otherwise videoList keeps its old
            // contents.
            if (isGoOn(responseString)) {
                List<HKCameraModle> list = HKCamerListJson.instance(PPClassActivity.this).readJson2HKCamerModle(responseString);

                // Cleared first so a child switch replaces the list; an empty or null result
                // leaves it empty. The open group is closed, as its index may not exist any more.
                if (cExpandPosition != -1) {
                    mListView.collapseGroupWithAnimation(cExpandPosition);
                    cExpandPosition = -1;
                }
                videoList.clear();
                if (list != null && list.size() > 0) {
                    videoList.addAll(list);
                }
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // The tag above the list shows only while at least one camera is loaded. For example,
            // after a failure that follows an earlier successful load, it stays visible.
            if (videoList.size() > 0) {
                tvTag.setVisibility(View.VISIBLE);
            } else {
                tvTag.setVisibility(View.GONE);
            }
            schoolCameraAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Banner image addresses, read once by onCreate through getList.
     */
    String[] images = {"http://img5.imgtn.bdimg.com/it/u=3357223773,229167668&fm=21&gp=0.jpg",
            "http://img5.imgtn.bdimg.com/it/u=1319787381,824476088&fm=21&gp=0.jpg",
            "http://img1.imgtn.bdimg.com/it/u=1443569779,3858368608&fm=21&gp=0.jpg",
            "http://img0.imgtn.bdimg.com/it/u=1529680927,2278988279&fm=21&gp=0.jpg"};
    String[] titles = {"标题1", "标题2", "标题3", "标题4"};

    /**
     * The response's "status" field decides the branch: 0 carries an error object under "error",
     * and any other value carries an ad array under "serviceResponse".
     */
    private final AsyncHttpResponseHandler handlerAd = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("weixx", "班级Banner广告：" + responseString);
            JSONObject response = JSONObject.parseObject(responseString);
            int status = response.getInteger("status");
            if (status == 0) {
                ErrorModle object = response.getObject("error", ErrorModle.class);
            } else {
                AdModle[] arr = response.getObject("serviceResponse", AdModle[].class);
                if (arr != null && arr.length > 0) {
                    arr[0].getAdvUrl();
                }
            }
        }
    };
}
