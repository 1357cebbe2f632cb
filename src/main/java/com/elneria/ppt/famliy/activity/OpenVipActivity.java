/*
 * Lets the user open a VIP membership for a child and pay for it through Alipay. onCreate asks for
 * children who are not yet VIP (type 1). The reply fills childNames and list and shows the first
 * child's name, VIP period and price; an action sheet can switch to another child. Gift packs come
 * back from SelectGiftsActivity as a comma-separated param. Buying checks the agreement box and
 * param, then calls buyVip. On success, PayTask runs on a worker thread and its result is posted
 * to osHandler, which parses and logs it.
 */
package com.elneria.ppt.famliy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.app.libs.alipay.PayResult;
import com.app.libs.bean.ChildModle;
import com.app.libs.bean.ErrorModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.app.libs.json.BuyVipView;
import com.app.libs.utils.TimeZoneUtil;
import com.baoyz.actionsheet.ActionSheet;
import com.elneria.ppt.famliy.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.util.TextUtils;

import java.util.ArrayList;

public class OpenVipActivity extends BaseActivity implements ActionSheet.ActionSheetListener {

    private TextView giftNum;
    private Button btnBuy;
    private View layoutSelect;
    private TextView vipChild;
    private TextView begTime;
    private TextView endTime;
    private TextView vipPrice;

    /**
     * Children in server order; an index here matches the same index in childNames and the action
     * sheet's button index.
     */
    private ArrayList<ChildModle> list = new ArrayList<>();
    private String[] childNames;
    /**
     * Comma-separated gift selection from SelectGiftsActivity; null until the first pick, then
     * sent back to the picker and to buyVip.
     */
    private String param;
    private ImageView btnCheck;
    /**
     * The agreement box starts checked and btn_check toggles it; doBuyVip refuses while it is
     * false.
     */
    private boolean isAgreement = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_vip);
        setTitle("开通会员");
        layoutSelect = findViewById(R.id.layout_select_gift);
        // Every listener set here is this activity, and onClick dispatches on the view id.
        layoutSelect.setOnClickListener(this);
        findViewById(R.id.layout_select_child).setOnClickListener(this);

        giftNum = (TextView) findViewById(R.id.tv_gift_num);
        vipChild = (TextView) findViewById(R.id.tv_vip_child);
        btnBuy = (Button) findViewById(R.id.btn_buy);
        btnBuy.setOnClickListener(this);
        begTime = (TextView) findViewById(R.id.tv_start_time);
        endTime = (TextView) findViewById(R.id.tv_end_time);
        vipPrice = (TextView) findViewById(R.id.tv_vip_price);

        findViewById(R.id.layout_select_zfb).setOnClickListener(this);
        findViewById(R.id.layout_select_wx).setOnClickListener(this);
        btnCheck = (ImageView) findViewById(R.id.btn_check);
        btnCheck.setOnClickListener(this);
        findViewById(R.id.btn_agreement).setOnClickListener(this);

        // Type 1 fetches children without VIP; the opened-VIP info screen passes 2.
        PPTApi.getVIPChildInfo(1, handler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_select_gift:
                Intent intent = new Intent(this, SelectGiftsActivity.class);
                // Hands the previous selection back so the picker can start from it.
                if (param != null) {
                    intent.putExtra("param", param);
                }
                // The result is read in onActivityResult, which switches only on the result code.
                startActivityForResult(intent, 1);
                break;

            case R.id.layout_select_child:
                // childNames stays null until the child-list reply brings at least one child.
                if (childNames == null || childNames.length <= 0) {
                    Toast.makeText(this, "暂无需要开通的孩子", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The theme is set before the builder runs so the sheet picks up this style.
                setTheme(R.style.ActionSheetStyleiOS7);
                ActionSheet.createBuilder(this, getSupportFragmentManager())
                        .setCancelButtonTitle("取消")
                        .setOtherButtonTitles(childNames)
                        .setCancelableOnTouchOutside(true).setListener(this).show();
                break;

            case R.id.btn_buy:
                doBuyVip();
                break;

            // Alipay is the only payment path, so choosing it needs no action.
            case R.id.layout_select_zfb:

                break;

            case R.id.layout_select_wx:
                Toast.makeText(this, "当前仅支持支付宝支付", Toast.LENGTH_SHORT).show();
                break;

            case R.id.btn_check:
                // The image shows the new state: checked switches to the unchecked image, and the
                // flag flips after.
                if (isAgreement) {
                    btnCheck.setImageResource(R.drawable.btn_check_n);
                } else {
                    btnCheck.setImageResource(R.drawable.btn_check_y);
                }
                isAgreement = !isAgreement;
                break;

            case R.id.btn_agreement:
                loadNextActivity(WebPageActivity.class, "http://demo.example:5000/website/h5/mySelf/vipExplain.html");
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case RESULT_OK:
                // For example, "3,7,9" splits into 3 parts, so the label reads "您选择了3个大礼包".
                param = data.getStringExtra("param");
                int size = param.split(",").length;
                if (size > 0) {
                    giftNum.setText("您选择了" + size + "个大礼包");
                }
                break;

            default:
                break;
        }
    }

    /**
     * Child the VIP is bought for; taken from the first child in the list reply and replaced by an
     * action-sheet pick; 0 before either.
     */
    private long studentId;

    /**
     * The agreement is checked before the gift selection, so a user who has neither is told about
     * the agreement first.
     */
    private void doBuyVip() {
        if (!isAgreement) {
            Toast.makeText(this, "请勾选协议", Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(param)) {
            Toast.makeText(this, "请选择大礼包", Toast.LENGTH_SHORT).show();
            return;
        }
        PPTApi.buyVip(this, studentId, param, mHandler);
    }

    /**
     * Status 0 shows the server's error message, and error code 701 also closes this screen;
     * otherwise the reply carries the Alipay order string.
     */
    private final AsyncHttpResponseHandler mHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            showShortToast("服务器无响应,请稍后再试!");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("applog", "openVIP:" + responseString);
            JSONObject response = JSONObject.parseObject(responseString);
            int status = response.getInteger("status");
            if (status == 0) {
                ErrorModle error = response.getObject("error", ErrorModle.class);
                Toast.makeText(OpenVipActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                if (error.getCode() == 701) {
                    OpenVipActivity.this.finish();
                }
            } else {
                BuyVipView buyVipView = response.getObject("serviceResponse", BuyVipView.class);
                // Kept in a field because payRunnable reads it from the worker thread.
                alipayParams = buyVipView.getAlipayParams();
                if (!TextUtils.isEmpty(alipayParams)) {
                    // PayTask.pay blocks until the payment flow ends, so it runs off the main
                    // thread; an empty order string starts no payment.
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }
            }
        }
    };
    private String alipayParams;
    /**
     * Runs on the worker thread and passes the raw result string to osHandler as a message tagged
     * SDK_PAY_FLAG.
     */
    Runnable payRunnable = new Runnable() {

        @Override
        public void run() {
            // 构造PayTask 对象
            PayTask alipay = new PayTask(OpenVipActivity.this);
            // 调用支付接口，获取支付结果
            String result = alipay.pay(alipayParams, true);

            ApiConfig.log("applog", "result:" + result);
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            osHandler.sendMessage(msg);
        }
    };

    private static final int SDK_PAY_FLAG = 1;

    /**
     * Created during activity construction, so this Handler is bound to the main thread's looper
     * and handles the payment result there.
     */
    private Handler osHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult splits the raw string into result and status; here both are only
                    // logged.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    ApiConfig.log("applog", "resultInfo:" + resultInfo + "||" + "resultStatus:" + resultStatus);
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * Handles the list of children without VIP that onCreate requests.
     */
    private final AsyncHttpResponseHandler handler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            showShortToast("服务器无响应,请稍后再试!");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("applog", "未开通vip信息:" + responseString);
            JSONObject response = JSONObject.parseObject(responseString);
            int status = response.getInteger("status");
            if (status == 0) {
                ErrorModle error = response.getObject("error", ErrorModle.class);
                Toast.makeText(OpenVipActivity.this, ""+ error.getMessage(), Toast.LENGTH_SHORT).show();
            } else {
                ChildModle[] arr = response.getObject("serviceResponse", ChildModle[].class);
                int length = arr.length;
                // With zero children, childNames stays null, and the child picker then shows its
                // "no child" toast.
                if (length == 0) {
                    return;
                }
                // childNames and list are filled in the same loop, so picker index i and list
                // index i name the same child.
                childNames = new String[length];
                for (int i = 0; i < length; i++) {
                    ChildModle modle = arr[i];
                    childNames[i] = modle.getStudentName();
                    list.add(modle);
                }
                // The first child is preselected: its id becomes studentId and its period and
                // price fill the form.
                ChildModle childModle = list.get(0);
                vipChild.setText(childModle.getStudentName());
                studentId = childModle.getStudentId();
                String begTimeStr = TimeZoneUtil.getFormatDateTime(childModle.getStartVipTime());
                String endTimeStr = TimeZoneUtil.getFormatDateTime(childModle.getEndVipTime());
                begTime.setText(begTimeStr);
                endTime.setText(endTimeStr);
                vipPrice.setText(childModle.getVipPrice()+"元");
            }
        }
    };


    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // The bound check guards list.get against an index outside the list the sheet was built
        // from.
        if (index < list.size()) {
            ChildModle modle = list.get(index);
            if (modle != null) {
                studentId = modle.getStudentId();
                vipChild.setText(modle.getStudentName());
                begTime.setText(TimeZoneUtil.getFormatDateTime(modle.getStartVipTime()));
                endTime.setText(TimeZoneUtil.getFormatDateTime(modle.getEndVipTime()));
                vipPrice.setText(modle.getVipPrice() + "元");
            }
        }
    }

}
