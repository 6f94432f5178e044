package com.velrivik.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.velrivik.base.adapter.BaseRvAdapter;
import com.velrivik.base.view.xrecycler.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base screen of a list: an XRecyclerView with pull-to-refresh and load-more between an optional
 * fixed header and footer, and an empty view shown while the list is empty. Pages come from the
 * view model's listData; page 1 replaces the list, later pages are appended.
 */
public abstract class BaseListActivity<VM extends BaseListViewModel<T>, T> extends BaseActivity<VM> {
    protected XRecyclerView xrvListContentContainer;
    protected FrameLayout flContentHeader;
    protected FrameLayout flContentFooter;
    protected FrameLayout flEmptyView;
    protected View emptyView;
    protected TextView textAddShare;
    protected TextView tvTitle;
    protected TextView tvRight2;
    protected BaseRvAdapter listAdapter;
    protected ArrayList<T> listData = new ArrayList<>();
    protected int pageIndex = 1;
    /**
     * Null until the screen chooses; then load-more is on only while the view model's total says
     * more items exist, so a list loaded whole is never asked for a second page.
     */
    private Boolean canLoadMore = null;

    public abstract BaseRvAdapter getListAdapter();

    @Override
    protected int getCenterLayoutId() {
        return R.layout.activity_base_list;
    }

    @Override
    protected void initUi() {
        tvTitle = findViewById(R.id.tv_title);
        tvRight2 = findViewById(R.id.tv_right2);
        xrvListContentContainer = findViewById(R.id.xrv_list_content_container);
        flContentHeader = findViewById(R.id.fl_content_header);
        flContentFooter = findViewById(R.id.fl_content_footer);
        flEmptyView = findViewById(R.id.fl_empty_view);
        textAddShare = findViewById(R.id.text_add_share);
        listAdapter = getListAdapter();
        xrvListContentContainer.setAdapter(listAdapter);
        xrvListContentContainer.setLoadingMoreEnabled(false);
        xrvListContentContainer.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                vm.loadListData(pageIndex);
            }

            @Override
            public void onLoadMore() {
                vm.loadListData(++pageIndex);
            }
        });
        xrvListOtherSet();
    }

    /**
     * Hook for subclasses to add views around the list once it is set up.
     */
    public void xrvListOtherSet() {
    }

    @Override
    protected void initLiveData() {
        vm.listData.observe(this, new Observer<List<T>>() {
            @Override
            public void onChanged(List<T> list) {
                onListData(list);
            }
        });
        initListener();
    }

    protected void initListener() {
    }

    private void onListData(List<T> list) {
        if (pageIndex <= 1) {
            listData.clear();
        }
        if (list != null) {
            listData.addAll(list);
        }
        listAdapter.notifyDataSetChanged();
        xrvListContentContainer.refreshComplete();
        xrvListContentContainer.loadMoreComplete();
        // A short page, or reaching the server's total, means there is nothing more to load.
        if (list == null || list.size() < vm.pageSize || (vm.total > 0 && listData.size() >= vm.total)) {
            xrvListContentContainer.setNoMore(true);
            if (pageIndex > 1 && (list == null || list.isEmpty())) {
                pageIndex--;
            }
        }
        if (canLoadMore == null) {
            xrvListContentContainer.setLoadingMoreEnabled(vm.total > listData.size());
        }
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (emptyView != null) {
            flEmptyView.setVisibility(listData.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Loads page 1 again.
     */
    public void refreshList() {
        pageIndex = 1;
        vm.loadListData(pageIndex);
    }

    public void setTitle(String title) {
        titleBar().setTitleText(title == null ? "" : title);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getString(titleId));
    }

    public void setRight2Text(String text) {
        titleBar().setRight2Text(text == null ? "" : text);
    }

    /**
     * 0 clears the icon; a negative id hides the button.
     */
    public void setRight2Image(int res) {
        titleBar().setRight2Drawable(res);
    }

    private BaseActivityTitleHandle titleBar() {
        return getTitleBar();
    }

    public void setCanRefresh(boolean canRefresh) {
        xrvListContentContainer.setPullRefreshEnabled(canRefresh);
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
        xrvListContentContainer.setLoadingMoreEnabled(canLoadMore);
    }

    public boolean isCanLoadMore() {
        return canLoadMore != null && canLoadMore;
    }

    /**
     * A fixed view above the list.
     */
    public void addContentHeader(View view) {
        addTo(flContentHeader, view);
    }

    /**
     * A fixed view below the list.
     */
    public void addContentFooter(View view) {
        addTo(flContentFooter, view);
    }

    public void addEmptyView(int layoutId) {
        addEmptyView(getLayoutInflater().inflate(layoutId, flEmptyView, false));
    }

    /**
     * Shown in place of the list while it holds no item.
     */
    public void addEmptyView(View view) {
        flEmptyView.removeAllViews();
        emptyView = view;
        if (view != null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        addTo(flEmptyView, view);
        updateEmptyView();
    }

    private void addTo(FrameLayout parent, View view) {
        if (view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                lp != null && (parent == flEmptyView || lp.height != ViewGroup.LayoutParams.MATCH_PARENT) ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT));
        parent.setVisibility(View.VISIBLE);
    }
}
