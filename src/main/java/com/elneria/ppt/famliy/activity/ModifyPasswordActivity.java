/*
 * Lets the user change their password. It reads old and new passwords and checks their length and
 * that they differ, then sends them as a JSON body. On server success it clears the stored login
 * and restarts at LoginActivity with the task cleared, so the user must sign in again with the new
 * password. Failures are reported with a toast, and the wait dialog shown before the request is
 * hidden in onFinish.
 */
package com.elneria.ppt.famliy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.app.libs.utils.StringUtils;
import com.elneria.ppt.famliy.PPTGApplication;
import com.elneria.ppt.famliy.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPasswordActivity extends BaseActivity {

    private EditText etOldPassword;
    private EditText etNewPassword;
    private Button btnSubmit;

    /**
     * Filled by checkInput and then read by onClick to build the request, so checkInput must run
     * first.
     */
    private String oldPassword;
    private String newPassword;

    private final AsyncHttpResponseHandler mHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int i, Header[] headers, String responseString, Throwable throwable) {
            // A failure shows the server's response text if there is one, and a generic message
            // otherwise.
            if (responseString == null){
                showShortToast("服务器无响应,请稍后再试!");
            }else {
                showShortToast(responseString);
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            hideWaitDialog();
        }

        @Override
        public void onSuccess(int i, Header[] headers, String responseString) {
            ApiConfig.log("weixx", "修改密码:" + responseString);

            // Only a reply that isGoOn accepts logs the user out; any other reply leaves the
            // session in place.
            if (isGoOn(responseString)) {
                showShortToast("密码修改成功！");

                exitApp();

            }else {
                showShortToast("密码修改失败，请稍后重试！");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_modify_password);
        setTitle("重置密码");

        etOldPassword = (EditText) findViewById(R.id.et_old_password);
        etOldPassword.setFocusable(true);
        etNewPassword = (EditText) findViewById(R.id.et_new_password);
        // The new password field uses a numeric keyboard while keeping its characters visible.
        etNewPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_NUMBER);
        btnSubmit = (Button) findViewById(R.id.btn_submit);

        // 提交
        btnSubmit.setOnClickListener(this);
    }

    /**
     * Each password needs at least six characters; the message says six, but longer input also
     * passes. The two must also differ. For example, old "123456" with new "123456" is rejected at
     * the last check.
     */
    private boolean checkInput() {
        oldPassword = etOldPassword.getText().toString();
        if (StringUtils.isEmpty(oldPassword) || oldPassword.length() < 6) {
            Toast.makeText(this, "请输入六位旧密码", Toast.LENGTH_SHORT).show();
            return false;
        }

        newPassword = etNewPassword.getText().toString();
        if(StringUtils.isEmpty(newPassword) || newPassword.length() < 6){
            Toast.makeText(this, "请输入六位新密码", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(oldPassword.equals(newPassword)){
            Toast.makeText(this, "请勿新旧密码一致", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {

        if (v == btnSubmit) {
            if (checkInput()) {
                /*重置密码*/
                JSONObject object = new JSONObject();
                // A JSONException is only logged, so the request would still be sent with whatever
                // fields were added.
                try {
                    object.put("oldPassword",oldPassword);
                    object.put("newPassword",newPassword);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The wait dialog is shown just before the request, and mHandler's onFinish hides
                // it.
                showWaitDialog("正在提交请求...");
                PPTApi.doModifyPassword(this,object,mHandler);
            }
        }
    }

    /**
     * Acts only when the application reports a login. Otherwise the screen stays open after the
     * success toast.
     */
    private void exitApp(){
        if (PPTGApplication.getInstance().isLogin()){
            Toast.makeText(ModifyPasswordActivity.this, "清空登录信息" ,Toast.LENGTH_SHORT).show();
            PPTGApplication.getInstance().cleanLoginInfo();
            // This screen is finished before LoginActivity starts; the clear-task flags then
            // remove the rest of the back stack.
            finish();
            gotoLogin(this);
        }
    }

    /**
     * NEW_TASK together with CLEAR_TASK makes LoginActivity the only activity in a fresh task, so
     * back cannot return to logged-in screens. NEW_TASK also allows a non-activity context to be
     * used. The isGoMainView extra is passed for LoginActivity to read.
     */
    public static void gotoLogin(Context con){
        Intent intent = new Intent(con, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        intent.putExtra("isGoMainView",true);
        con.startActivity(intent);
    }


}
