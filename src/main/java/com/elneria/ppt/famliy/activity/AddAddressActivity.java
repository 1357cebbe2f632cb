/*
 * Adds or edits a delivery address. Without an "AddressModle" extra it creates a new record; with
 * one it prefills the fields, shows the delete row and later updates that record by id. The right
 * bar text saves after validating name, phone and address, then posts add or update with the
 * default flag toggled by the switch image. Delete asks for confirmation in a dialog before
 * calling the server, and both request handlers close the screen only when isGoOn accepts the
 * response.
 */
package com.elneria.ppt.famliy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.libs.bean.AddressModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.app.libs.wedgets.dialogbuilder.DialogBuilder;
import com.app.libs.wedgets.dialogbuilder.Gravity;
import com.app.libs.wedgets.dialogbuilder.MasterDialog;
import com.app.libs.wedgets.dialogbuilder.OnItemClickListener;
import com.app.libs.wedgets.dialogbuilder.dialog.AlertMasterDialog;
import com.elneria.ppt.famliy.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.util.TextUtils;

/**
 * 添加/编辑 收货地址
 */
public class AddAddressActivity extends BaseActivity {

    private EditText etName, etPhone, etAddress;
    private ImageView imageView;
    private View btnDelete;
    /**
     * Default-address flag sent on save; it starts false for a new address and mirrors the switch
     * image, where btn_switch_f shows it on.
     */
    private boolean isDefault;
    /**
     * Address being edited, or null in add mode; its id makes saveAddress call update instead of
     * add, and it is the record deleted.
     */
    private AddressModle modle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        setTitle("添加地址");
        TextView txtBar = (TextView) findViewById(R.id.bar_txt_right);
        txtBar.setVisibility(View.VISIBLE);
        txtBar.setText("保存");
        txtBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAddress();
            }
        });

        etName = (EditText) findViewById(R.id.et_name);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etAddress = (EditText) findViewById(R.id.et_address);
        imageView = (ImageView) findViewById(R.id.i_switch);
        btnDelete = findViewById(R.id.layout_delete);
        imageView.setOnClickListener(this);

        // The extra alone decides the mode; when it is null the title stays "添加地址" and the delete
        // row stays hidden with no click listener.
        modle = (AddressModle) getIntent().getSerializableExtra("AddressModle");
        if (modle != null) {
            setTitle("编辑地址");
            btnDelete.setVisibility(View.VISIBLE);
            btnDelete.setOnClickListener(this);
            etName.setText(modle.getReceiveUserName());
            etPhone.setText(modle.getReceiveUserPhone());
            etAddress.setText(modle.getDeliveryAddress());
            isDefault = modle.isDefault();
            if (isDefault)
                imageView.setImageResource(R.drawable.btn_switch_f);
            else
                imageView.setImageResource(R.drawable.btn_switch);
        }
    }

    @Override
    public void onClick(View v) {
        // The image is chosen from the old flag and the flag is flipped afterwards, so the two
        // stay in step: false shows btn_switch_f and then becomes true.
        if (v == imageView) {
            if (!isDefault)
                imageView.setImageResource(R.drawable.btn_switch_f);
            else
                imageView.setImageResource(R.drawable.btn_switch);
            isDefault = !isDefault;
        } else if (v == btnDelete) {
            doSure();
        }
    }

    private void doSure() {
        DialogBuilder builder = new DialogBuilder(this).setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(MasterDialog dialog, View view, int position) {
                // Only position 1 sends the delete request; every click closes the dialog.
                if (position == 1) {
                    PPTApi.deleteAddress(modle.getId(), mHandlerDelete);
                }
                dialog.cancel();
            }
        }).setAnimation(R.anim.da_fade_in_center, R.anim.da_fade_out_center).setGravity(Gravity.CENTER);
        AlertMasterDialog dialog = new AlertMasterDialog(builder);
        dialog.setTitle("温馨提示");
        dialog.setButton1("取消");//取消
        dialog.setButton2("删除");//确定
        dialog.setContent("确定要删除该地址吗?");
        dialog.show();
    }

    /**
     * Checks the fields in screen order and stops at the first failure with a toast, so no request
     * is sent and no wait dialog appears until all three checks pass.
     */
    private void saveAddress() {
        // 整理数据
        String name = etName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            showShortToast("请输入收货人姓名！");
            return;
        }
        String phone = etPhone.getText().toString();
        // The check counts the characters of the field text: 11 characters pass, and 10 or 12 show
        // the toast.
        if (etPhone.length() != 11) {
            showShortToast("请输入收货人正确的手机号码！");
            return;
        }
        String address = etAddress.getText().toString();
        // For example, an address of 4 characters is rejected and one of 5 is accepted.
        if (etAddress.length() < 5) {
            showShortToast("请输入收货人的详细地址，不少于5个字");
            return;
        }

        showWaitDialog("正在提交数据...");

        if (modle == null)
            PPTApi.addAddress(this, phone, name, address, isDefault, mHandler);
        else
            PPTApi.updateAddress(this, modle.getId(), phone, name, address, isDefault, mHandler);
    }

    /**
     * Result of the delete request; no wait dialog is shown for delete, and this handler has no
     * onFinish.
     */
    private final AsyncHttpResponseHandler mHandlerDelete = new TextHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("weixx", "获取地址列表:" + responseString);
            if (isGoOn(responseString)) {
                finish();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            showShortToast("服务器无响应,请稍后再试!");
        }
    };


    /**
     * Result of add or update; its onFinish hides the wait dialog opened in saveAddress after
     * success and failure alike.
     */
    private final AsyncHttpResponseHandler mHandler = new TextHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("weixx", "添加or编辑地址:" + responseString);
            if (isGoOn(responseString)) {
                finish();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            showShortToast("服务器无响应,请稍后再试!");
        }

        @Override
        public void onFinish() {
            super.onFinish();
            hideWaitDialog();
        }
    };

}
