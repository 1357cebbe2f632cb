/*
 * Collects the registration choices in order (school, then class, then child) plus the parent's
 * name, by launching a picker activity for each choice and storing what comes back in
 * onActivityResult. Request codes 1, 2 and 3 pair with the result codes that the school, class and
 * child pickers set, so each returned extra lands in its own field. Picking a new school or class
 * clears the choices that depend on it. The next button checks all four entries and passes the
 * school id, student id and parent name on to RegisterPhoneActivity.
 */
package com.elneria.ppt.famliy.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.libs.bean.ClassModle;
import com.app.libs.bean.NodeModle;
import com.app.libs.bean.StudentModle;
import com.app.libs.comm.BaseActivity;
import com.elneria.ppt.famliy.R;

public class RegisterActivity extends BaseActivity {

    private TextView schoolText;
    private TextView class_name;
    private TextView child_name;
    private EditText name_family;
    /**
     * Selections held between picker launches; each later one is only valid for the one before it,
     * so replacing an earlier one nulls the later ones.
     */
    private NodeModle            mNodeModle;
    private ClassModle            mClassModle;
    private StudentModle            mStudentModle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setTitle("注册", true);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.next).setOnClickListener(this);
        findViewById(R.id.choose_school).setOnClickListener(this);
        schoolText =  (TextView) findViewById(R.id.schoolText);

        findViewById(R.id.choose_class).setOnClickListener(this);
        class_name =  (TextView) findViewById(R.id.class_name);

        findViewById(R.id.next).setOnClickListener(this);
        name_family =  (EditText) findViewById(R.id.name_family);

        findViewById(R.id.choose_child).setOnClickListener(this);
        child_name =  (TextView) findViewById(R.id.child_name);

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.choose_school:
                startActivityForResult(new Intent(RegisterActivity.this, ChooseSchoolActivity.class),1);
                break;
            case R.id.choose_class:
                // A class list needs a school node id, so the picker is not opened until a school
                // has been accepted.
                if(mNodeModle==null){
                    showShortToast("请选择学校");
                    return;
                }
                startActivityForResult(new Intent(RegisterActivity.this, ChooseClassActivity.class).putExtra("NodeModle",mNodeModle),2);
                break;
            case R.id.choose_child:
                if(mNodeModle==null){
                    showShortToast("请选择学校");
                    return;
                }
                if(mClassModle==null){
                    showShortToast("请选班级");
                    return;
                }
                startActivityForResult(new Intent(RegisterActivity.this, ChooseChildActivity.class).putExtra("ClassModle",mClassModle),3);
                break;
            case R.id.next:
                // School and class are checked through their labels, while the child is checked
                // through mStudentModle; onActivityResult keeps labels and fields in step by
                // clearing both together.
                if (TextUtils.isEmpty(schoolText.getText().toString())) {
                    showShortToast("请选择学校");
                    return;
                }
                if (TextUtils.isEmpty(class_name.getText().toString())) {
                    showShortToast("请选班级");
                    return;
                }

                if (mStudentModle==null) {
                    showShortToast("请选择孩子姓名");
                    return;
                }
                if (TextUtils.isEmpty(name_family.getText().toString())) {
                    showShortToast("请输入家长姓名");
                    return;
                }
                // The school id is the node id of the accepted school node and the student id
                // comes from the picked StudentModle; RegisterPhoneActivity reads these same three
                // keys.
                startActivity(new Intent(RegisterActivity.this,RegisterPhoneActivity.class)
                        .putExtra("schoolId",mNodeModle.getNodeId())
                        .putExtra("studentId",mStudentModle.getId())
                        .putExtra("parentName",name_family.getText().toString())
                        );
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode即所添加的标识，用于返回时判断是从那个Activity返回
        if (requestCode == 1 && resultCode == 1) {
            // 在这里你可以通过data参数来接收返回的消息
            mNodeModle= (NodeModle) data.getSerializableExtra("NodeModle");
            // The class and child belong to the previous school, so they are dropped even if the
            // same school is picked again.
            if(mClassModle!=null){
                mClassModle = null;
                class_name.setText("");
                class_name.setHint("选择班级");
            }
            if(mStudentModle!=null){
                mStudentModle = null;
                child_name.setText("");
                child_name.setHint("选择孩子");
            }
            Log.i("acxcac", "onActivityResult: " + mNodeModle.toString());
            // Only a node marked "school" gets its name shown. Any other node clears the school
            // choice and stops here with a toast.
            if (!TextUtils.equals("school", mNodeModle.getSchool())){
                mNodeModle = null;
                schoolText.setText("");
                showShortToast("请选择学校");
                return;
            }
            schoolText.setText(mNodeModle.getNodeName());
        }
        if (requestCode == 2 && resultCode == 2) {
            // 在这里你可以通过data参数来接收返回的消息
            mClassModle= (ClassModle) data.getSerializableExtra("ClassModle");
            // A missing extra ends here before the child or any label is touched, leaving
            // mClassModle null.
            if (mClassModle == null ){
                return;
            }
            // A new class invalidates the child, which was chosen from the old class's list.
            if(mStudentModle!=null){
                mStudentModle = null;
                child_name.setText("");
                child_name.setHint("选择孩子");
            }
            class_name.setText(mClassModle.getClassName());
        }

        if (requestCode == 3 && resultCode == 3) {
            // 在这里你可以通过data参数来接收返回的消息
            mStudentModle= (StudentModle) data.getSerializableExtra("StudentModle");
            if(mStudentModle == null){
                return;
            }
            child_name.setText(mStudentModle.getStudentName());
        }
    }
}
