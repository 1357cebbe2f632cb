/*
 * Finishes parent registration. The school id, student id and parent name gathered by
 * RegisterActivity arrive as extras, the user adds a phone number and a password typed twice, and
 * submit validates these and posts all five values as one JSON object. The response handler shows
 * the server's failure text, or, when isGoOn accepts the success body, announces success and sends
 * the user to the login screen with the task cleared. The wait dialog shown before the request is
 * hidden in onFinish whatever the outcome.
 */
package com.elneria.ppt.famliy.activity.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.app.libs.utils.StringUtils;
import com.elneria.ppt.famliy.R;
import com.elneria.ppt.famliy.activity.LoginActivity;
import com.elneria.ppt.famliy.utils.CommonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPhoneActivity extends BaseActivity {
    private Button   btn_submit;
    private EditText et_password;
    private EditText et_phone;
    private EditText et_new_password;
    private ImageView password_show_type;
    private boolean   isPasswordVisible;
    private Button                         btn_submit1;
    private int nodeId;
    private int studentId;
    private String parentName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_phone);
        setTitle("注册", true);
        // Missing ids fall back to 0 and a missing parent name to null; these values are posted
        // unchanged.
        nodeId = getIntent().getIntExtra("schoolId",0);
        studentId = getIntent().getIntExtra("studentId",0);
        parentName = getIntent().getStringExtra("parentName");
        initViews();
    }
    private void initViews() {
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_new_password = (EditText) findViewById(R.id.et_new_password);
        et_password = (EditText) findViewById(R.id.et_password);
        password_show_type = (ImageView) findViewById(R.id.password_show_type);
        btn_submit1 = (Button) findViewById(R.id.btn_submit);
        btn_submit1.setOnClickListener(this);
        password_show_type.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.password_show_type:
                // The flag starts false, so the first tap shows the text plainly and the next tap
                // masks it again; only et_new_password is switched, and the confirmation field is
                // not changed.
                isPasswordVisible = !isPasswordVisible;
                if (isPasswordVisible) {
                    et_new_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    et_new_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;

            case R.id.btn_submit:
                submit();
                break;
        }


    }

    private void submit() {
        // All three inputs are trimmed first, so surrounding spaces neither count toward the
        // length nor break the equality check; for example " 123456 " becomes "123456" and passes.
        String phone = et_phone.getText().toString().trim();
        String newPwd = et_new_password.getText().toString().trim();
        String pwd = et_password.getText().toString().trim();
        if (StringUtils.isEmpty(phone)) {
            showShortToast("请输入手机号码");
            return;
        }
        if(!CommonUtil.checkPhone(phone)){
            showShortToast("请输入正确手机号码");
            return;
        }
        // The rule is at least 6 characters, not exactly 6: "12345" is rejected and "1234567"
        // passes.
        if (StringUtils.isEmpty(newPwd)|| newPwd.length()< 6) {
            showShortToast("请输入6位密码");
            return;
        }
        if (StringUtils.isEmpty(pwd)|| pwd.length()< 6) {
            showShortToast("请输入6位密码");
            return;
        }
        if (!TextUtils.equals(newPwd, pwd)) {
            showShortToast("两次密码不相同");
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("schoolId",nodeId);
            params.put("studentId",studentId);
            params.put("phone",phone);
            params.put("parentName",parentName);
            // The password sent is newPwd, which at this point equals pwd.
            params.put("password",newPwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showWaitDialog("正在提交请求...");
        PPTApi.registerFaily(this,params,mHandler);
    }

    private final AsyncHttpResponseHandler mHandler = new TextHttpResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable){
            ApiConfig.log("weixx", "onFailure:" + statusCode
                    + "-----responseString-----" + throwable.getMessage());
            // A failure with no body, such as no server response, gets a fixed message; otherwise
            // the server's own text is shown.
            if (responseString == null) {
                showShortToast("服务器无响应,请稍后再试!");
            } else {
                showShortToast(responseString);
            }
        }

        @Override
        public void onSuccess(int i, Header[] headers, String responseString) {
            ApiConfig.log("weixx", "修改密码:" + responseString);
            // Navigation happens only if isGoOn accepts the body; otherwise the user stays on this
            // form.
            if(isGoOn(responseString)){
                showShortToast("注册成功！");
                gotoLogin(RegisterPhoneActivity.this);
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
                hideWaitDialog();
        }
    };

    /**
     * Static, so any Context can call it. NEW_TASK together with CLEAR_TASK starts LoginActivity
     * as the only activity in a fresh task, so Back cannot return to the registration screens; the
     * isGoMainView extra is set to true for LoginActivity.
     */
    public static void gotoLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("isGoMainView", true);
        context.startActivity(intent);
    }
}
