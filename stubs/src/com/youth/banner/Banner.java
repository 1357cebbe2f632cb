// Replacement for the youth banner library (com.youth.banner.Banner): an image pager over URLs.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Pages through the images of the URLs it is given, loaded with Universal Image Loader, and moves
 * to the next one every few seconds while attached. A style other than 0 shows "n/N" at the
 * bottom.
 */
public class Banner extends FrameLayout {

    private static final long DELAY_MS = 3000;

    private final ViewPager pager;
    private final TextView indicator;
    private final List<String> urls = new ArrayList<String>();
    private int bannerStyle;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (urls.size() > 1) {
                // Jumps from the last page back to page 0, scrolling across every page, whereas
                // the library loops seamlessly through padding pages.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % urls.size());
            }
            postDelayed(this, DELAY_MS);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new TextView(context);
        indicator.setTextColor(Color.WHITE);
        indicator.setBackgroundColor(0x80000000);
        indicator.setPadding(12, 4, 12, 4);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator();
            }
        });
        showIndicator();
    }

    public void setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        showIndicator();
    }

    public void setImages(Object[] images) {
        setImages(Arrays.asList(images));
    }

    public void setImages(List<?> images) {
        urls.clear();
        for (Object image : images) {
            urls.add(String.valueOf(image));
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                container.addView(image);
                ImageLoader.getInstance().displayImage(urls.get(position), image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        showIndicator();
    }

    private void showIndicator() {
        // Any non-zero style shows this n/N text; in the library, style 1 draws dots instead.
        indicator.setVisibility(bannerStyle != 0 && !urls.isEmpty() ? VISIBLE : GONE);
        indicator.setText((pager.getCurrentItem() + 1) + "/" + urls.size());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(next);
        postDelayed(next, DELAY_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
