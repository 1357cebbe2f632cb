/*
 * Shows the cash-withdrawal screen titled "提现" and routes its button's clicks to this activity's
 * onClick through setOnClickListener(this).
 */
package com.elneria.ppt.famliy.activity;

import android.os.Bundle;
import android.view.View;

import com.app.libs.comm.BaseActivity;
import com.elneria.ppt.famliy.R;

public class PickupCashActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pickup_cash);

        setTitle("提现");
        findViewById(R.id.btn_pickup_cash).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_pickup_cash) {

        }
    }
}
