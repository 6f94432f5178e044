/*
 * Builds and drives a cascading picker with a fixed number of levels: a scrollable row of tabs
 * above a list of the current level's names. Picking an item stores it, clears every lower level
 * and asks the DataProvider for the next level with the item's id. Answers are applied on the UI
 * thread, and only if no newer request has been made since. The selection is complete when the
 * last level is picked or a level comes back empty, and the SelectedListener then gets a copy of
 * the picks. Preset ids replay earlier picks as their levels arrive.
 */
package com.velrivik.base.view.addressselector;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrivik.base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Cascading choice over deep levels (e.g. province, city, district): a row of tabs, one per level
 * chosen so far, above the list of the current level's choices. Choices come from the
 * DataProvider; once the last level is chosen the SelectedListener gets every level's choice.
 */
public class Selector {
    protected final Context context;
    protected final int deep;
    protected final LinearLayout root;
    protected final LinearLayout tabLayout;
    protected final ListView listView;
    protected final ProgressBar progressBar;
    /**
     * Holds one list of loaded choices per level. The lists below a level are cleared whenever
     * that level is picked again.
     */
    private final List<List<ISelectAble>> levelData = new ArrayList<>();
    /**
     * Always holds deep entries, with null where nothing is chosen; the tabs are derived from it.
     */
    private final ArrayList<ISelectAble> selected = new ArrayList<>();
    private final List<String> presetIds = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private DataProvider dataProvider;
    private SelectedListener selectedListener;
    private int currentLevel = 0;
    /**
     * Each request increments this counter, and its answer carries the value it was made with. An
     * answer is dropped if the counter has moved on, so a slow answer for an abandoned level
     * cannot overwrite a newer one.
     */
    private int requestToken = 0;

    public Selector(Context context, int deep) {
        this.context = context;
        // Clamped to at least one level, so levelData and selected are never empty.
        this.deep = Math.max(1, deep);
        for (int i = 0; i < this.deep; i++) {
            levelData.add(new ArrayList<ISelectAble>());
            selected.add(null);
        }
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        scrollView.addView(tabLayout);
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
        FrameLayout listFrame = new FrameLayout(context);
        listView = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // showLevel fills the adapter rows from levelData of currentLevel, and request
                // clears them while a level loads, so position indexes that list.
                select(currentLevel, levelData.get(currentLevel).get(position));
            }
        });
        listFrame.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(300)));
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(View.GONE);
        listFrame.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        root.addView(listFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        updateTabs();
    }

    public View getView() {
        return root;
    }

    /**
     * Asks for the first level at once.
     */
    public void setDataProvider(DataProvider dataProvider) {
        this.dataProvider = dataProvider;
        request(0, 0);
    }

    public void setSelectedListener(SelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    /**
     * Ids chosen before, one per level (an empty entry stops); they are chosen again as their
     * levels arrive.
     */
    public void setSelectedIndex(List<String> ids) {
        presetIds.clear();
        if (ids != null) {
            presetIds.addAll(ids);
        }
    }

    private void request(final int level, int preId) {
        if (dataProvider == null || level >= deep) {
            return;
        }
        currentLevel = level;
        final int token = ++requestToken;
        progressBar.setVisibility(View.VISIBLE);
        // The rows shown belong to the level above until this level arrives: none to tap meanwhile.
        adapter.clear();
        dataProvider.provideData(level, preId, new DataProvider.DataReceiver() {
            @Override
            public void send(final List<ISelectAble> data) {
                // The provider may answer at once or on another thread. Posting to the view runs
                // onData on the UI thread after provideData has returned.
                root.post(new Runnable() {
                    @Override
                    public void run() {
                        if (token == requestToken) {
                            onData(level, data);
                        }
                    }
                });
            }
        });
    }

    private void onData(int level, List<ISelectAble> data) {
        progressBar.setVisibility(View.GONE);
        List<ISelectAble> list = levelData.get(level);
        list.clear();
        if (data != null) {
            list.addAll(data);
        }
        // For example, with deep 3, a city whose districts come back empty shows the city list
        // again and reports province, city and null.
        if (list.isEmpty() && level > 0) {
            // Nothing below the last choice: the selection is complete.
            currentLevel = level - 1;
            showLevel(currentLevel);
            notifySelected();
            return;
        }
        showLevel(level);
        // Each preset id is used once: blanking it stops a later reload of this level from picking
        // the item again. If the id is not in the list, the level waits for the user.
        if (level < presetIds.size() && !TextUtils.isEmpty(presetIds.get(level))) {
            String id = presetIds.get(level);
            presetIds.set(level, "");
            for (ISelectAble item : list) {
                if (id.equals(String.valueOf(item.getId()))) {
                    select(level, item);
                    return;
                }
            }
        }
    }

    private void select(int level, ISelectAble item) {
        selected.set(level, item);
        // Everything below the new pick depends on it, so the lower picks and their loaded lists
        // are dropped.
        for (int i = level + 1; i < deep; i++) {
            selected.set(i, null);
            levelData.get(i).clear();
        }
        updateTabs();
        if (level + 1 < deep) {
            request(level + 1, item.getId());
        } else {
            showLevel(level);
            notifySelected();
        }
    }

    private void notifySelected() {
        updateTabs();
        if (selectedListener != null) {
            // The listener gets a copy, so later picks do not change the list it received.
            selectedListener.onAddressSelected(new ArrayList<>(selected));
        }
    }

    protected void showLevel(int level) {
        currentLevel = level;
        adapter.clear();
        for (ISelectAble item : levelData.get(level)) {
            adapter.add(item.getName());
        }
        adapter.notifyDataSetChanged();
        updateTabs();
    }

    /**
     * A tab for every chosen level plus one for the level being chosen.
     */
    private void updateTabs() {
        tabLayout.removeAllViews();
        for (int i = 0; i < deep; i++) {
            ISelectAble item = selected.get(i);
            // Tabs stop at the first level that is neither chosen nor directly below a chosen one.
            // i == 0 is tested first, so selected.get(-1) is never reached. For example, deep 3
            // with only the province chosen gives two tabs: the province and a prompt.
            boolean show = item != null || i == 0 || selected.get(i - 1) != null;
            if (!show) {
                break;
            }
            TextView tab = new TextView(context);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(dp(12), 0, dp(12), 0);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setText(item != null ? item.getName() : context.getString(R.string.base_address_please_select));
            tab.setTextColor(i == currentLevel ? Color.parseColor("#FF9B2335") : Color.parseColor("#333333"));
            final int level = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(level);
                }
            });
            tabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    protected void onTabClick(int level) {
        // A level whose choices have not loaded, or came back empty, cannot be shown by tapping
        // its tab.
        if (!levelData.get(level).isEmpty()) {
            showLevel(level);
        }
    }

    protected int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
