/*
 * Popup that shows an optional title above a RecyclerView of strings and reports the tapped row to
 * an OperationListPopListener. initView must run before setPopView: it creates the adapter over
 * mData and the holder once. setPopView then refills mData in place and rebinds the click handler.
 * The varargs carry the setup: data[2] is an optional popup width for initView, while data[0] is
 * the title and data[1] the item list for setPopView.
 */
package com.velrivik.devicedetail.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velrivik.base.view.BasePopWindow;
import com.velrivik.devicedetail.R;
import com.velrivik.devicedetail.adapter.PopListAdapter;
import com.velrivik.tsmart.utils.MyLogger;

import java.util.ArrayList;

public class PopWindowForList extends BasePopWindow {

    private Activity mContext;
    private PopListAdapter mAdapter;
    /**
     * Backing list shared with mAdapter; it is cleared and refilled, never replaced, so the
     * adapter keeps seeing it.
     */
    private ArrayList<String> mData = new ArrayList<>();
    private ViewHolder mHolder;
    private String title;

    public PopWindowForList(Activity context) {
        super(context);
        this.mContext = context;
    }


    @Override
    protected int getPopLayout() {
        return R.layout.layout_for_pop_list;
    }

    @Override
    protected <D> void initView(View view,D... data) {
        initView(view,0,data);
    }

    /**
     * itemId 0 selects the default row layout. The mHolder check stops later calls from rebuilding
     * the adapter and holder. mAdapter is assigned first because the holder's constructor attaches
     * it to the RecyclerView.
     */
    @Override
    protected <D> void initView(View view,int itemId,D... data) {
        if(mHolder == null){
            mAdapter = new PopListAdapter(itemId == 0 ?R.layout.list_item_for_pop:itemId,mData);
            mHolder = new ViewHolder(view);
        }
        try{
            // A third argument is cast to Integer and passed to setPopWidth; if the cast fails, -1
            // is used instead.
            if(data.length > 2){
                int dataType = (Integer)data[2];
                this.setPopWidth(dataType);
            }
        }catch (Exception e){
            this.setPopWidth(-1);
            e.printStackTrace();
        }
    }

    @Override
    protected <D> void setPopView(OperationPopListener listener, D... data) {
        try{
            // An empty or null title hides the title view.
            String titleStr = (String)data[0];
        if(TextUtils.isEmpty(titleStr)){
            mHolder.tvListPopTitle.setVisibility(View.GONE);
        }else{
            mHolder.tvListPopTitle.setVisibility(View.VISIBLE);
            mHolder.tvListPopTitle.setText(titleStr);
        }

        mData.clear();
            mData.addAll((ArrayList<String>)data[1]);
        mAdapter.notifyDataSetChanged();

        // The handler casts the listener only when a row is tapped, so callers must pass an
        // OperationListPopListener; it receives the row index and that row's string.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ((OperationListPopListener)listener).onItemClick(position,mData.get(position));
            }
        });
    }catch (Exception e){
        e.printStackTrace();
    }

    }

    //测量列表项的最大宽度
    private int measureContentWidth(PopListAdapter mAdapter) {
        // Measures each row's text view with unspecified size limits and keeps the widest width.
        int maxWidth = 0;
        final int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int count = mAdapter.getItemCount();
        for (int i = 0; i < count; i++) {
            TextView itemView = (TextView) mAdapter.getViewByPosition(i,R.id.tv_pop_list_item);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);
            int width = itemView.getMeasuredWidth();
            if(width > maxWidth){
                maxWidth = width;
            }
        }
        MyLogger.debugLog().d("=====maxWidth:"+maxWidth);
        return maxWidth;
    }

    //测量列表项的最大宽度，最小为550
    private int getMaxWidth(ListView listView){
        // Without an adapter the 550 floor is returned; otherwise each row is inflated fresh with
        // a null convertView and measured without limits.
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return 550;
        }

        int maxWidth = 550;
        int count = listView.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            View itemView = listView.getAdapter().getView(i, null, listView);
            itemView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            if (itemView.getMeasuredWidth() > maxWidth) {
                maxWidth = itemView.getMeasuredWidth();
            }
        }
        return maxWidth;
    }

    public void dismissPopWindow(){
        dismissPop();
    }

    private class ViewHolder {
        TextView tvListPopTitle;
        RecyclerView rvListPop;

        ViewHolder(View view) {
            tvListPopTitle = view.findViewById(R.id.tv_for_pop_title);
            rvListPop = view.findViewById(R.id.rv_for_pop_list);
            rvListPop.setLayoutManager(new LinearLayoutManager(mContext));
            rvListPop.setAdapter(mAdapter);
        }
    }



    /**
     * Default item callback does nothing; callers subclass it and override onItemClick.
     */
    public static class OperationListPopListener extends BasePopWindow.OperationPopListener {
        public void onItemClick(int index, String value) {
        }

    }

}
