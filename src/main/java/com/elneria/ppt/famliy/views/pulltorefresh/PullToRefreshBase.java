/*
 * Stacks a top text row, the subclass's refreshable view filling the remaining height, and a
 * bottom text row. A vertical drag is intercepted once it passes the touch slop in a direction the
 * mode allows and the subclass reports that end visible; releasing at least the pull distance from
 * the press, or tapping a row, starts a refresh. Only one refresh runs at a time: mRefreshing
 * stays set and the row shows the loading text until the caller calls onRefreshComplete(), and
 * nothing starts without a listener.
 */
package com.elneria.ppt.famliy.views.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds a refreshable view between a pull-down row and a pull-up row. Dragging the view down from
 * its start, or tapping the top row, calls onPullDownToRefresh; dragging it up from its end, or
 * tapping the bottom row, calls onPullUpToRefresh. The mode says which of the two are on. It
 * stays refreshing until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * PULL_FROM_START shows only the top row, PULL_FROM_END only the bottom row, BOTH shows both.
     */
    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final String TEXT_PULL_DOWN = "下拉刷新";
    private static final String TEXT_PULL_UP = "上拉加载更多";
    private static final String TEXT_REFRESHING = "正在加载...";

    protected final T mRefreshableView;
    private final TextView mHeader;
    private final TextView mFooter;
    /**
     * 48 dp in pixels, e.g. 96 px at density 2.0; a release must be at least this far from the
     * press.
     */
    private final int mPullDistance;
    /**
     * 8 dp in pixels; smaller moves are not taken as pulls.
     */
    private final int mTouchSlop;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mListener;
    private boolean mRefreshing;
    /**
     * Y of the last ACTION_DOWN, the base for every drag distance.
     */
    private float mDownY;
    private boolean mPullingDown;
    private boolean mPullingUp;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        mPullDistance = (int) (48 * density);
        mTouchSlop = (int) (8 * density);
        // makeRow reads mPullDistance, so the rows are built only after it is set.
        mHeader = makeRow(context, TEXT_PULL_DOWN);
        // Called from this constructor, before the subclass's own fields are initialised, so an
        // implementation may use only the context.
        mRefreshableView = createRefreshableView(context);
        mFooter = makeRow(context, TEXT_PULL_UP);
        addView(mHeader);
        // Height 0 with weight 1 gives the view all the height the two rows leave.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooter);
        mHeader.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startRefresh(true);
            }
        });
        mFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startRefresh(false);
            }
        });
        // Applies the default mode's row visibility.
        setMode(mMode);
    }

    private TextView makeRow(Context context, String text) {
        TextView row = new TextView(context);
        // A quarter of the pull distance, i.e. 12 dp.
        int padding = mPullDistance / 4;
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER);
        row.setTextColor(Color.parseColor("#787878"));
        row.setText(text);
        row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    protected abstract T createRefreshableView(Context context);

    /** Whether the view shows its start, so that a drag down is a pull. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the view shows its end, so that a drag up is a pull. */
    protected abstract boolean isReadyForPullEnd();

    public void setMode(Mode mode) {
        mMode = mode;
        mHeader.setVisibility(mode != Mode.PULL_FROM_END ? VISIBLE : GONE);
        mFooter.setVisibility(mode != Mode.PULL_FROM_START ? VISIBLE : GONE);
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    /**
     * Resets both rows' text, so it does no harm when no refresh is running.
     */
    public void onRefreshComplete() {
        mRefreshing = false;
        mHeader.setText(TEXT_PULL_DOWN);
        mFooter.setText(TEXT_PULL_UP);
    }

    private void startRefresh(boolean fromStart) {
        if (mRefreshing || mListener == null) {
            return;
        }
        // Rejects a direction the current mode turns off, e.g. a refresh from the top while the
        // mode is PULL_FROM_END.
        if (fromStart ? mMode == Mode.PULL_FROM_END : mMode == Mode.PULL_FROM_START) {
            return;
        }
        // Set before the listener is called, so gestures during the refresh start nothing.
        mRefreshing = true;
        if (fromStart) {
            mHeader.setText(TEXT_REFRESHING);
            mListener.onPullDownToRefresh(this);
        } else {
            mFooter.setText(TEXT_REFRESHING);
            mListener.onPullUpToRefresh(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Every gesture starts with both pull flags cleared.
                mDownY = ev.getY();
                mPullingDown = false;
                mPullingUp = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // While refreshing, the flags keep the false values set on ACTION_DOWN, so no drag
                // is taken.
                if (!mRefreshing) {
                    // Rechecked on each move; e.g. with an 8 px slop, a 20 px drag down while the
                    // view shows its start sets it. Returning true takes the rest of the gesture
                    // from the child and sends it to onTouchEvent.
                    mPullingDown = dy > mTouchSlop && mMode != Mode.PULL_FROM_END
                            && isReadyForPullStart();
                    mPullingUp = dy < -mTouchSlop && mMode != Mode.PULL_FROM_START
                            && isReadyForPullEnd();
                }
                return mPullingDown || mPullingUp;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only the release counts; the rows do not follow the finger while dragging.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            float dy = ev.getY() - mDownY;
            // e.g. with a 96 px pull distance, releasing 100 px below the press refreshes and 90
            // px does not.
            if (mPullingDown && dy >= mPullDistance) {
                startRefresh(true);
            } else if (mPullingUp && -dy >= mPullDistance) {
                startRefresh(false);
            }
            mPullingDown = false;
            mPullingUp = false;
        }
        // Consumed while a pull is active; after ACTION_UP both flags are false, so the result is
        // the superclass's.
        return mPullingDown || mPullingUp || super.onTouchEvent(ev);
    }
}
