// Stand-in for ConvenientBanner 2.0.x (com.bigkoo.convenientbanner): a paging banner with dots that turns by itself.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;

import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner<T> extends FrameLayout {
    public enum PageIndicatorAlign { CENTER_HORIZONTAL }

    private final ViewPager pager;
    private final LinearLayout dots;
    private CBViewHolderCreator<?> creator;
    private List<T> data = new ArrayList<>();
    private int[] indicator;
    private long turningMs;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            int count = data.size();
            // Jumps from the last page back to the first, whereas ConvenientBanner by default
            // loops endlessly; a touch does not pause turning here, unlike the library, which
            // stops while a finger is down.
            if (count > 1) pager.setCurrentItem((pager.getCurrentItem() + 1) % count);
            postDelayed(this, turningMs);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        int margin = (int) (8 * getResources().getDisplayMetrics().density);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.setMargins(margin, margin, margin, margin);
        addView(dots, lp);
        pager.setAdapter(new Pages());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDots();
            }
        });
    }

    public ConvenientBanner<T> setPages(CBViewHolderCreator<?> creator, List<T> data) {
        this.creator = creator;
        this.data = data;
        notifyDataSetChanged();
        return this;
    }

    /** Dot images: [0] for the other pages, [1] for the page shown. */
    public ConvenientBanner<T> setPageIndicator(int[] indicator) {
        this.indicator = indicator;
        showDots();
        return this;
    }

    /**
     * The align argument is ignored, so the dots stay bottom-centred; the library also aligns them
     * left or right.
     */
    public ConvenientBanner<T> setPageIndicatorAlign(PageIndicatorAlign align) {
        ((LayoutParams) dots.getLayoutParams()).gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        dots.requestLayout();
        return this;
    }

    public ConvenientBanner<T> startTurning(long ms) {
        turningMs = ms;
        removeCallbacks(turn);
        postDelayed(turn, ms);
        return this;
    }

    public void notifyDataSetChanged() {
        pager.getAdapter().notifyDataSetChanged();
        showDots();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (turningMs > 0) startTurning(turningMs);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }

    private void showDots() {
        dots.removeAllViews();
        if (indicator == null || data.size() < 2) return;
        int gap = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < data.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setImageResource(indicator[i == pager.getCurrentItem() ? 1 : 0]);
            dot.setPadding(gap, 0, gap, 0);
            dots.addView(dot);
        }
    }

    private class Pages extends PagerAdapter {
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Holder<T> holder = (Holder<T>) creator.createHolder();
            View view = holder.createView(getContext());
            holder.UpdateUI(getContext(), position, data.get(position));
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
