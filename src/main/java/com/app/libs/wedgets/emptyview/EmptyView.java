package com.app.libs.wedgets.emptyview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.sellelia.izanrodrigo.emptyview.library.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a content view (its children in the layout) and shows in its place a loading, an empty
 * or an error state. It shows the content until told otherwise. Without children of its own,
 * it hides itself while the content state is shown.
 */
public class EmptyView extends RelativeLayout {
    private final List<View> mContentViews = new ArrayList<View>();
    private View mLoadingView;
    private View mEmptyView;
    private View mErrorView;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            mContentViews.add(getChildAt(i));
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        mLoadingView = addState(inflater, R.layout.default_loading);
        mEmptyView = addState(inflater, R.layout.default_text);
        mErrorView = addState(inflater, R.layout.default_error);
        showContent();
    }

    private View addState(LayoutInflater inflater, int layoutId) {
        View view = inflater.inflate(layoutId, this, false);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    public void showLoading() {
        show(mLoadingView);
    }

    public void showEmpty() {
        show(mEmptyView);
    }

    public void showError() {
        show(mErrorView);
    }

    public void showContent() {
        show(null);
    }

    /** Shows one state view, or the content when state is null. */
    private void show(View state) {
        mLoadingView.setVisibility(state == mLoadingView ? VISIBLE : GONE);
        mEmptyView.setVisibility(state == mEmptyView ? VISIBLE : GONE);
        mErrorView.setVisibility(state == mErrorView ? VISIBLE : GONE);
        for (View content : mContentViews) {
            content.setVisibility(state == null ? VISIBLE : GONE);
        }
        setVisibility(state == null && mContentViews.isEmpty() ? GONE : VISIBLE);
    }
}
