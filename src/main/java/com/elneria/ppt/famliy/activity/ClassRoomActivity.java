/*
 * Shows a classroom screen with two horizontal video lists and one vertical list, all filled by a
 * single request. onCreate gives each list its own adapter over a backing list, and an item tap
 * opens the player with the tapped video as a serializable extra. It then sends the request. The
 * response puts modules 0, 1 and 2 into the three backing lists in that order and notifies every
 * adapter. A status of 0 shows the server's error message, and an exception while reading shows a
 * fixed message instead.
 */
package com.elneria.ppt.famliy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.app.libs.bean.ClassVideoModle;
import com.app.libs.bean.ErrorModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.app.libs.json.OnlineCoursesView;
import com.app.libs.wedgets.ListInScrollView;
import com.elneria.ppt.famliy.R;
import com.elneria.ppt.famliy.adapter.ClassRoomAdapter;
import com.elneria.ppt.famliy.adapter.OnLineVideoAdapter;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class ClassRoomActivity extends BaseActivity {

    private RecyclerView view_msjt, view_kthf;
    private ListInScrollView listView;
    /**
     * These lists are handed to the adapters, which read them in place, so appending and then
     * notifying updates the views. They are filled from modules 0, 1 and 2 in that order.
     */
    private List<ClassVideoModle> mDatasMsjt = new ArrayList<>();
    private List<ClassVideoModle> mDatasKthf = new ArrayList<>();
    private List<ClassVideoModle> mDatasZxkt = new ArrayList<>();
    private ClassRoomAdapter mAdapterMsjt, mAdapterKthf;
    private OnLineVideoAdapter adapter;
    private OnlineCoursesView coursesView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classroom);
        setTitle("同在课堂");
        view_msjt = (RecyclerView) findViewById(R.id.rv_list_msjt);
        view_kthf = (RecyclerView) findViewById(R.id.rv_list_kthf);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        view_msjt.setLayoutManager(linearLayoutManager);

        // A second LayoutManager is needed because one LayoutManager can be attached to only one
        // RecyclerView.
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        view_kthf.setLayoutManager(linearLayoutManager2);

        mAdapterMsjt = new ClassRoomAdapter(this, mDatasMsjt);
        // The tapped item is read from the adapter by position and passed under the key
        // "ClassVideoModle"; the other two lists use the same key.
        mAdapterMsjt.setOnItemClickLitener(new ClassRoomAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(ClassRoomActivity.this, ClassroomPlayerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("ClassVideoModle", mAdapterMsjt.getItem(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        view_msjt.setAdapter(mAdapterMsjt);
        mAdapterKthf = new ClassRoomAdapter(this, mDatasKthf);
        mAdapterKthf.setOnItemClickLitener(new ClassRoomAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(ClassRoomActivity.this, ClassroomPlayerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("ClassVideoModle", mAdapterKthf.getItem(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        view_kthf.setAdapter(mAdapterKthf);

        listView = (ListInScrollView) findViewById(R.id.class_video_list);
        // The vertical list uses the item_classroom_video_v row layout.
        adapter = new OnLineVideoAdapter(this, mDatasZxkt, R.layout.item_classroom_video_v);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(ClassRoomActivity.this, ClassroomPlayerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("ClassVideoModle", adapter.getItem(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // The request is asynchronous, so the lists stay empty until handler's onSuccess runs.
        PPTApi.getClassRoomDefaultVideo(handler);

    }

    private final AsyncHttpResponseHandler handler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

        }

        @Override
        public void onSuccess(int i, Header[] headers, String responseString) {
            ApiConfig.log("weixx", "同在课堂:" + responseString);
            JSONObject response = JSONObject.parseObject(responseString);

            int status = response.getInteger("status");
            // Only 0 is treated as an error; any other status is read as success.
            if (status == 0) {
                ErrorModle error = response.getObject("error", ErrorModle.class);
                Toast.makeText(ClassRoomActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
            } else {
                // The try covers a missing serviceResponse or fewer than three modules. Either one
                // throws, and the fixed message is shown instead.
                try {
                    coursesView = response.getObject("serviceResponse", OnlineCoursesView.class);
                    // addAll appends to what is already there. With three modules, module 0 goes
                    // to mDatasMsjt, module 1 to mDatasKthf and module 2 to mDatasZxkt.
                    mDatasMsjt.addAll(coursesView.getModules().get(0).getDefaults());
                    mDatasKthf.addAll(coursesView.getModules().get(1).getDefaults());
                    mDatasZxkt.addAll(coursesView.getModules().get(2).getDefaults());
                    mAdapterMsjt.notifyDataSetChanged();
                    mAdapterKthf.notifyDataSetChanged();
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Toast.makeText(ClassRoomActivity.this, "服务器下发了非法数据", Toast.LENGTH_LONG).show();
                }

            }
        }
    };
}
