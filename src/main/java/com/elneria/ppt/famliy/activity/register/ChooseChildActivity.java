/*
 * Lets the user pick one child from a class. The class arrives as the serialized "ClassModle"
 * extra, its id is sent to the child-list request, and the parsed students are appended to the
 * list the adapter already holds. The response handler fills that list in onSuccess and refreshes
 * the adapter in onFinish, which the HTTP library runs after either outcome. A tap hands the
 * chosen StudentModle back to the caller under "StudentModle" with result code 3, the pair
 * RegisterActivity checks for.
 */
package com.elneria.ppt.famliy.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.libs.bean.ClassModle;
import com.app.libs.bean.StudentModle;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.app.libs.json.ChildListJson;
import com.elneria.ppt.famliy.R;
import com.elneria.ppt.famliy.adapter.ChildListAdapter;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class ChooseChildActivity extends BaseActivity {
    private ListView              classListview;
    private ClassModle            mClassModle;
    private ChildListAdapter             mChildListAdapter;
    /**
     * Shared with mChildListAdapter by reference, so items appended here show once the adapter is
     * notified, and a ListView position indexes it directly.
     */
    List<StudentModle> list = new ArrayList<StudentModle>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_child);
        setTitle("选择孩子", true);
        // Must be present, because initViews reads its id right away.
        mClassModle = (ClassModle) getIntent().getSerializableExtra("ClassModle");
        initViews();
    }

    private void initViews() {
        classListview = (ListView) findViewById(R.id.classListview);
        mChildListAdapter = new ChildListAdapter(this, list);

        classListview.setAdapter(mChildListAdapter);

        // The id is turned into a string by concatenation, so id 12 is sent as "12".
        PPTApi.getChildList(this,""+mClassModle.getId(),mHandler);
        Log.i("weixx222","onSuccess: " + mClassModle.toString());

        classListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent mIntent = new Intent();
                // putExtras方法完成数据的添加
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("StudentModle", list.get(position));
                mIntent.putExtras(mBundle);
                setResult(3, mIntent);
                finish();

            }
        });

    }



    private final AsyncHttpResponseHandler               mHandler               = new TextHttpResponseHandler() {

        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            Log.i("weixx","onFailure: " + throwable.getMessage()+"-------");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            List<StudentModle> studentModleList  = ChildListJson.instance(ChooseChildActivity.this).getChildMessage(responseString);
            Log.i("weixx","onSuccess: " + studentModleList.toString());

            // Appends into the list the adapter was built on, so no new adapter is needed; the
            // redraw waits for onFinish.
            list.addAll(studentModleList);

        }

        @Override
        public void onFinish() {
            super.onFinish();
            hideWaitDialog();

            // The refresh is done here rather than in onSuccess so the list redraws and the wait
            // dialog goes away after a failure too.
            if(mChildListAdapter != null){
                mChildListAdapter.notifyDataSetChanged();
            }
        }
    };

}
