/*
 * Base activity for the app's screens, combining analytics and push startup, a shared wait dialog,
 * title-bar setup, cache access and navigation helpers. onCreate keeps the screen on, marks the
 * activity visible and starts the analytics and push agents; onResume and onPause report page
 * start and end under one fixed page name. The _isVisible flag gates both showing and hiding of a
 * single reusable ProgressDialog. isGoOn parses a server JSON reply, toasting any error message
 * and closing the screen on code 701.
 */
package com.app.libs.comm;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.libs.http.HttpUtil;
import com.app.libs.utils.ACache;
import com.app.libs.utils.DialogHelp;
import com.app.libs.utils.StringUtils;
import com.app.libs.wedgets.dialog.DialogControl;
import com.elneria.ppt.famliy.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * <p>
 * Activity基类
 * </p>
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener, DialogControl {

    private boolean _isVisible;
    /**
     * One dialog per activity, created lazily by showWaitDialog, reused on later calls and set
     * back to null after a successful dismiss.
     */
    private ProgressDialog _waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every subclass keeps the screen on while its window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        _isVisible = true;

        // A failure in analytics or push setup is printed and does not abort onCreate.
        try {
            MobclickAgent.setDebugMode(true);
            // With automatic activity duration tracking turned off, page timing comes from the
            // onPageStart and onPageEnd calls in onResume and onPause.
            MobclickAgent.openActivityDurationTrack(false);
            MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
            PushAgent mPushAgent = PushAgent.getInstance(this);
            mPushAgent.onAppStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // mPageName is a fixed string, so every subclass reports under the same page name.
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // The dialog is hidden before _isVisible is cleared, because hideWaitDialog acts only
        // while the flag is true; in the reverse order the dismiss would be skipped.
        hideWaitDialog();
        _isVisible = false;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }


    private final String mPageName = "AnalyticsHome";


    /**
     * Returns true only when "status" is 1; a missing status reads as 0 and takes the failure
     * path. Example: {"status":0,"error":{"message":"x","code":701}} toasts "x", marks the user
     * logged out, finishes the activity and returns false. A failure without an error object
     * returns false with no toast, and unparsable text prints the JSONException and returns false.
     */
    public boolean isGoOn(String res) {
        try {
            JSONObject jsObj = new JSONObject(res);
            int status = jsObj.optInt("status");
            if (status != 1) {
                JSONObject error = jsObj.optJSONObject("error");
                if (error == null) {
                    return false;
                }
                ApiConfig.log("weixx", "error:" + error.toString());
                String message = error.optString("message");
                showShortToast(message);
                int code = error.optInt("code");
                // Only code 701 logs out and closes the screen; any other code only shows the
                // toast.
                switch (code) {
                    case 701:
                        KZApplication.isLogin = false;
                        finish();
                        break;
                    default:
                        break;
                }
                return false;
            } else {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Does nothing if the layout has no bar_title_txt; when it does, bar_img_left is expected to
     * exist too. With isFinish true, the back image is shown and finishes the activity on click;
     * otherwise it is hidden.
     */
    public void setTitle(String title, boolean isFinish) {
        TextView bar_title_txt = findViewById(R.id.bar_title_txt);
        if (bar_title_txt != null) {
            bar_title_txt.setVisibility(View.VISIBLE);
            bar_title_txt.setText(title);
            ImageView img_back = findViewById(R.id.bar_img_left);
            if (isFinish) {
                img_back.setVisibility(View.VISIBLE);
                img_back.setBackgroundResource(R.drawable.ui_bar_back_selector);
                img_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            } else {
                img_back.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Defaults to showing the back button.
     */
    public void setTitle(String title) {
        setTitle(title, true);
    }

    /**
     * Shows the title bar's right text with its click listener.
     */
    public void setRightText(String text, View.OnClickListener listener) {
        // There is no null check, so the layout must contain bar_txt_right.
        TextView bar_txt_right = findViewById(R.id.bar_txt_right);
        bar_txt_right.setVisibility(View.VISIBLE);
        bar_txt_right.setText(text);
        bar_txt_right.setOnClickListener(listener);
    }

    /**
     * Empty so that subclasses can override it; because the class implements OnClickListener, a
     * subclass can pass this as a view's listener.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * 跳转至指定界面
     */
    protected void loadNextActivity(Class<?> clazz) {
        Intent i = new Intent(this, clazz);
        startActivity(i);
    }

    /**
     * The target activity reads the "Title" and "Url" extras under exactly these keys.
     */
    protected void loadNextActivity(Class clazz, String title, String url) {
        Intent i = new Intent(this, clazz);
        i.putExtra("Title", title);
        i.putExtra("Url", url);
        startActivity(i);
    }

    protected void loadNextActivity(Class clazz, String url) {
        Intent i = new Intent(this, clazz);
        i.putExtra("Url", url);
        startActivity(i);
    }

    /**
     * 判断是否有网络
     */
    public boolean hasNetWork() {
        return HttpUtil.isNetworkAvailable(this);
    }

    /**
     * 消息提示框
     */
    public void showShortToast(String pMsg) {
        Toast.makeText(this, pMsg, Toast.LENGTH_SHORT).show();
    }

    public void showShortToast(int mes) {
        Toast.makeText(this, getString(mes), Toast.LENGTH_SHORT).show();
    }

    /**
     * An empty value is not stored, so any earlier entry under that key stays in place rather than
     * being cleared.
     */
    public void setCacheStr(String key, String value) {
        if (!StringUtils.isEmpty(value)) {
            ACache.get(this).put(key, value);
        }
    }

    public String getCacheStr(String key) {
        return ACache.get(this).getAsString(key);
    }

    @Override
    public void hideWaitDialog() {
        // Nothing is dismissed unless _isVisible is true: set in onCreate, cleared in onDestroy.
        if (_isVisible) {
            if (_waitDialog != null) {
                try {
                    _waitDialog.dismiss();
                    _waitDialog = null;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public ProgressDialog showWaitDialog() {
        // Uses the R.string.loading text as the default message.
        return showWaitDialog(R.string.loading);
    }

    @Override
    public ProgressDialog showWaitDialog(int resid) {
        return showWaitDialog(getString(resid));
    }

    @Override
    public ProgressDialog showWaitDialog(String message) {
        // Returns null without showing anything once the activity is no longer visible. Otherwise
        // it builds the dialog only on the first call, then sets the message and shows the same
        // instance each time. The second null check covers DialogHelp returning no dialog.
        if (_isVisible) {
            if (_waitDialog == null) {
                _waitDialog = DialogHelp.getWaitDialog(this, message);
            }
            if (_waitDialog != null) {
                _waitDialog.setMessage(message);
                _waitDialog.show();
            }
            return _waitDialog;
        }
        return null;
    }

    /**
     * 点击空白区域 隐藏软键盘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no view consumed reach this method. If a view has focus, the keyboard is
        // hidden and the touch is reported as handled only if hiding succeeded, instead of passing
        // it to super.
        if (this.getCurrentFocus() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            return mInputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus()
                    .getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }
}
