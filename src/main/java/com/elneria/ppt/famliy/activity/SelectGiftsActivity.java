/*
 * Shows a gift-selection web page in a WebView and passes the chosen gift back to the caller. The
 * page URL carries the app's session id, and a gift chosen earlier arrives in the "param" extra.
 * After each page load that gift is pushed into the page through a JavaScript call. Every
 * navigation goes through shouldOverrideUrlLoading: web links load in place, and custom action
 * links either open the VIP screen or return the selected gift with RESULT_OK and close the
 * activity. The title-bar back icon and the hardware back key step back through the WebView
 * history before leaving.
 */
package com.elneria.ppt.famliy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.elneria.ppt.famliy.PPTGApplication;
import com.elneria.ppt.famliy.R;

public class SelectGiftsActivity extends BaseActivity{

    private WebView mWebView;
    /**
     * Built when the activity instance is created, so the session id is read once; a sid change
     * later in this activity's life is not reflected in the URL.
     */
    private String giftUrl = "https://app-server.example:5000/koala/website/h5/gift/giftChange.html?sid="+ PPTGApplication.getInstance().getSid();
    private TextView tvTitle;
    private ImageView btnBack;
    private String checkedGift ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webpage);
        mWebView = (WebView) findViewById(R.id.comwebview);
        tvTitle=(TextView) findViewById(R.id.bar_title_txt);
        btnBack=(ImageView) findViewById(R.id.bar_img_left);
        btnBack.setOnClickListener(this);
        Intent intent = getIntent();
       String title = intent.getStringExtra("Title");
       // Kept for onPageFinished, where both null and the literal text "null" count as no previous
       // selection.
       checkedGift = intent.getStringExtra("param");
        if (title != null) {
            setTitle(title);
        }
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript is needed both by the page itself and by the javascript: call made in
        // onPageFinished.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);//如webSettings.setSupportZoom(false);则禁用了页面缩放功能。
        webSettings.setAppCacheEnabled(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadsImagesAutomatically(true);
        mWebView.loadUrl(giftUrl);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                ApiConfig.log("weixx","返回url:"+url);
                    // Web links are reloaded in this same view; because the method always returns
                    // true, the WebView never navigates on its own and every URL is handled here.
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        view.loadUrl(url);
                    } else {
                        String action = null;
                        if (url.length() > "kzaction://com.elneria.action/".length() && url.contains("?")) {
                            action = url.substring("kzaction://com.elneria.action/".length(), url.indexOf("?"));
                        } else if (url.length() > "kzaction://com.elneria.action/".length() && !url.contains("?")) {
                            action = url.substring("kzaction://com.elneria.action/".length());
                      }
                        if ("JoinMember".equals(action)){
                            loadNextActivity(OpenVipActivity.class);
                        }else if("putCheckedGift".equals(action)  &&  url.length() > ("kzaction://com.elneria.action/"+"putCheckedGift"+"?param=").length()){
                            String param = url.substring(("kzaction://com.elneria.action/"+"putCheckedGift"+"?param=").length());
                            Intent intent = new Intent();
                            intent.putExtra("param",param);
                            setResult(Activity.RESULT_OK,intent);
                            finish();
                        }
                    }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every finished page, including pages reached through links, so
                // setCheckedGift must exist on each page that may be loaded.
                if(checkedGift != null && !"null".equals(checkedGift)) {
                    // escape so the value stays inside the JavaScript string literal
                    String escaped = checkedGift.replace("\\", "\\\\").replace("'", "\\'");
                    mWebView.loadUrl("javascript:setCheckedGift('" + escaped +"')");
                }
                super.onPageFinished(view, url);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient());

    }

    @Override
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    @Override
    public void onClick(View v) {
        // Step back inside the web history first; close only when there is no earlier page.
        if(v==btnBack){
            if (mWebView.canGoBack()) {
                mWebView.goBack();// 返回前一个页面
            } else {
                finish();
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same rule for the hardware back key; returning true consumes the event so the activity
        // stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
