/*
 * Single-choice list for a bottom dialog: each row shows a text and an icon from DialogItemData,
 * and one row at a time is drawn as selected. The icon path is reduced to a file name and looked
 * up as a drawable resource of the app package. Clicking a row reports its position and text to
 * the registered listener, then moves the selection to that row and redraws only the old and new
 * rows.
 */
package com.velrivik.base.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.velrivik.base.R;
import com.velrivik.base.bean.DialogItemData;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹窗列表Adapter
 */
public class BottomDialogListAdapter extends RecyclerView.Adapter<BottomDialogListAdapter.MyViewHolder> {
    private List<DialogItemData> mList;
    private OnItemClickListener mOnItemClickListener;
    private Context mContext;
    /**
     * Index of the selected row. It starts at 0, so the first row shows as selected before any
     * click; setSelect treats -1 as having no previous row to clear.
     */
    private int mSelectPosition = 0;


    public BottomDialogListAdapter(Context context) {
        this.mList = new ArrayList<>();
        mContext = context;

    }

    /**
     * Always clears, so null or empty input empties the dialog; the selection index is left
     * unchanged.
     */
    public void refresh(List<DialogItemData> list) {
        mList.clear();
        if (list != null && !list.isEmpty()) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Unlike refresh, null or empty input is ignored and the current rows stay.
     */
    public void addData(List<DialogItemData> list) {
        if (list != null && !list.isEmpty()) {
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Example: moving from 2 to 5 redraws rows 2 and 5, so row 2 loses its selected state. When
     * the old value is -1 there is no row to redraw, so only the new one is notified.
     */
    public void setSelect(int position){
        if(mSelectPosition != -1) {
            int cPosition = mSelectPosition;
            mSelectPosition = position;
            notifyItemChanged(cPosition);
            notifyItemChanged(mSelectPosition);
        }else {
            mSelectPosition = position;
            notifyItemChanged(position);
        }

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_for_bottom_dialog_list,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        String t = mList.get(position).getItemText();
        holder.mTvMode.setText(t);

        Resources res=mContext.getResources();
        String path1 = mList.get(position).getItemIcon();
        // Example: the path "icons/mode_auto.png" gives the resource name "mode_auto". Only the
        // last path segment is used, and every ".png" in it is removed.
        String iconName = Paths.get(path1).getFileName().toString().replace(".png", "");
        int resId = res.getIdentifier(iconName, "drawable", mContext.getPackageName());
        // getIdentifier returns 0 when no drawable has that name. The image view is then
        // cleared.
        if (resId != 0) {
            Drawable drawable = res.getDrawable(resId);
            holder.mIvIcon.setImageDrawable(drawable);
        } else {
            holder.mIvIcon.setImageDrawable(null);
        }

        // Selected state is set on every bind, so a recycled row does not keep the selection of
        // the row it showed before.
        holder.mItemLayout.setSelected(mSelectPosition == position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        private ConstraintLayout mItemLayout;
        private ImageView mIvIcon;
        private TextView mTvMode;

        public MyViewHolder(View itemView) {
            super(itemView);
            mItemLayout = itemView.findViewById(R.id.layout_item_for_bottom_dialog_list);
            mIvIcon = itemView.findViewById(R.id.iv_bottom_dialog);
            mTvMode = itemView.findViewById(R.id.tv_iv_bottom_dialog);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // The selection moves only when a listener is set, and only after the
                        // callback has run.
                        mOnItemClickListener.onItemClick(v, getPosition(), mTvMode.getText().toString());
                        setSelect(getPosition());
                    }
                }
            });
        }
    }

    public List<DialogItemData> getList() {
        // Returns the internal list itself; changes made through it show only after a notify call.
        return mList;
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View mainView, int position, String modeText);
    }
}
