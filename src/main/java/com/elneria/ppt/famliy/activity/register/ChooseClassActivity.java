/*
 * Lets the user pick a class within a chosen school. The school node arrives as the serialized
 * "NodeModle" extra, its node id is sent to the class-list request, and the parsed classes are
 * appended to the list backing ClassChoosenAdapter. onSuccess fills that shared list, and
 * onFinish, which runs after success or failure, hides the wait dialog and redraws. A tap returns
 * the chosen ClassModle under "ClassModle" with result code 2, which RegisterActivity accepts only
 * for its request code 2.
 */
package com.elneria.ppt.famliy.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.libs.bean.ClassModle;
import com.app.libs.bean.NodeModle;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.app.libs.json.ClassListJson;
import com.elneria.ppt.famliy.R;
import com.elneria.ppt.famliy.adapter.ClassChoosenAdapter;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class ChooseClassActivity extends BaseActivity {
    private ListView              classListview;
    private NodeModle            mNodeModle;
    private ClassChoosenAdapter             mClassChoosenAdapter;
    /**
     * Same list instance the adapter was built with; the handler appends to it and a tap reads it
     * by ListView position.
     */
    List<ClassModle> list = new ArrayList<ClassModle>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_class);
        mNodeModle = (NodeModle) getIntent().getSerializableExtra("NodeModle");
        setTitle("选择班级", true);
        initViews();
    }

    private void initViews() {
        classListview = (ListView) findViewById(R.id.classListview);
        mClassChoosenAdapter = new ClassChoosenAdapter(this, list);

        classListview.setAdapter(mClassChoosenAdapter);

        // The request starts only after the adapter is attached, so results that arrive later land
        // in a list that is already on screen.
        PPTApi.getClassmMessage(this,""+mNodeModle.getNodeId(),mHandler);

        classListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent mIntent = new Intent();
                // putExtras方法完成数据的添加
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("ClassModle", list.get(position));
                mIntent.putExtras(mBundle);
                // Finishing right after setResult delivers this class to
                // RegisterActivity.onActivityResult, which then clears any child chosen for an
                // earlier class.
                setResult(2, mIntent);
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
            List<ClassModle> classModleList  = ClassListJson.instance(ChooseClassActivity.this).getClassMessage(responseString);

            list.addAll(classModleList);

        }

        @Override
        public void onFinish() {
            super.onFinish();
            hideWaitDialog();

            if(mClassChoosenAdapter != null){
                mClassChoosenAdapter.notifyDataSetChanged();
            }
        }
    };

}
