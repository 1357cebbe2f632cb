/*
 * Shows three gift tabs in one container, each backed by a GiftFragment for index 0, 1 or 2.
 * Tapping a title calls setSelect, which in a single transaction hides every fragment already
 * created, creates and adds the chosen one on first use, and shows it. The text and underline
 * views of the newly chosen tab and of the one chosen before are kept in four fields. setSelectTab
 * uses them to move the highlight from the old tab to the new one. onCreate selects tab 0 after
 * the views are bound.
 */
package com.elneria.ppt.famliy.activity.gifts;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.libs.comm.BaseActivity;
import com.elneria.ppt.famliy.R;
import com.elneria.ppt.famliy.fragment.GiftFragment;

public class BigGiftsActivity extends BaseActivity {

    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;

    private GiftFragment mGiftFragment1;
    private GiftFragment mGiftFragment2;
    private GiftFragment mGiftFragment3;
    private LinearLayout title_1;
    private LinearLayout title_2;
    private LinearLayout title_3;
    private TextView video_lin_1_text;
    private View video_lin_1_view;
    private TextView video_lin_2_text;
    private View video_lin_2_view;
    private TextView video_lin_3_text;
    private View video_lin_3_view;
    private int currout = 0;
    /**
     * video_text and video_view hold the title text and underline of the selected tab;
     * video_text_1 and video_view_1 hold those of the tab selected before the last setSelect call.
     * Both pairs start as null.
     */
    private View video_view;
    private TextView video_text;
    private TextView video_text_1;
    private View video_view_1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_gifts);
        setTitle("我的大礼包", true);
        initviews();
        setSelect(0);
    }

    private void initviews() {
        title_1 = (LinearLayout) findViewById(R.id.title_1);
        title_2 = (LinearLayout) findViewById(R.id.title_2);
        title_3 = (LinearLayout) findViewById(R.id.title_3);
        video_lin_1_text = (TextView) findViewById(R.id.video_lin_1_text);
        video_lin_1_view = findViewById(R.id.video_lin_1_view);
        video_lin_2_text = (TextView) findViewById(R.id.video_lin_2_text);
        video_lin_2_view = findViewById(R.id.video_lin_2_view);
        video_lin_3_text = (TextView) findViewById(R.id.video_lin_3_text);
        video_lin_3_view = findViewById(R.id.video_lin_3_view);

        addlistener();
    }

    /**
     * The activity itself is the click listener, and onClick maps each title id to a tab index.
     */
    private void addlistener() {
        title_1.setOnClickListener(this);
        title_2.setOnClickListener(this);
        title_3.setOnClickListener(this);
    }

    public void setSelect(int i) {
        mFragmentManager = getSupportFragmentManager();
        mFragmentTransaction = mFragmentManager.beginTransaction();
        // Hiding comes before the add and show in the same transaction, so after commit only the
        // chosen fragment is visible.
        HideFragment(mFragmentTransaction);
        switch (i) {
            case 0:
                // Each fragment is created and added only the first time its tab is chosen; later
                // selections only show the same instance again.
                if (mGiftFragment1 == null) {
                    mGiftFragment1 = GiftFragment.newInstance(0);
                    mFragmentTransaction.add(R.id.publish_content_container, mGiftFragment1);
                }
                mFragmentTransaction.show(mGiftFragment1);
                // The previous selection is saved before the current one is overwritten, since
                // setSelectTab needs both pairs.
                video_text_1 = video_text;
                video_view_1 = video_view;
                video_text = video_lin_1_text;
                video_view = video_lin_1_view;
                setSelectTab();
                break;
            case 1:
                if (mGiftFragment2 == null) {
                    mGiftFragment2 = GiftFragment.newInstance(1);
                    mFragmentTransaction.add(R.id.publish_content_container, mGiftFragment2);
                }
                mFragmentTransaction.show(mGiftFragment2);
                video_text_1 = video_text;
                video_view_1 = video_view;
                video_text = video_lin_2_text;
                video_view = video_lin_2_view;
                setSelectTab();
                break;
            case 2:
                if (mGiftFragment3 == null) {
                    mGiftFragment3 = GiftFragment.newInstance(2);
                    mFragmentTransaction.add(R.id.publish_content_container, mGiftFragment3);
                }
                mFragmentTransaction.show(mGiftFragment3);
                video_text_1 = video_text;
                video_view_1 = video_view;
                video_text = video_lin_3_text;
                video_view = video_lin_3_view;
                setSelectTab();
                break;
        }
        mFragmentTransaction.commit();
    }

    private void HideFragment(FragmentTransaction transaction) {
        if (mGiftFragment1 != null) {
            transaction.hide(mGiftFragment1);
        }
        if (mGiftFragment2 != null) {
            transaction.hide(mGiftFragment2);
        }
        if (mGiftFragment3 != null) {
            transaction.hide(mGiftFragment3);
        }
    }

    public void setSelectTab() {
        // Choosing the tab that is already selected leaves the highlight as it is. For example,
        // tapping the second title twice sets both pairs to the second tab's views, so the call
        // returns here.
        if (video_text_1 == video_text) {
            return;
        }
        // On the first call from onCreate the previous pair is null, so nothing is restyled and
        // tab 0 keeps the look the layout gives it. Otherwise the new tab gets bg_color_8 text and
        // a visible underline, and the old tab loses its underline and goes back to font_color_3.
        if (video_view_1 != null && video_text_1 != null) {
            video_text.setTextColor(this.getResources().getColor(R.color.bg_color_8));
            video_view.setVisibility(View.VISIBLE);
            video_view_1.setVisibility(View.INVISIBLE);
            video_text_1.setTextColor(this.getResources().getColor(R.color.font_color_3));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_1:
                setSelect(0);
                break;
            case R.id.title_2:
                setSelect(1);
                break;
            case R.id.title_3:
                setSelect(2);
                break;
        }
    }
}
