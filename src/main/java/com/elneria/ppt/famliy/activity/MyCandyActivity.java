/*
 * Shows the candy screen. The title bar's right-hand text opens the income and expense list, and
 * four buttons route their clicks to onClick, where only pickup cash and about candy have cases.
 */
package com.elneria.ppt.famliy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.libs.comm.BaseActivity;
import com.elneria.ppt.famliy.R;

public class MyCandyActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_candy);
        setTitle("我的糖果");
        // 右上角按钮进入收支明细
        TextView textView = (TextView) findViewById(R.id.bar_txt_right);
        textView.setVisibility(View.VISIBLE);
        textView.setText("收支明细");
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 链接到收支列表
                Intent intent = new Intent(MyCandyActivity.this,CandyInfoListActivity.class);
                startActivity(intent);
            }
        });

        // Exchange and recharge are registered too, but onClick has no case for them, so tapping
        // them does nothing.
        findViewById(R.id.btn_exchange).setOnClickListener(this);
        findViewById(R.id.btn_pickup_cash).setOnClickListener(this);
        findViewById(R.id.btn_recharge).setOnClickListener(this);
        findViewById(R.id.btn_about_candy).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pickup_cash:
                loadNextActivity(PickupCashActivity.class);
                break;
            case R.id.btn_about_candy:
                // Opens WebPageActivity with a page title and a fixed help-page address.
                loadNextActivity(WebPageActivity.class,"关于同在","http://app-server.example:5000/koala/website/h5/mySelf/Instructions.html");
                break;
        }
    }
}
