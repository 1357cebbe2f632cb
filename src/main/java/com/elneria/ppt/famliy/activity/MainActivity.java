/*
 * Hosts the app's main screen: a three-page ViewPager (home, find, my) driven by a bottom tab bar,
 * with tab taps and swipes both ending in onPageSelected, which recolours the tabs. On creation it
 * asks the server for the latest app version. Release builds and other builds use different
 * endpoints and response shapes, and both paths end in showDialog when a newer version exists. It
 * also enables push and connects the chat client, either with a token cached in the "config"
 * preferences or with one fetched from the server and then cached. A double back-press within two
 * seconds is needed to leave.
 */
package com.elneria.ppt.famliy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.app.libs.utils.EnvUtils;
import com.app.libs.utils.StringUtils;
import com.app.libs.wedgets.dialogbuilder.DialogBuilder;
import com.app.libs.wedgets.dialogbuilder.Gravity;
import com.app.libs.wedgets.dialogbuilder.MasterDialog;
import com.app.libs.wedgets.dialogbuilder.OnItemClickListener;
import com.app.libs.wedgets.dialogbuilder.dialog.AlertMasterDialog;
import com.elneria.ppt.famliy.PPTGApplication;
import com.elneria.ppt.famliy.R;
import com.elneria.ppt.famliy.fragment.FindFragment;
import com.elneria.ppt.famliy.fragment.HomePageFragment;
import com.elneria.ppt.famliy.fragment.MyFragment;
import com.elneria.ppt.famliy.services.PushService;
import com.elneria.ppt.famliy.services.UpdateService;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import cz.msebera.android.httpclient.Header;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener,View.OnClickListener {

    /**
     * Holds the three pages; it is also the target of the tab clicks in onClick.
     */
    private ViewPager mViewPager;
    private ImageView mImageChats;
    private ImageView mImageContact;
    private ImageView mImageFind;
    private ImageView mImageMe;

    private TextView mTextChats;
    private TextView mTextContact;
    private TextView mTextFind;
    private TextView mTextMe;
    // 我的红点
    private ImageView mMineRed;

    /**
     * Page order here fixes the tab indices used everywhere else: 0 is home, 1 is find, 2 is my.
     */
    private List<Fragment> mFragment = new ArrayList<>();

    /**
     * True only during the two seconds after a first back press; onKeyDown sets it and a Timer
     * clears it.
     */
    private boolean isWaitingExit = false;

    private PushAgent mPushAgent;

    // 融云的token
    private String rongYunToken;

    // 获取融云请求
    private final AsyncHttpResponseHandler handler = new TextHttpResponseHandler() {
        // Failures are ignored, so no token is cached and the next launch requests it again.
        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
        }

        // Only a status of 1 counts as success. The token is used to connect unless the
        // application already reports a chat login, and it is always cached so initSomeInfo can
        // skip the request next time.
        @Override
        public void onSuccess(int i, Header[] headers, String res) {
            ApiConfig.log("weixx", "获取融云Token");
            try {
                JSONObject obj = new JSONObject(res);
                if (obj.optInt("status") == 1) {
                    rongYunToken = obj.optString("serviceResponse");
                    if (!PPTGApplication.getInstance().isLoginRoYun()) {
                        PPTGApplication.getInstance().connect(rongYunToken);
                    }
                    SharedPreferences sp = getSharedPreferences("config", Activity.MODE_PRIVATE);
                    // commit writes synchronously, so the token is on disk before this callback
                    // returns.
                    sp.edit().putString("rongYunToken", rongYunToken).commit();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles the release-build version reply, which nests appVersion, forceUpdate, updateLog and
     * downloadUrl inside a "serviceResponse" object.
     */
    private final AsyncHttpResponseHandler handlerRelease = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

        }

        @Override
        public void onSuccess(int i, Header[] headers, String responseString) {
            Log.e("weixx", "查看Release升级信息:" + responseString);

            // The body is parsed only when the shared isGoOn check from the base activity accepts
            // it.
            if (isGoOn(responseString)) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    JSONObject serviceResponse = jsonObject.optJSONObject("serviceResponse");
                    if (serviceResponse != null) {
                        String appVersion = serviceResponse.optString("appVersion");
                        Log.e("weixx", "appVersion:" + appVersion);
                        String nVersion = EnvUtils.getAppVersionName(MainActivity.this);
                        Log.e("weixx", "nVersion:" + nVersion);
                        // optInt yields 0 when the key is absent or not numeric, so the update is
                        // forced only when the server sends 1.
                        Integer forceUpdate = serviceResponse.optInt("forceUpdate");
                        if (forceUpdate == null) {
                            forceUpdate = 0;
                        }

                        // 比较版本号
                        if (StringUtils.compareVersion(appVersion, nVersion) > 0) {
                            String updateLog = serviceResponse.optString("updateLog");
                            String downloadUrl = serviceResponse.optString("downloadUrl");
                            // A blank update log is replaced with a default notice so the dialog
                            // never shows an empty message.
                            if (StringUtils.isEmpty(updateLog)) {
                                updateLog = "暂无版本升级说明";
                            }
                            showDialog(updateLog, downloadUrl, forceUpdate);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Handles the non-release version reply, whose top-level "version" is compared as an integer
     * with the installed versionCode.
     */
    private final AsyncHttpResponseHandler handlerDebug = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(int i, Header[] headers, String responseString) {
            ApiConfig.log("weixx", "查看升级信息:" + responseString);

            try {
                JSONObject object = new JSONObject(responseString);
                String version = object.optString("version");
                // A missing or non-numeric version throws NumberFormatException, which the catch
                // below absorbs, so no dialog is shown.
                int v = Integer.parseInt(version);
                int appV = EnvUtils.getVersionCode(MainActivity.this);
                // Example: a server version of "12" against an installed code of 10 shows the
                // dialog; 10 against 10 does not.
                if (appV < v) {
                    String changelog = object.optString("changelog");
                    // This path always passes 0, so the dialog here is never forced and points to
                    // a fixed download page.
                    showDialog(changelog, "http://fir.im/pptfamily", 0);
                }
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The view setup must come first, because the tab-colour methods and the version callbacks use
     * the fields it fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        initViews();
        initMainViewPager();

        changeTextViewColor();
        // The pager opens on page 0 without firing onPageSelected, so the home tab is highlighted
        // by hand here.
        changeSelectedTabState(0);

        // 查看App更新
        if (ApiConfig.isRelease){
            // The release endpoint takes the activity as context, while the other endpoint only
            // needs the handler.
            PPTApi.getAppVersion(this,handlerRelease);
        }else {
            PPTApi.getAppTeacherVersion(handlerDebug);
        }

        // 初始化推送与融云连接
        try {
            // Any exception from push or chat setup is only logged, so the screen still finishes
            // loading.
            initSomeInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 开启推送服务
        startService(new Intent(this, PushService.class));

    }

    /**
     * Caches the tab icons and labels and makes the three tab containers route clicks to onClick.
     */
    private void initViews() {
        RelativeLayout chatRLayout = (RelativeLayout) findViewById(R.id.home_page);
        RelativeLayout contactRLayout = (RelativeLayout) findViewById(R.id.finder);
        RelativeLayout mineRLayout = (RelativeLayout) findViewById(R.id.my);

        mImageChats = (ImageView) findViewById(R.id.tab_img_chats);
        mImageContact = (ImageView) findViewById(R.id.tab_img_contact);
        mImageFind = (ImageView) findViewById(R.id.tab_img_find);
        mImageMe = (ImageView) findViewById(R.id.tab_img_me);

        mTextChats = (TextView) findViewById(R.id.tab_text_chats);
        mTextContact = (TextView) findViewById(R.id.tab_text_contact);
        mTextFind = (TextView) findViewById(R.id.tab_text_find);
        mTextMe = (TextView) findViewById(R.id.tab_text_me);

        //初始化我的红点
        mMineRed = (ImageView) findViewById(R.id.mine_red);
        chatRLayout.setOnClickListener(this);
        contactRLayout.setOnClickListener(this);
        mineRLayout.setOnClickListener(this);
    }

    /**
     * All three fragments are created up front and kept in mFragment, so the adapter hands back
     * the same instances every time instead of building new ones.
     */
    private void initMainViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.main_viewpager);
        mFragment.add(HomePageFragment.newInstance(0));
        mFragment.add(FindFragment.newInstance(1));
        mFragment.add(MyFragment.newInstance(2));

        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragment.get(position);
            }

            @Override
            public int getCount() {
                return mFragment.size();
            }
        };
        mViewPager.setAdapter(fragmentPagerAdapter);
        // A limit of 3 exceeds the number of pages, so no page is ever torn down while the
        // activity lives.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Resets the home, find and my tabs to grey, unselected icons. It must run before
     * changeSelectedTabState so that only one tab ends up highlighted.
     */
    private void changeTextViewColor() {
        mImageChats.setImageResource(R.drawable.footer_icon_01);
        mImageContact.setImageResource(R.drawable.footer_icon_02);
        mImageMe.setImageResource(R.drawable.footer_icon_04);

        mTextChats.setTextColor(Color.parseColor("#787878"));
        mTextContact.setTextColor(Color.parseColor("#787878"));
        mTextMe.setTextColor(Color.parseColor("#787878"));

    }

    /**
     * Highlights the tab for the given page in blue. Positions outside 0 to 2 leave every tab
     * unselected.
     */
    private void changeSelectedTabState(int position) {
        switch (position) {
            case 0:
                mTextChats.setTextColor(Color.parseColor("#12B7F5"));
                mImageChats.setImageResource(R.drawable.footer_icon_01_h);
                break;
            case 1:
                mTextContact.setTextColor(Color.parseColor("#12B7F5"));
                mImageContact.setImageResource(R.drawable.footer_icon_02_h);
                break;
            case 2:
                mTextMe.setTextColor(Color.parseColor("#12B7F5"));
                mImageMe.setImageResource(R.drawable.footer_icon_04_h);
                break;
        }
    }

    /**
     * Jumps straight to the page without animation. The resulting page change fires
     * onPageSelected, which updates the tab colours.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_page:
                mViewPager.setCurrentItem(0, false);// 参数二是否支持滑动动画

                break;
            case R.id.finder:
                mViewPager.setCurrentItem(1, false);
                break;
            case R.id.my:
                mViewPager.setCurrentItem(2, false);
                // The red dot on the my tab is hidden only by tapping that tab; swiping to the
                // page leaves it visible.
                mMineRed.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Reached for both swipes and tab taps, so tab highlighting is kept in one place.
     */
    @Override
    public void onPageSelected(int position) {

        changeTextViewColor();
        changeSelectedTabState(position);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Enables push. For chat, it reuses a cached token when one exists and connects only if the
     * client is not already CONNECTED. Otherwise it fetches a token through handler, which both
     * connects and caches it.
     */
    private void initSomeInfo() {
        // 推送初始化
        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable();
        mPushAgent.enable(new IUmengRegisterCallback() {
            @Override
            public void onRegistered(String deviceToken) {
            }
        });

        SharedPreferences sp = getSharedPreferences("config", Activity.MODE_PRIVATE);
        String cacheToken = sp.getString("rongYunToken", "");
        if (!TextUtils.isEmpty(cacheToken)) {
            if (RongIM.getInstance().getCurrentConnectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                PPTGApplication.getInstance().connect(cacheToken);
            }
        } else {
            // 获取融云token
            PPTApi.getRongYunToken(handler);
        }
    }

    /**
     * The first back press shows a toast, arms isWaitingExit and consumes the event. A second
     * press within 2000 ms falls through to the default back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isWaitingExit) {
                Toast.makeText(MainActivity.this, "再按一次退出" + getString(R.string.app_name), Toast.LENGTH_SHORT).show();
                isWaitingExit = true;
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    public void run() {
                        isWaitingExit = false;
                    }
                }, 2000);

                return true;
            }
            // The flag is cleared before passing the press on, so a later return to this screen
            // starts the two-step exit again.
            isWaitingExit = false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Downloads the package in-app through UpdateService into the "update/flag" store directory.
     * Both notification flags are set to -1.
     */
    private void doWithUpload(String downloadUrl) {
        Toast.makeText(this, getString(R.string.downloading_apk), Toast.LENGTH_SHORT).show();
        UpdateService.Builder builder = UpdateService.Builder.create(downloadUrl)
                .setStoreDir("update/flag")
                .setDownloadSuccessNotificationFlag(-1)
                .setDownloadErrorNotificationFlag(-1);
        builder.build(this);
    }

    /**
     * Release builds download in-app through doWithUpload; other builds open the URL with an
     * ACTION_VIEW intent. When forceUpdate is 1, the dialog cannot be dismissed and cancelling it
     * finishes this activity.
     */
    protected void showDialog(String changelog, final String downloadUrl, final int forceUpdate) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(StringUtils.isEmpty(changelog) ? "暂无升级信息" : changelog);
        builder.setTitle("温馨提示");

        builder.setPositiveButton("升级", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (ApiConfig.isRelease) {
                    doWithUpload(downloadUrl);
                } else {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(downloadUrl);
                    intent.setData(content_url);
                    startActivity(intent);
                }

                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        /*强制更新*/
                        if (forceUpdate == 1) {
                            finish();
                        }
                    }
                });
        // With forceUpdate 1, back presses and outside touches cannot close the dialog, so the
        // user must choose one of the two buttons.
        builder.setCancelable(forceUpdate != 1);
        builder.create().show();
    }

    /**
     * Builds the same prompt as showDialog with the library's AlertMasterDialog. Item position 0
     * is button1 (cancel) and position 1 is button2 (upgrade).
     */
    private void showDialog_bak(final String changelog, final String downloadUrl,final int forceUpdate) {
        DialogBuilder builder = new DialogBuilder(this)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(MasterDialog dialog, View view, int position) {
                        if (position == 1) {
                            if (ApiConfig.isRelease) {
                                doWithUpload(downloadUrl);
                            } else {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse(downloadUrl);
                                intent.setData(content_url);
                                startActivity(intent);
                            }
                        }else if (position == 0){
                            /*强制更新*/
                            if (forceUpdate == 1){
                                finish();
                            }

                        }
                        // The dialog is cancelled after every choice, including a forced cancel
                        // that has already finished the activity.
                        dialog.cancel();
                    }
                })
                .setAnimation(R.anim.da_fade_in_center, R.anim.da_fade_out_center)
                .setGravity(Gravity.CENTER);
        AlertMasterDialog dialog = new AlertMasterDialog(builder);
        // 配置 标题 按钮1 按钮2 内容
        dialog.setTitle("发现新版本");
        dialog.setButton1("取消");
        dialog.setButton2("升级");
        dialog.setContent(StringUtils.isEmpty(changelog) ? "暂无详细升级说明" : changelog);
        dialog.show();
    }

}
