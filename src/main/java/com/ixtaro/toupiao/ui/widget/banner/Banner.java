/*
 * Page carousel on a ViewPager it creates itself: setPages supplies the data and a
 * BannerViewHolder that makes each page view, and start() installs the adapter and begins
 * autoplay. Autoplay is a main-looper Runnable that turns one page and reposts itself every
 * delayTime ms, wrapping from the last page back to the first; stopAutoPlay and detaching remove
 * it. setPages and setAutoPlay only store values, which take effect at the next start().
 */
package com.ixtaro.toupiao.ui.widget.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixtaro.toupiao.ui.widget.banner.holder.BannerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：每页由{@link BannerViewHolder}创建，可自动循环播放，点击回调页下标
 */
public class Banner extends FrameLayout {
    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A raw list because the element type is set per setPages call; null is replaced by an empty
     * list.
     */
    private List pages = new ArrayList();
    private BannerViewHolder holder;
    private boolean autoPlay;
    /**
     * Milliseconds between page turns; read on every repost, so a change applies from the next
     * turn.
     */
    private int delayTime = 3000;
    private OnBannerClickListener clickListener;
    private ViewPager.OnPageChangeListener pageChangeListener;

    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            if (pages.size() > 1) {
                // e.g. with 3 pages, page 2 goes to (2 + 1) % 3 = 0, the first page, with smooth
                // scrolling.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pages.size(), true);
            }
            // Reposts even when there is one page or none, so the loop keeps running until it is
            // removed.
            handler.postDelayed(this, delayTime);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public <T> Banner setPages(List<T> pages, BannerViewHolder<T> holder) {
        this.pages = pages == null ? new ArrayList() : pages;
        this.holder = holder;
        return this;
    }

    /**
     * @param style 指示器样式；指示器由调用方自己绘制，这里不画
     */
    public Banner setBannerStyle(int style) {
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        clickListener = listener;
    }

    /**
     * 页不循环，position 即页下标
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Removes only the listener set through this method, so at most one such listener is
        // attached at a time.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = listener;
        viewPager.addOnPageChangeListener(listener);
    }

    public Banner start() {
        // A new adapter each call, so start() after setPages shows the current pages.
        viewPager.setAdapter(new BannerAdapter());
        startAutoPlay();
        return this;
    }

    public void startAutoPlay() {
        // Clears any pending turn first, so repeated calls never run two loops.
        handler.removeCallbacks(playTask);
        // With one page or none nothing is scheduled, since there is nothing to turn to.
        if (autoPlay && pages.size() > 1) {
            handler.postDelayed(playTask, delayTime);
        }
    }

    public void stopAutoPlay() {
        handler.removeCallbacks(playTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending turn so the loop does not keep running after the view leaves the
        // window.
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    public interface OnBannerClickListener {
        void onBannerClick(List pages, int position);
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Page views are their own keys, so instantiateItem returns the view it added.
            return view == object;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // holder must be set through setPages before start(); each page view comes from the
            // holder with its position and item.
            View view = holder.createView(container.getContext(), position, pages.get(position));
            view.setOnClickListener(v -> {
                if (clickListener != null) {
                    // Passes the whole list and the tapped index.
                    clickListener.onBannerClick(pages, position);
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
