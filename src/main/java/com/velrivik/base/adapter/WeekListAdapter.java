/*
 * Checkbox list of week-day strings in which only rows whose text equals mSelect are drawn checked
 * when bound. A click toggles the row's checkbox directly and reports the row's position, text and
 * new checked state to the listener. The click does not change mSelect, so the toggled state lasts
 * only until that row is bound again, unless the caller passes the value to setSelect.
 */
package com.velrivik.base.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrivik.base.R;

import java.util.ArrayList;
import java.util.List;

public class WeekListAdapter extends RecyclerView.Adapter<WeekListAdapter.MyViewHolder> {
    private List<String> mList;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Compared with each row's text on bind; null leaves every row unchecked.
     */
    private String mSelect;


    public WeekListAdapter() {
        this.mList = new ArrayList<>();
    }

    /**
     * Always clears, so null or empty input leaves an empty list.
     */
    public void refresh(List<String> list) {
        mList.clear();
        if (list != null && !list.isEmpty()) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Null or empty input is ignored, keeping the current rows.
     */
    public void addData(List<String> list) {
        if (list != null && !list.isEmpty()) {
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * The whole list is redrawn because the previously checked row is not tracked by position.
     */
    public void setSelect(String weepDay){
        mSelect = weepDay;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_for_week_list,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        String week = mList.get(position);
        holder.mTvWeek.setText(week);
        // The match uses equals on the text, so duplicate strings in the list are all checked
        // together.
        holder.mCheckBox.setChecked(week.equals(mSelect));


    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout layout;
        private TextView mTvWeek;
        private CheckBox mCheckBox;

        public MyViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout_item_for_week_list);
            mTvWeek = itemView.findViewById(R.id.tv_copy_to_week_list);
            mCheckBox = itemView.findViewById(R.id.checkbox_week_list);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checkbox is toggled before the callback, so the listener receives the
                    // new state.
                    mCheckBox.setChecked(!mCheckBox.isChecked());
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, getPosition(), mTvWeek.getText().toString(), mCheckBox.isChecked());
                    }
                }
            });
        }
    }

    public List<String> getList() {
        return mList;
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View mainView, int position, String week,boolean selected);
    }

}
