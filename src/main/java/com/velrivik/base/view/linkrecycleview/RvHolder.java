package com.velrivik.base.view.linkrecycleview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of an RvAdapter row; a tap on the row goes to the listener with the row's view type and
 * position.
 */
public abstract class RvHolder<T> extends RecyclerView.ViewHolder {
    protected RvListener mListener;
    protected int viewType;

    public RvHolder(View itemView, final int type, RvListener listener) {
        super(itemView);
        this.mListener = listener;
        this.viewType = type;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    mListener.onItemClick(viewType, getAdapterPosition());
                }
            }
        });
    }

    public abstract void bindHolder(T t, int position);
}
