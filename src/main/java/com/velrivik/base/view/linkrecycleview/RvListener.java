package com.velrivik.base.view.linkrecycleview;

/**
 * Row click of an RvAdapter: the row's view type and its position.
 */
public interface RvListener {
    void onItemClick(int viewType, int position);
}
