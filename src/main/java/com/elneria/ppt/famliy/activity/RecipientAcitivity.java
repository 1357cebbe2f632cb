/*
 * onCreate requests the target organizations, and handlerGet puts them into data, which backs
 * RecipientAdapter. Row taps toggle each RecipientModle's select flag. The select-all icon toggles
 * every row. isSelectAll and the iv_select image are kept in step with the adapter. The back arrow
 * and the right bar button both read the current selection from adapter.getSelectModle. The back
 * arrow asks for confirmation before returning a non-empty selection, and the right button refuses
 * an empty one.
 */
package com.elneria.ppt.famliy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.app.libs.bean.RecipientModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.app.libs.json.RecipientListJson;
import com.app.libs.wedgets.dialogbuilder.DialogBuilder;
import com.app.libs.wedgets.dialogbuilder.Gravity;
import com.app.libs.wedgets.dialogbuilder.MasterDialog;
import com.app.libs.wedgets.dialogbuilder.OnItemClickListener;
import com.app.libs.wedgets.dialogbuilder.dialog.AlertMasterDialog;
import com.elneria.ppt.famliy.R;
import com.elneria.ppt.famliy.adapter.RecipientAdapter;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick recipients from the target organizations. The selection is returned as the
 * "List" extra with RESULT_OK.
 */
public class RecipientAcitivity extends BaseActivity {
    private ArrayList<RecipientModle> data = new ArrayList<>();
    private ListView mListView;
    private RecipientAdapter adapter;
    private ImageView iv_select;

    /**
     * Mirrors the iv_select image: true goes with btn_recipient_f, false with btn_recipient; every
     * branch that changes one changes the other.
     */
    private boolean isSelectAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipient);
        findViewById(R.id.bar_img_left).setOnClickListener(this);
        findViewById(R.id.bar_txt_right).setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.list_view);
        iv_select = (ImageView) findViewById(R.id.iv_select);
        iv_select.setOnClickListener(this);
        adapter = new RecipientAdapter(this, data, R.layout.item_recipient);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RecipientModle item = (RecipientModle) parent.getAdapter().getItem(position);
                boolean isSelect = item.isSelect();
                // Selecting a row may complete the set, for example the third of three rows, which
                // turns select-all on. Deselecting any row always turns it off.
                if (!isSelect) {
                    item.setSelect(true);
                    if (adapter.isAllSelect()) {
                        isSelectAll = true;
                        iv_select.setImageResource(R.drawable.btn_recipient_f);
                    }
                } else {
                    item.setSelect(false);
                    isSelectAll = false;
                    iv_select.setImageResource(R.drawable.btn_recipient);
                }
                adapter.notifyDataSetChanged();
            }
        });
        PPTApi.getTargetOrganizations(handlerGet);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_img_left:
                // With nothing selected the activity just finishes without setting a result, so
                // the caller sees RESULT_CANCELED.
                List<RecipientModle> models = adapter.getSelectModle();
                if (models == null || models.size() == 0) {
                    finish();
                } else {
                    makeSure(models);
                }
                break;
            case R.id.bar_txt_right:
                models = adapter.getSelectModle();
                if (models == null || models.size() == 0) {
                    showShortToast("请至少选择一个发布对象");
                } else {
                    ApiConfig.log("weixx", "发出数据：" + models.toString());
                    Intent intent = new Intent();
                    // The cast needs the list from getSelectModle to be Serializable; otherwise it
                    // throws ClassCastException before the result is set.
                    intent.putExtra("List", (Serializable) models);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.iv_select:
                // The branch is chosen from the old flag value, and the flag is flipped only after
                // the adapter has been updated.
                if (isSelectAll) {
                    iv_select.setImageResource(R.drawable.btn_recipient);
                    adapter.unSelectAll();
                } else {
                    iv_select.setImageResource(R.drawable.btn_recipient_f);
                    adapter.selectAll();
                }
                isSelectAll = !isSelectAll;
                break;
        }
    }

    /**
     * 询问是否放弃已选择的对象，否则提交所选对象
     */
    private void makeSure(final List<RecipientModle> list) {
        DialogBuilder dialogBuilder = new DialogBuilder(this).setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(MasterDialog master, View v, int position) {
                // Position 0 is button1, which discards the selection and finishes without a
                // result; position 1 is button2, which returns the selection just as the right bar
                // button does.
                if (position == 0) {
                    finish();
                } else if (position == 1) {
                    ApiConfig.log("weixx", "发出数据：" + list.toString());
                    Intent intent = new Intent();
                    intent.putExtra("List", (Serializable) list);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                // The dialog is cancelled after any choice, including positions other than 0 and
                // 1.
                master.cancel();
            }
        }).setAnimation(R.anim.da_fade_in_center,R.anim.da_fade_out_center).setGravity(Gravity.CENTER);
        AlertMasterDialog dialog = new AlertMasterDialog(dialogBuilder);
        dialog.setTitle("温馨提示");
        dialog.setButton1("是");
        dialog.setButton2("否");
        dialog.setContent("是否放弃选择对象?");
        dialog.show();
    }

    private final AsyncHttpResponseHandler handlerGet = new TextHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("weixx", "获取发布班级:" + responseString);
            ArrayList<RecipientModle> list = RecipientListJson.instance(RecipientAcitivity.this).getRecipientList(responseString);
            // The fetched list replaces the current rows, dropping any selections made before it
            // arrived, select-all included.
            data.clear();
            data.addAll(list);
            isSelectAll = false;
            iv_select.setImageResource(R.drawable.btn_recipient);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // On failure the existing rows are kept and only a toast with the status code is
            // shown.
            showShortToast("网络出错" + statusCode);
        }

        public void onFinish() {
            // Runs after both outcomes, so the list is redrawn once the fetched rows have replaced
            // the old ones.
            super.onFinish();
            adapter.notifyDataSetChanged();
        }
    };
}
