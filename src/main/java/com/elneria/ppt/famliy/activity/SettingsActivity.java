/*
 * Settings screen that covers push notifications, cache size, update checks, terms, feedback and
 * logout. onCreate shows the cache size and a logout entry that is clickable only when logged in,
 * then asks the server for the user's settings. Only a "notice.push.on" value of "false" turns the
 * push switch off. Tapping the push row flips the switch state and image at once, then posts the
 * new value; if the request fails or isGoOn rejects the reply, requestFail flips it back. The
 * update check picks its endpoint by ApiConfig.isRelease. The two paths compare version names or
 * integer version codes, and both may open the same upgrade dialog, which starts UpdateService.
 * Clearing the cache and logging out each wait for a confirmation dialog.
 */
package com.elneria.ppt.famliy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.app.libs.utils.DataCleanManager;
import com.app.libs.utils.EnvUtils;
import com.app.libs.utils.StringUtils;
import com.app.libs.wedgets.dialogbuilder.DialogBuilder;
import com.app.libs.wedgets.dialogbuilder.Gravity;
import com.app.libs.wedgets.dialogbuilder.MasterDialog;
import com.app.libs.wedgets.dialogbuilder.OnItemClickListener;
import com.app.libs.wedgets.dialogbuilder.dialog.AlertMasterDialog;
import com.elneria.ppt.famliy.PPTGApplication;
import com.elneria.ppt.famliy.R;
import com.elneria.ppt.famliy.services.UpdateService;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends BaseActivity {
    /**
     * True means push is on and is shown with btn_switch_f; false is shown with btn_switch. Every
     * change to this flag also changes the image so the two stay in step.
     */
    private boolean isDefault = true;
    private ImageView imageView;
    private TextView exitText;
    private TextView carcheText;

    /**
     * Reads the stored settings: when status is 1 and serviceResponse is present, only the exact
     * string "false" turns the switch off. Other values, a missing key, a parse error or a failed
     * request leave it on.
     */
    private final AsyncHttpResponseHandler handler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("weixx", "获取setting信息:" + responseString);
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(responseString);
                if (jsonObject.optInt("status") == 1) {
                    JSONObject object = jsonObject.optJSONObject("serviceResponse");
                    if (object != null) {
                        String isOn = object.optString("notice.push.on");
                        if("false".equals(isOn)){
                           imageView.setImageResource(R.drawable.btn_switch);
                           isDefault = false;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // Runs after both success and failure, so the wait dialog is always dismissed.
        @Override
        public void onFinish() {
            super.onFinish();
            hideWaitDialog();
        }
    };

    /**
     * Result of posting the push setting; a failed request or a reply rejected by isGoOn both undo
     * the optimistic toggle made in onClick.
     */
    private final AsyncHttpResponseHandler handlerOS = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            requestFail();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("weixx", "操作setting信息:" + responseString);
            boolean goOn = isGoOn(responseString);
            if (!goOn) {
                requestFail();
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            hideWaitDialog();
        }
    };

    /**
     * Non-release check: "version" is a top-level integer string compared with the installed
     * version code, e.g. "12" against 11 opens the upgrade dialog. A missing or non-numeric value
     * becomes "" or bad text, and parseInt throws NumberFormatException, which is caught, so
     * nothing is shown.
     */
    private final AsyncHttpResponseHandler handlerDebug = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
           ApiConfig.log("weixx", "查看升级信息:" + responseString);

            JSONObject object;
            try {
                object = new JSONObject(responseString);
                String version = object.optString("version");
                int v = Integer.parseInt(version);
                int appV = EnvUtils.getVersionCode(SettingsActivity.this);
                if(appV < v){
                    String changelog = object.optString("changelog");
                    String download_url = "http://fir.im/app-download";
                    showDialog(changelog, download_url);
                 }else{
                    showShortToast("暂无版本更新");
                }
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Release check: fields sit under serviceResponse, and a positive
     * StringUtils.compareVersion(appVersion, nVersion) is taken to mean the server's version name
     * is newer. Otherwise a "no update" toast is shown.
     */
    private final AsyncHttpResponseHandler handlerRelease = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            Log.e("weixx", "查看Release升级信息:" + responseString);
            boolean goOn = isGoOn(responseString);
            JSONObject jsonObject;
            if (goOn) {
                try {
                    jsonObject = new JSONObject(responseString);
                    JSONObject object = jsonObject.optJSONObject("serviceResponse");
                    if (object != null) {
                        String appVersion = object.optString("appVersion");
                        Log.e("weixx", "appVersion:" + appVersion);
                        String nVersion = EnvUtils.getAppVersionName(SettingsActivity.this);
                        Log.e("weixx", "nVersion:" + nVersion);
                        if (StringUtils.compareVersion(appVersion, nVersion) > 0) {
                            String updateLog = object.optString("updateLog");
                            String downloadUrl = object.optString("downloadUrl");
                            // An empty update log gets default text, so the dialog never shows a
                            // blank body.
                            if (StringUtils.isEmpty(updateLog)) updateLog = "暂无版本升级说明";
                            showDialog(updateLog, downloadUrl);
                        } else {
                            showShortToast("暂无版本更新");
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setTitle("设置");
        findViewById(R.id.view_feedback).setOnClickListener(this);
        findViewById(R.id.view_msg_push).setOnClickListener(this);
        imageView = (ImageView) findViewById(R.id.btn_switch);
        findViewById(R.id.view_server_list).setOnClickListener(this);
        findViewById(R.id.view_clean_cache).setOnClickListener(this);
        findViewById(R.id.view_push_mes_list).setOnClickListener(this);
        findViewById(R.id.view_version_check).setOnClickListener(this);

        exitText = (TextView) findViewById(R.id.btn_exit_app);
        carcheText = (TextView) findViewById(R.id.tv_cache_size);
        // If measuring the external cache throws, the label keeps its layout text.
        try {
            carcheText.setText("" + DataCleanManager.getCacheSize(getExternalCacheDir()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When logged out the exit label only shows status; clearing its listener keeps onClick
        // from ever reaching the logout path.
        if (!PPTGApplication.getInstance().isLogin()) {
            exitText.setText("未登录");
            exitText.setOnClickListener(null);
        } else {
            exitText.setText("退出当前账户");
            exitText.setOnClickListener(this);
        }

        // isDefault is still its initial true here, so the switch always starts in the on image
        // until the settings response arrives.
        if (isDefault) {
            imageView.setImageResource(R.drawable.btn_switch_f);
        } else {
            imageView.setImageResource(R.drawable.btn_switch);
        }
        PPTApi.getMySettings(handler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_feedback:
                loadNextActivity(FeedBackActivity.class);
                break;
            case R.id.view_msg_push:
                // The image is set for the state after the flip, then the flag follows, and
                // doSettings sends that new state.
                if (!isDefault) {
                    imageView.setImageResource(R.drawable.btn_switch_f);
                } else {
                    imageView.setImageResource(R.drawable.btn_switch);
                }
                isDefault = !isDefault;
                doSettings();
                break;
            case R.id.view_push_mes_list:
                loadNextActivity(PushMessagesActivity.class);
                break;
            case R.id.view_server_list: {
                loadNextActivity(WebPageActivity.class, "服务条款", "http://app-server.example:5000/koala/website/h5/mySelf/terms.html");
                break;
            }
            case R.id.view_version_check: {
                    // Release builds use the version-name endpoint and handlerRelease; other
                    // builds use handlerDebug and integer version codes.
                    if (ApiConfig.isRelease) {
                    PPTApi.getAppVersion(SettingsActivity.this,handlerRelease);
                } else {
                    PPTApi.getAppTeacherVersion(handlerDebug);
                }
                break;
            }
            case R.id.view_clean_cache:
                makeSure();
                break;
            case R.id.btn_exit_app:
                makeSureExitApp();
                break;
            case R.id.view_about_ppt: {
                loadNextActivity(WebPageActivity.class, "关于同在", "http://app-server.example:5000/koala/website/h5/mySelf/about.html");
                break;
            }
        }
    }

    /**
     * Does nothing when already logged out; otherwise clears login info and closes this screen
     * before opening login.
     */
    private void exitApp() {
        if (PPTGApplication.getInstance().isLogin()) {
            Toast.makeText(SettingsActivity.this, "清空登录信息", Toast.LENGTH_SHORT).show();
            PPTGApplication.getInstance().cleanLoginInfo();
            finish();
            gotoLogin(this);
        }
    }

    /**
     * Static so any Context can use it; FLAG_ACTIVITY_NEW_TASK lets a non-activity context start
     * it, and CLEAR_TASK clears the existing task so login becomes its only activity.
     */
    public static void gotoLogin(Context con) {
        Intent intent = new Intent(con, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("isGoMainView", true);
        con.startActivity(intent);
    }

    private void makeSureExitApp() {
        DialogBuilder builder = new DialogBuilder(this).setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(MasterDialog dialog, View view, int position) {
                // Only position 0 logs out; every choice, including the other button, closes the
                // dialog.
                if (position == 0) {
                   exitApp();
                }
                dialog.cancel();
            }
        }).setAnimation(R.anim.da_fade_in_center, R.anim.da_fade_out_center).setGravity(Gravity.CENTER);
        AlertMasterDialog dialog = new AlertMasterDialog(builder);
        dialog.setTitle("温馨提示");
        dialog.setButton1("是");
        dialog.setButton2("否");
        dialog.setContent("是否退出当前用户");
        dialog.show();
    }

    private void makeSure() {
        DialogBuilder builder = new DialogBuilder(this).setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(MasterDialog dialog, View view, int position) {
                if (position == 1) {
                    DataCleanManager.cleanExternalCache(SettingsActivity.this);
                    // The label is set to "0MB" directly rather than measured again after
                    // cleaning.
                    carcheText.setText("0MB");
                }
                dialog.cancel();
            }
        }).setAnimation(R.anim.da_fade_in_center, R.anim.da_fade_out_center).setGravity(Gravity.CENTER);
        AlertMasterDialog dialog = new AlertMasterDialog(builder);
        dialog.setTitle("警告");
        dialog.setButton1("取消");
        dialog.setButton2("清空");
        dialog.setContent("是否清空应用缓存数据?");
        dialog.show();
    }

    /**
     * Undoes the toggle from onClick by flipping the flag back and repainting the image to match.
     */
    private void requestFail() {
        isDefault = !isDefault;
        if (isDefault) {
            imageView.setImageResource(R.drawable.btn_switch_f);
        } else {
            imageView.setImageResource(R.drawable.btn_switch);
        }
    }

    /**
     * Sends the value as the strings "true"/"false", the same form that the settings handler
     * compares against.
     */
    private void doSettings(){
        JSONObject object = new JSONObject();
        try {
            if(isDefault){
                object.put("notice.push.on", "true");
            } else{
                object.put("notice.push.on", "false");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PPTApi.doSettings(this, object, handlerOS);
    }

    /**
     * Shows a downloading toast, then hands the URL to UpdateService with store dir "update/flag"
     * and both notification flags set to -1.
     */
    private void doWithUpload(String url) {
        Toast.makeText(SettingsActivity.this, getString(R.string.downloading_apk), Toast.LENGTH_SHORT).show();
        UpdateService.Builder.create(url).setStoreDir("update/flag")
                .setDownloadSuccessNotificationFlag(-1).setDownloadErrorNotificationFlag(-1).build(SettingsActivity.this);
    }

    /**
     * Shared by both version checks; position 1 starts the download, and an empty changelog is
     * replaced by default text.
     */
    private void showDialog(String changelog, final String downloadUrl) {
        DialogBuilder builder = new DialogBuilder(this).setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(MasterDialog dialog, View view, int position) {
                if (position == 1) {
                    doWithUpload(downloadUrl);
                }
                dialog.cancel();
            }
        }).setAnimation(R.anim.da_fade_in_center, R.anim.da_fade_out_center).setGravity(Gravity.CENTER);
        AlertMasterDialog dialog = new AlertMasterDialog(builder);
        dialog.setTitle("发现新版本");
        dialog.setButton1("取消");
        dialog.setButton2("升级");
        dialog.setContent(StringUtils.isEmpty(changelog) ? "暂无详细升级说明": changelog);
        dialog.show();
    }

}
