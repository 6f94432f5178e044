package com.velrivik.base;

import androidx.lifecycle.MutableLiveData;

import java.util.List;

/**
 * View model of a list screen. loadListData(pageIndex) starts loading one page; subclasses post
 * the page to listData (null for none), and BaseListActivity shows it.
 */
public class BaseListViewModel<T> extends BaseViewModel {
    public MutableLiveData<List<T>> listData = new MutableLiveData<>();
    public int pageSize = 10;
    public int total = 0;
    public int pageIndex = 1;

    /**
     * Remembers the page being loaded; subclasses call super and then request it.
     */
    public void loadListData(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
