/*
 * Abstract base for fragments hosted as tabs, which turns the fragment lifecycle into a fixed
 * sequence of subclass hooks. onAttach reads the tab index from the arguments, and onCreate caches
 * application contexts and calls onPreInitFragment. onCreateView asks onPreLoadContentView for a
 * layout id, inflates it or falls back to an empty LinearLayout, passes the view to
 * onLoadContentView and stores it; onViewCreated then calls onPostLoadContentView. The stored view
 * backs findViewById, so lookups work only after onCreateView. Hosts report pager scroll state and
 * tab changes through the two abstract callbacks, and the navigation helpers start activities
 * through this fragment.
 */
package com.app.libs.comm;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.app.libs.http.HttpUtil;
import com.app.libs.utils.ACache;
import com.app.libs.utils.StringUtils;

/**
 * <p>
 * MainTabBaseFragment
 * </p>
 */
public abstract class MainTabBaseFragment extends Fragment {

    /**
     * TAG is static and shared by all subclasses, and each constructor overwrites it. If a
     * HomeFragment and then a MineFragment are constructed, loge in both logs under
     * "MineFragment".
     */
    protected static String TAG;

    public static final String INDEX_ARG_KEY = "index";

    /**
     * onButtonPressed forwards only while this is set; onDestroy clears it.
     */
    private OnFragmentInteractionListener mListener;

    private Context mContext;
    private Context mAppContext;
    private Context mApp;
    private View mContentView;
    protected int mIndex;

    public MainTabBaseFragment() {
        TAG = getClass().getSimpleName();
    }

    public void setCacheStr(String key, String value) {
        if (!StringUtils.isEmpty(value)) {
            ACache.get(getActivity()).put(key, value);
        }
    }

    public String getCacheStr(String key) {
        return ACache.get(getActivity()).getAsString(key);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The index is -1 when there are no arguments, and 0 when arguments exist but lack the
        // "index" key.
        mIndex = getArguments() != null ? getArguments().getInt(INDEX_ARG_KEY)
                : -1;
    }

    protected void loadNextActivity(Class clazz, String title, String url) {
        Intent i = new Intent(getActivity(), clazz);
        i.putExtra("Title", title);
        i.putExtra("Url", url);
        startActivity(i);
    }

    protected void loadNextActivity(Class clazz, String url) {
        Intent i = new Intent(getActivity(), clazz);
        i.putExtra("Url", url);
        startActivity(i);
    }

    protected void loadNextActivity(Class<?> clazz) {
        Intent i = new Intent(getActivity(), clazz);
        startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext and mAppContext both hold the application context, not the activity.
        mContext = getActivity().getApplicationContext();
        mAppContext = getActivity().getApplicationContext();
        mApp = getActivity().getApplication();
        onPreInitFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 准备加载布局
        int layoutId = onBeginLoadContentView();

        View v;
        // A layout id of 0 or less yields an empty LinearLayout built from the application
        // context.
        if (layoutId > 0) {
            v = inflater.inflate(layoutId, container, false);
        } else {
            v = new LinearLayout(mContext);
        }

        return onEndLoadContentView(v);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onPostLoadContentView(view, savedInstanceState);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Returns the value read in onAttach, or -1 before any arguments were read.
     */
    public int getIndexInHost() {
        return mIndex;
    }

    public abstract void onHostPageScrollStateChanged(int state);

    // TabLayout就会回调 TabLayout是否显示
    public abstract void onHostTabChanged(int index);

    @Override
    public void onDestroy() {
        mListener = null;
        super.onDestroy();
    }

    private int onBeginLoadContentView() {
        return onPreLoadContentView();
    }

    protected abstract void onPreInitFragment();

    protected abstract int onPreLoadContentView();

    protected abstract void onLoadContentView(View v);

    protected abstract void onPostLoadContentView(View view,
                                                  Bundle savedInstanceState);

    private View onEndLoadContentView(View v) {
        onLoadContentView(v);
        mContentView = v;
        return v;
    }

    /**
     * Overrides Fragment.getContext, so callers get the application context and receive null
     * before onCreate runs.
     */
    @Override
    public Context getContext() {
        return mContext;
    }

    protected Context getAppContext() {
        return mAppContext;
    }

    protected Context getApp() {
        return mApp;
    }

    /**
     * Searches only the view stored in onCreateView; before that, mContentView is null and the
     * call throws a NullPointerException.
     */
    protected View findViewById(int resid) {
        return mContentView.findViewById(resid);
    }

    /**
     * 判断是否有网络
     */
    public boolean hasNetWork() {
        return HttpUtil.isNetworkAvailable(getActivity());
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    protected void loadNext(Class<?> clz) {
        Intent intent = new Intent(mContext, clz);
        startActivity(intent);
    }

    /**
     * Each String[] is a key/value pair and only indexes 0 and 1 are read; a shorter array throws
     * ArrayIndexOutOfBoundsException. Example: loadNext(X.class, new String[]{"Url", "a"}) adds
     * the extra Url=a.
     */
    protected void loadNext(Class<?> clz, String[]... data) {
        Intent intent = new Intent(mContext, clz);
        for (String[] item : data) {
            intent.putExtra(item[0], item[1]);
        }

        startActivity(intent);
    }

    protected void loadNextForResult(Class<?> clz, int requestCode) {
        Intent intent = new Intent(mContext, clz);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Starts the next screen, then finishes the host activity so the user cannot go back to it.
     */
    protected void jump2Next(Class<?> clz, String[]... data) {
        loadNext(clz, data);
        getActivity().finish();
    }

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, if the target is already in the task, the activities above it
     * are closed; the host activity is finished as well.
     */
    protected void jumpBackClearTop(Class<?> clz) {
        Intent intent = new Intent(mContext, clz);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
    }

    protected void loge(String msg) {
        Log.e(TAG, msg);
    }

    protected ProgressDialog mProgressDlg;
}
