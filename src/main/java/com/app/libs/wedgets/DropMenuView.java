/*
 * Builds its layout only when setDropDownMenu is called: a horizontal tab bar on top, and below it
 * a frame that stacks the content, a mask and every menu view. mCurrentTab records the open tab,
 * or -1 when none is open. openMenu and closeMenu keep it, the tab colours and the visibility of
 * menus and mask in step. Tab i opens menu i, so tabTexts and popupViews must pair up by position.
 */
package com.app.libs.wedgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs above a content view. Tapping a tab drops its menu view over the content, under a
 * dimmed mask; tapping the same tab or the mask closes it.
 */
public class DropMenuView extends LinearLayout {
    /**
     * Text colour of a closed tab; an open tab takes the colour on the next line.
     */
    private static final int COLOR_TAB = Color.parseColor("#333333");
    private static final int COLOR_TAB_OPEN = Color.parseColor("#12B7F5");

    /**
     * Filled in step by setDropDownMenu, so index i in both lists means the same tab.
     */
    private final List<TextView> mTabs = new ArrayList<TextView>();
    private final List<View> mPopupViews = new ArrayList<View>();
    private View mMask;
    /**
     * -1 means no menu is open; setTabText and the tab click rely on it.
     */
    private int mCurrentTab = -1;

    public DropMenuView(Context context) {
        this(context, null);
    }

    public DropMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * @param tabTexts    one text a tab
     * @param popupViews  the menu view of each tab, in the same order
     * @param contentView what shows under the tabs
     */
    public void setDropDownMenu(List<String> tabTexts, List<View> popupViews, View contentView) {
        Context context = getContext();
        // 12 dp in pixels; at density 3.0 this gives 36 px of padding above and below each tab's
        // text.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);

        LinearLayout tabBar = new LinearLayout(context);
        tabBar.setOrientation(HORIZONTAL);
        tabBar.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < tabTexts.size(); i++) {
            // A final copy, so each listener keeps its own tab index.
            final int index = i;
            TextView tab = new TextView(context);
            tab.setText(tabTexts.get(i));
            tab.setTextColor(COLOR_TAB);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, padding, 0, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCurrentTab == index) {
                        closeMenu();
                    } else {
                        openMenu(index);
                    }
                }
            });
            // Width 0 with weight 1 gives every tab an equal share, e.g. three tabs take a third
            // of the bar each.
            tabBar.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            mTabs.add(tab);
        }
        addView(tabBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        FrameLayout container = new FrameLayout(context);
        container.addView(contentView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Added after the content, so in the frame it draws above the content and takes taps there
        // while visible.
        mMask = new View(context);
        mMask.setBackgroundColor(Color.parseColor("#88000000"));
        mMask.setVisibility(GONE);
        mMask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        container.addView(mMask, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        for (View popup : popupViews) {
            popup.setVisibility(GONE);
            popup.setBackgroundColor(Color.WHITE);
            // Added after the mask, so menus draw above it; WRAP_CONTENT height leaves the mask
            // visible below a short menu.
            container.addView(popup, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            mPopupViews.add(popup);
        }
        // Height 0 with weight 1 lets the frame fill all the height the tab bar leaves.
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    private void openMenu(int index) {
        // Loops over the menus and indexes mTabs with the same i, so more menus than tabs throws
        // here; with fewer, a tab past the last menu shows only the mask.
        for (int i = 0; i < mPopupViews.size(); i++) {
            mPopupViews.get(i).setVisibility(i == index ? VISIBLE : GONE);
            mTabs.get(i).setTextColor(i == index ? COLOR_TAB_OPEN : COLOR_TAB);
        }
        mMask.setVisibility(VISIBLE);
        mCurrentTab = index;
    }

    /** Sets the text of the open tab. */
    public void setTabText(String text) {
        // Does nothing once the menu is closed, so call it before closeMenu when a menu choice
        // should rename its tab.
        if (mCurrentTab != -1) {
            mTabs.get(mCurrentTab).setText(text);
        }
    }

    public void closeMenu() {
        for (int i = 0; i < mPopupViews.size(); i++) {
            mPopupViews.get(i).setVisibility(GONE);
            mTabs.get(i).setTextColor(COLOR_TAB);
        }
        // mMask is null until setDropDownMenu runs, so closeMenu may be called before the layout
        // exists.
        if (mMask != null) {
            mMask.setVisibility(GONE);
        }
        mCurrentTab = -1;
    }
}
