package com.elneria.ppt.famliy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.app.libs.bean.ClassVideoModle;
import com.app.libs.bean.ErrorModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.app.libs.wedgets.dialogbuilder.DialogBuilder;
import com.app.libs.wedgets.dialogbuilder.Gravity;
import com.app.libs.wedgets.dialogbuilder.MasterDialog;
import com.app.libs.wedgets.dialogbuilder.OnItemClickListener;
import com.app.libs.wedgets.dialogbuilder.dialog.AlertMasterDialog;
import com.app.libs.wedgets.emptyview.EmptyView;
import com.elneria.ppt.famliy.R;
import com.elneria.ppt.famliy.adapter.ExpClassAdapter;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

public class ExperienceClassActivity extends BaseActivity {
    private GridView mGridView;
    private ExpClassAdapter adapter;
    private EmptyView emptyView;
    /**
     * Passed to the adapter in onCreate and refilled in place by the response handler rather than
     * reassigned.
     */
    private ArrayList<ClassVideoModle> data=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experience_class);
        setTitle("体验课");
        ImageView imageView= (ImageView) findViewById(R.id.bar_img_right);
        imageView.setImageResource(R.drawable.tag_statement);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadNextActivity(WebPageActivity.class,"版权引导","http://app.example:5000/koala/website/h5/mySelf/videoExplain.html");

            }
        });
        emptyView= (EmptyView) findViewById(android.R.id.empty);
        mGridView= (GridView) findViewById(R.id.video_grid);
        adapter=new ExpClassAdapter(this,data,R.layout.item_classroom_exp);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(ExperienceClassActivity.this, ClassroomPlayerActivity.class);
                Bundle bundle = new Bundle();
                // Stores the tapped course as a Serializable under the key "ClassVideoModle"; the
                // receiving activity has to read the same key.
                bundle.putSerializable("ClassVideoModle", adapter.getItem(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Starts the course request; the grid stays empty until the handler below fills data.
        PPTApi.getPublicCourses(this,handler);
    }

    private void testData(){
        for (int i=0;i<10;i++){
            ClassVideoModle modle=new ClassVideoModle();
            modle.setTitle("测试数据"+i);
            data.add(modle);
        }
    }
    /**
     * Builds a centered, fading alert with one confirm button; tapping any item of the dialog just
     * cancels it.
     */
    private void  makeSure(){
        DialogBuilder dialogBuilder = new DialogBuilder(this)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(MasterDialog dialog, View view, int position) {
                        dialog.cancel();
                    }
                }).setAnimation(R.anim.da_fade_in_center, R.anim.da_fade_out_center)
                .setGravity(Gravity.CENTER);
        AlertMasterDialog alertMasterDialog = new AlertMasterDialog(dialogBuilder);
        alertMasterDialog.setTitle("温馨提示");
        alertMasterDialog.setButton1("确定");
        alertMasterDialog.setContent("该课程为免费的体验课程，如果需享受更多课程，请购买vip");
        alertMasterDialog.show();
    }


    private final AsyncHttpResponseHandler handler=new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // A failed request switches the empty view to its error state and leaves data
            // untouched.
            emptyView.showError();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("ppt_log","体验课:"+responseString);
            try {
                JSONObject jsonObject= JSONObject.parseObject(responseString);
                // getInteger returns an Integer, so a missing status field unboxes null and
                // throws, landing in the catch below.
                int status=jsonObject.getInteger("status");
                // Status 0 marks a server-side error whose message is shown as a long toast; any
                // other value is treated as success.
                if (status==0){
                    ErrorModle errorModle=jsonObject.getObject("error",ErrorModle.class);
                    Toast.makeText(ExperienceClassActivity.this,errorModle.getMessage(),Toast.LENGTH_LONG).show();
                }else {
                    ClassVideoModle[] classVideoModles=jsonObject.getObject("serviceResponse",ClassVideoModle[].class);
                    // A null serviceResponse leaves the screen as it was, while an empty array
                    // shows the empty state.
                    if (classVideoModles!=null){
                        if (classVideoModles.length==0){
                            emptyView.showEmpty();
                        }else {
                            // Old items are dropped before copying, so a reload with 3 courses
                            // after one with 10 leaves exactly 3.
                            data.clear();
                            emptyView.showContent();
                            for (int j=0;j<classVideoModles.length;j++){
                                data.add(classVideoModles[j]);
                            }
                            adapter.notifyDataSetChanged();
                            // The notice appears after every non-empty load, not only the first.
                            makeSure();
                        }
                    }

                }
            }catch (Exception e){
                // Any parse or model error ends here as a generic toast, including a null error
                // object at status 0.
                Toast.makeText(ExperienceClassActivity.this,"服务器下发了非法数据",Toast.LENGTH_LONG).show();
            }


        }
    };
}
