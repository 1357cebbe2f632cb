/*
 * Supplies a ListView as the refreshable view and judges its ends by the visible rows: ready at
 * the start when the first item sits at or below the top padding, ready at the end when the last
 * item ends within the bottom padding. setAdapter and setEmptyView pass straight to the list.
 */
package com.elneria.ppt.famliy.views.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A {@link PullToRefreshBase} around a ListView.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        // Runs inside the base constructor, so it uses only the context.
        return new ListView(context);
    }

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    /** The list hides itself and shows this view while its adapter is empty. */
    public void setEmptyView(View emptyView) {
        mRefreshableView.setEmptyView(emptyView);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = mRefreshableView;
        // A list with no child rows, empty or not yet laid out, counts as ready at both ends.
        if (list.getChildCount() == 0) {
            return true;
        }
        // The first adapter item is showing and its top has not scrolled above the top padding.
        return list.getFirstVisiblePosition() == 0
                && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = mRefreshableView;
        if (list.getChildCount() == 0) {
            return true;
        }
        // e.g. height 800, bottom padding 0: the last item is visible and its bottom is at 800 or
        // above, so the list is ready.
        return list.getLastVisiblePosition() == list.getCount() - 1
                && list.getChildAt(list.getChildCount() - 1).getBottom()
                <= list.getHeight() - list.getPaddingBottom();
    }
}
