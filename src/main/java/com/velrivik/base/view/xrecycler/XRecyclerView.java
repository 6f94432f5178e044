/*
 * RecyclerView that puts the caller's adapter inside a ConcatAdapter between a header adapter and
 * a footer adapter. The first header row is a refresh header of height 0. Pulling down at the top
 * grows it, and releasing it at or above 60 dp calls onRefresh. Load-more is checked when
 * scrolling stops at the last row. The flags isRefreshing, isLoadingData and isNoMore block repeat
 * requests until the caller calls refreshComplete, loadMoreComplete or setNoMore.
 */
package com.velrivik.base.view.xrecycler;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView with pull-to-refresh at the top, load-more at the bottom and header views. The
 * adapter set by the caller is wrapped in a ConcatAdapter between a header part and a footer part,
 * so its own positions stay unshifted.
 */
public class XRecyclerView extends RecyclerView {
    /**
     * The header grows by half the finger's travel.
     */
    private static final float DRAG_RATE = 2f;

    private final List<View> headerViews = new ArrayList<>();
    private final ViewsAdapter headerAdapter = new ViewsAdapter();
    private final ViewsAdapter footerAdapter = new ViewsAdapter();
    private FrameLayout refreshHeader;
    private ProgressBar refreshProgress;
    private LinearLayout loadingFooter;
    private Adapter<?> innerAdapter;
    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean isRefreshing = false;
    private boolean isLoadingData = false;
    private boolean isNoMore = false;
    /**
     * -1 means no touch is being tracked.
     */
    private float lastY = -1;
    /**
     * The pull height at which a release starts a refresh, in pixels.
     */
    private int refreshTriggerHeight;

    public XRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public XRecyclerView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(@NonNull Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        refreshTriggerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                context.getResources().getDisplayMetrics());
        refreshHeader = new FrameLayout(context);
        // Height 0 hides the header while it stays the first row, which isOnTop relies on.
        refreshHeader.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        refreshProgress = new ProgressBar(context);
        refreshHeader.addView(refreshProgress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        loadingFooter = new LinearLayout(context);
        loadingFooter.setGravity(Gravity.CENTER);
        loadingFooter.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        loadingFooter.addView(new ProgressBar(context));
        loadingFooter.setVisibility(GONE);
        // The refresh header is always the first header row; added headers come after it.
        headerAdapter.views.add(refreshHeader);
        footerAdapter.views.add(loadingFooter);
        // The load-more check in onScrollStateChanged only works with a LinearLayoutManager.
        setLayoutManager(new LinearLayoutManager(context));
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        headerAdapter.views.add(view);
        // The ConcatAdapter passes this change on, so added headers show without calling
        // setAdapter again.
        headerAdapter.notifyDataSetChanged();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        innerAdapter = adapter;
        // The same header and footer adapters are reused for every wrapped adapter; null clears
        // the list.
        super.setAdapter(adapter == null ? null : new ConcatAdapter(headerAdapter, adapter, footerAdapter));
    }

    /**
     * The adapter given to setAdapter, not the wrapper.
     */
    public Adapter<?> getInnerAdapter() {
        return innerAdapter;
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        // Enabling does not show the footer; it only appears when a load starts.
        if (!enabled) {
            loadingFooter.setVisibility(GONE);
        }
    }

    public void setNoMore(boolean noMore) {
        // Also ends any load in progress. While noMore is true, scrolling to the end requests
        // nothing.
        isLoadingData = false;
        isNoMore = noMore;
        loadingFooter.setVisibility(GONE);
    }

    /**
     * Shows the refresh header and asks the listener for fresh data.
     */
    public void refresh() {
        // Does nothing when refresh is disabled, no listener is set, or a refresh is already
        // running.
        if (pullRefreshEnabled && loadingListener != null && !isRefreshing) {
            isRefreshing = true;
            // The header opens to the trigger height and the list scrolls to the top so the
            // spinner can be seen.
            setRefreshHeaderHeight(refreshTriggerHeight);
            scrollToPosition(0);
            isNoMore = false;
            loadingListener.onRefresh();
        }
    }

    public void refreshComplete() {
        isRefreshing = false;
        setRefreshHeaderHeight(0);
        // A finished refresh also clears noMore and hides the footer.
        setNoMore(false);
    }

    public void loadMoreComplete() {
        isLoadingData = false;
        loadingFooter.setVisibility(GONE);
    }

    public boolean isRefreshing() {
        return isRefreshing;
    }

    private void setRefreshHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = refreshHeader.getLayoutParams();
        lp.height = Math.max(0, height);
        refreshHeader.setLayoutParams(lp);
    }

    private boolean isOnTop() {
        // At the top only while the header row is laid out and not scrolled above the list's edge.
        return refreshHeader.getParent() != null && refreshHeader.getTop() >= 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds lastY when no DOWN was seen, so the first delta is 0.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen Y is used because the list's own content moves during the pull.
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (pullRefreshEnabled && loadingListener != null && !isRefreshing && isOnTop()) {
                    // A 40 px drag down adds 20 px, and dragging up shrinks the header.
                    int height = refreshHeader.getLayoutParams().height + (int) (deltaY / DRAG_RATE);
                    // The move is consumed, skipping super, only while the header is or becomes
                    // open, so the list does not scroll at the same time.
                    if (height > 0 || refreshHeader.getLayoutParams().height > 0) {
                        setRefreshHeaderHeight(height);
                        return true;
                    }
                }
                break;
            default:
                // Every action other than DOWN and MOVE, such as UP or CANCEL, ends the pull.
                lastY = -1;
                if (!isRefreshing && refreshHeader.getLayoutParams().height > 0) {
                    // At density 3 the trigger is 180 px: a 200 px header starts a refresh and
                    // snaps to 180, and a 120 px header closes.
                    if (refreshHeader.getLayoutParams().height >= refreshTriggerHeight && pullRefreshEnabled
                            && loadingListener != null) {
                        isRefreshing = true;
                        setRefreshHeaderHeight(refreshTriggerHeight);
                        isNoMore = false;
                        loadingListener.onRefresh();
                    } else {
                        setRefreshHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Load-more runs only when scrolling has stopped and nothing blocks it; an empty inner
        // adapter also stops it.
        if (state != SCROLL_STATE_IDLE || loadingListener == null || !loadingMoreEnabled || isLoadingData
                || isRefreshing || isNoMore || innerAdapter == null || innerAdapter.getItemCount() == 0) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            int last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            // Layout positions include header and footer rows, so the last visible row must be the
            // footer row, and the list must hold more rows than are laid out, meaning it overflows
            // the screen.
            if (last >= layoutManager.getItemCount() - 1 && layoutManager.getItemCount() > layoutManager.getChildCount()) {
                // The flag is set before the call so further idle events do not request again
                // until it is cleared.
                isLoadingData = true;
                loadingFooter.setVisibility(VISIBLE);
                loadingListener.onLoadMore();
            }
        }
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Shows fixed views, one per row.
     */
    private static class ViewsAdapter extends Adapter<ViewHolder> {
        final List<View> views = new ArrayList<>();

        @Override
        public int getItemViewType(int position) {
            // The type is derived from the view's identity, so each view gets its own type;
            // onCreateViewHolder reverses it with getTypeOf.
            return -1000 - System.identityHashCode(views.get(position)) % 100000;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            for (View view : views) {
                if (getTypeOf(view) == viewType) {
                    // A view can have only one parent, so it is taken off any earlier one, for
                    // example after setAdapter builds a new ConcatAdapter.
                    if (view.getParent() instanceof ViewGroup) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    if (view.getLayoutParams() == null) {
                        // A header without layout params gets full width and wraps its content.
                        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                    return new ViewHolder(view) {
                    };
                }
            }
            // Reached only when no listed view has this type.
            throw new IllegalStateException("No view for type " + viewType);
        }

        private int getTypeOf(View view) {
            return -1000 - System.identityHashCode(view) % 100000;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return views.size();
        }
    }
}
