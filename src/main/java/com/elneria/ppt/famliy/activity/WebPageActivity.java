/*
 * Shows a web page in a WebView, taking its title, address and an optional param string from the
 * launching Intent. onCreate binds the views, adds a scheme to the address if needed, configures
 * and loads the WebView, then attaches a client. That client loads ordinary http(s) links in place
 * and turns links that carry the custom action prefix into native steps: opening OpenVipActivity,
 * or handing a gift parameter back to the caller through setResult. After a page whose starting
 * address contains giftChange finishes loading, the stored param is pushed into the page with a
 * javascript: call. The bar's back button and the hardware back key both step back through WebView
 * history before closing the activity.
 */
package com.elneria.ppt.famliy.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.elneria.ppt.famliy.R;

public class WebPageActivity extends BaseActivity {

    private WebView mWebView;
    private TextView tvTitle;
    private ImageView btnBack;
    private String title;
    private String wUrl;
    private String param;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webpage);

        mWebView = (WebView) findViewById(R.id.comwebview);
        tvTitle = (TextView) findViewById(R.id.bar_title_txt);
        btnBack = (ImageView) findViewById(R.id.bar_img_left);
        btnBack.setOnClickListener(this);

        Intent it = this.getIntent();
        title = it.getStringExtra("Title");
        wUrl = it.getStringExtra("Url");
        param = it.getStringExtra("param");
        if (wUrl != null && !wUrl.startsWith("http://") && !wUrl.startsWith("https://")) {
            wUrl = "http://" + wUrl;
        }
        ApiConfig.log("weixx", "url:" + wUrl);
        // An explicit Title extra takes precedence. onReceivedTitle only fills the bar when this
        // extra was null.
        if (title != null) {
            WebPageActivity.this.setTitle(title);
        }

        // 设置webview
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(true);

        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadsImagesAutomatically(true);
        mWebView.loadUrl(wUrl);

        mWebView.setWebViewClient(new WebViewClient() {
            // Returns true on every path, so the WebView never navigates on its own. http(s) links
            // are loaded explicitly; every other link is parsed as an action.
            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
                ApiConfig.log("weixx", "url:" + url);
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url);
                } else {
                    String action = null;
                    // The action name is the text after the fixed prefix, up to the first '?' or
                    // to the end when there is no query. For example, prefix + JoinMember?x=1
                    // yields JoinMember. A URL no longer than the prefix leaves action null, and
                    // nothing further happens.
                    if (url.length() > "kzaction://com.elneria.action/".length() && url.contains("?")) {
                        action = url.substring("kzaction://com.elneria.action/".length(), url.indexOf("?"));
                    } else if (url.length() > "kzaction://com.elneria.action/".length() && !url.contains("?")) {
                        action = url.substring("kzaction://com.elneria.action/".length());
                    }
                    if ("JoinMember".equals(action)) {
                        loadNextActivity(OpenVipActivity.class);
                    } else if ("putCheckedGift".equals(action) && url.length()
                            > "kzaction://com.elneria.action/putCheckedGift?param=".length()) {
                        String param = url.substring(
                                "kzaction://com.elneria.action/putCheckedGift?param=".length());
                        Intent it = new Intent();
                        it.putExtra("param", param);
                        WebPageActivity.this.setResult(RESULT_OK, it);
                        WebPageActivity.this.finish();
                    }
                }
                return true;
            }

            @Override public void onPageFinished(WebView view, String url) {
                // Runs after every finished page load, not only the first, as long as the original
                // address contains giftChange. The param string is spliced raw into the script, so
                // it must already be a valid JavaScript argument.
                if (wUrl != null && wUrl.contains("giftChange") && param != null) {
                    ApiConfig.log("weixx", "javascript:setCheckedGift(" + param + ")");
                    mWebView.loadUrl("javascript:setCheckedGift(" + param + ")");
                }
                super.onPageFinished(view, url);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            // The three-argument and two-argument overloads both delegate to the one-argument
            // form, whose body is empty.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String AcceptType,
                                        String capture) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String AcceptType) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {

            }

            // Page titles replace the bar text only when no Title extra was supplied.
            @Override public void onReceivedTitle(WebView view, String receivedTitle) {
                super.onReceivedTitle(view, receivedTitle);
                if (title == null) {
                    WebPageActivity.this.setTitle(receivedTitle);
                }
            }
        });
    }

    /**
     * Writes into the bar TextView instead of the window title. It must be called after tvTitle is
     * assigned in onCreate, or tvTitle is still null.
     */
    @Override public void setTitle(String title) {
        tvTitle.setText(title);
    }

    @Override public void onClick(View v) {
        if (v == btnBack) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();// 返回前一个页面
            } else {
                this.finish();
            }
        }
    }

    /**
     * Consumes the back key only when there is WebView history to return to; otherwise the default
     * handling runs.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reloads the current page each time the activity pauses, then delegates to the superclass.
     */
    @Override public void onPause() {
        mWebView.reload();
        super.onPause();
    }
}
