/*
 * Binds each string of a BaseQuickAdapter list into its row's text view, and shows the row's
 * divider on every row but the last.
 */
package com.velrivik.devicedetail.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velrivik.devicedetail.R;

import java.util.List;

@SuppressWarnings("all")
public class PopListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public PopListAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_pop_list_item, item);
        // The divider is looked up and null-checked, so a layout without v_view_divider still
        // binds its text.
        View v = helper.getView(R.id.v_view_divider);
        if(v != null) {
            if(!mData.isEmpty() && helper.getPosition() == mData.size() - 1) {
                // 隐藏掉最后一个显示的divider.
                v.setVisibility(View.GONE);
            }else{
                v.setVisibility(View.VISIBLE);
            }
        }
    }
}
