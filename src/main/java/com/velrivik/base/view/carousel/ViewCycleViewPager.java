/*
 * A fragment that shows a list of views as ViewPager pages, with one dot per page. Once the
 * fragment's view exists, setData replaces the pages, returns to the first page, rebuilds the dots
 * and restarts automatic turning. The page-change listener keeps the dots in step with swipes.
 * Automatic turning is a runnable on the main-thread handler that moves one page and reposts
 * itself after interval; it is removed when the view is destroyed.
 */
package com.velrivik.base.view.carousel;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velrivik.base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment holding a carousel of views with page dots. With wheel set the pages turn by themselves
 * every interval; with cycle set the last page moves on to the first.
 */
public class ViewCycleViewPager extends Fragment {
    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private final List<View> views = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean isCycle = false;
    private boolean isWheel = false;
    private long interval = 4000;
    /**
     * Stops without reposting when there is no pager, when there are fewer than two pages, or when
     * the last page is reached without cycle; setData or setWheel must start it again. For
     * example, with 3 pages and cycle set, the pages go 0, 1, 2, 0 every interval.
     */
    private final Runnable wheelRunnable = new Runnable() {
        @Override
        public void run() {
            if (viewPager == null || views.size() < 2) {
                return;
            }
            int next = viewPager.getCurrentItem() + 1;
            if (next >= views.size()) {
                if (!isCycle) {
                    return;
                }
                next = 0;
            }
            viewPager.setCurrentItem(next, true);
            // A changed interval takes effect from the next repost.
            handler.postDelayed(this, interval);
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.view_cycle_viewpager, container, false);
        viewPager = root.findViewById(R.id.vp_carousel);
        indicatorLayout = root.findViewById(R.id.ll_carousel_indicator);
        viewPager.setAdapter(new ViewsAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectIndicator(position);
            }
        });
        return root;
    }

    /**
     * Shows the views as pages from the first one.
     */
    public void setData(List<View> list, boolean cycle, boolean wheel) {
        views.clear();
        if (list != null) {
            views.addAll(list);
        }
        isCycle = cycle;
        isWheel = wheel;
        // Before onCreateView only the pages and flags are kept. The adapter reads them when the
        // pager is created, but the dots and automatic turning wait for a later setData or
        // setWheel.
        if (viewPager == null) {
            return;
        }
        viewPager.getAdapter().notifyDataSetChanged();
        viewPager.setCurrentItem(0, false);
        buildIndicator();
        // Removing the runnable first means at most one turn is ever pending, however often this
        // is called.
        handler.removeCallbacks(wheelRunnable);
        if (isWheel) {
            handler.postDelayed(wheelRunnable, interval);
        }
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setWheel(boolean wheel) {
        isWheel = wheel;
        handler.removeCallbacks(wheelRunnable);
        if (wheel) {
            handler.postDelayed(wheelRunnable, interval);
        }
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Lets the pager take the full height of the fragment instead of a fixed one.
     */
    public void releaseHeight() {
        if (getView() == null) {
            return;
        }
        ViewGroup.LayoutParams lp = getView().getLayoutParams();
        if (lp != null) {
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            getView().setLayoutParams(lp);
        }
        ViewGroup.LayoutParams pagerLp = viewPager.getLayoutParams();
        pagerLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        viewPager.setLayoutParams(pagerLp);
    }

    private void buildIndicator() {
        indicatorLayout.removeAllViews();
        // One page, or none, gets no dots.
        if (views.size() < 2) {
            return;
        }
        // Dots are 6 dp with 3 dp on each side, so neighbouring dots are 6 dp apart.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < views.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setImageResource(R.drawable.base_selector_indicator_dot);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = size / 2;
            lp.rightMargin = size / 2;
            indicatorLayout.addView(dot, lp);
        }
        // Marks the dot of the current page, which setData has just set to 0.
        selectIndicator(viewPager.getCurrentItem());
    }

    private void selectIndicator(int position) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            // Each dot's selected state drives its selector drawable, and only the dot at position
            // is selected.
            indicatorLayout.getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(wheelRunnable);
    }

    private class ViewsAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = views.get(position);
            // A page view may still be attached to an earlier container, for example when setData
            // gets the same views again, and a view can have only one parent.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop and re-create every page, so a
            // replaced list shows at once.
            return POSITION_NONE;
        }
    }
}
