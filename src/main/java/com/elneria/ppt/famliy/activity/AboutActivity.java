/*
 * Shows an about page in a WebView that loads one fixed page with JavaScript and DOM storage
 * enabled. The WebView client keeps http and https links inside the same view, and turns one
 * custom-scheme goAppStore link into a thank-you toast. After each page load it calls a page-side
 * setVersion function with the app version. The bar's back image and the hardware back key both
 * step back through WebView history first, and the bar image closes the activity once there is no
 * history left.
 */
package com.elneria.ppt.famliy.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.elneria.ppt.famliy.PPTGApplication;
import com.elneria.ppt.famliy.R;

/**
 * 关于页面
 */
public class AboutActivity extends BaseActivity {

    private WebView mWebView;
    /**
     * The starting page, loaded once in onCreate; links followed from it load into the same
     * WebView.
     */
    private String wUrl = "http://app-host.example:5000/koala/website/h5/mySelf/about.html";
    private ImageView btnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webpage);
        mWebView = (WebView) findViewById(R.id.comwebview);
        btnBack = (ImageView) findViewById(R.id.bar_img_left);
        btnBack.setOnClickListener(this);
        setTitle("关于同在");
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        WebSettings ws = mWebView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setSupportZoom(false);
        ws.setBuiltInZoomControls(true);
        ws.setDomStorageEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setAllowFileAccess(true);
        ws.setLoadsImagesAutomatically(true);
        mWebView.loadUrl(wUrl);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                ApiConfig.log("weixx", "url:" + url);
                if (url.startsWith("http://") || url.startsWith("https://"))//在当前WebView中打开http://与https://
                    view.loadUrl(url);
                else {
                    String action = "kzaction://com.elneria.action/";
                    if (action.concat("goAppStore").equals(url)) {
                        Toast.makeText(AboutActivity.this, "谢谢您支持!", Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String version = "Version:" + PPTGApplication.getInstance().getVersion();
                mWebView.loadUrl("javascript:setVersion('" + version + "')");
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient());
    }

    @Override
    public void onClick(View v) {
        if (v == btnBack) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else
                finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean back;
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                back = true;
            } else back = super.onKeyDown(keyCode, event);
        } else back = super.onKeyDown(keyCode, event);
        return back;
    }


}
