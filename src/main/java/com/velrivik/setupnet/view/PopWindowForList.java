/*
 * Shows a bottom popup list of strings and reports a tapped entry or a cancel to an
 * OperationListPopListener. The popup and its views are built on the first initPopShow and then
 * reused; later calls replace the listener, the title and the list contents. Closing through
 * dismissPopWindow reports nothing. The cancel row, back or a tap outside reports onCancel through
 * the dismiss listener.
 */
package com.velrivik.setupnet.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velrivik.tsmart.setupnet.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom popup with a title, a list of names to pick from and a cancel row.
 */
public class PopWindowForList {

    private final Activity mContext;
    /**
     * Backs the adapter directly, so it is cleared and refilled in place rather than replaced.
     */
    private final List<String> mData = new ArrayList<>();
    private PopupWindow mPopupWindow;
    private TextView mTvTitle;
    private ArrayAdapter<String> mAdapter;
    private OperationListPopListener mListener;
    /**
     * Set while dismissPopWindow closes the popup, so that only other ways of closing it (the
     * cancel row, back, a tap outside) report onCancel.
     */
    private boolean mDismissByCaller;

    public PopWindowForList(Activity context) {
        this.mContext = context;
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.net_pop_for_list, null);
        mTvTitle = view.findViewById(R.id.tv_pop_list_title);
        ListView listView = view.findViewById(R.id.lv_pop_list);
        mAdapter = new ArrayAdapter<>(mContext, R.layout.net_item_pop_list, mData);
        listView.setAdapter(mAdapter);
        // The position check guards against a tap that lands after the list was cleared. A tap on
        // an item does not close the popup by itself.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (mListener != null && position < mData.size()) {
                    mListener.onItemClick(mData.get(position));
                }
            }
        });
        view.findViewById(R.id.tv_pop_list_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This runs through onDismiss with mDismissByCaller false, so it counts as a
                // cancel.
                mPopupWindow.dismiss();
            }
        });
        // Focusable true lets back and outside touches close the popup. The transparent background
        // is set together with setOutsideTouchable so that outside taps dismiss it.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.NetPopAnimBottom);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!mDismissByCaller && mListener != null) {
                    mListener.onCancel();
                }
                // The flag is reset after each dismiss, so it covers a single close.
                mDismissByCaller = false;
            }
        });
    }

    /**
     * Shows the list at the bottom of the activity. An empty title hides the title row.
     */
    public void initPopShow(OperationListPopListener listener, String title, List<String> list) {
        // Nothing is shown for a finishing activity, so no window is attached to an activity that
        // is going away.
        if (mContext.isFinishing()) {
            return;
        }
        if (mPopupWindow == null) {
            initView();
        }
        mListener = listener;
        if (TextUtils.isEmpty(title)) {
            mTvTitle.setVisibility(View.GONE);
        } else {
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(title);
        }
        mData.clear();
        if (list != null) {
            mData.addAll(list);
        }
        mAdapter.notifyDataSetChanged();
        // A popup that is already on screen just takes the new content instead of being shown a
        // second time.
        if (!mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    public void dismissPopWindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            // The flag is set before dismiss so that onDismiss sees it and skips onCancel.
            mDismissByCaller = true;
            mPopupWindow.dismiss();
        }
    }

    /**
     * Both callbacks do nothing by default, so callers override only what they need.
     */
    public static class OperationListPopListener {
        public void onItemClick(String apName) {
        }

        public void onCancel() {
        }
    }
}
