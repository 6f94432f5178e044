/*
 * Shows scanned Wi-Fi networks as RecyclerView rows, each with a selection tick, a lock icon for
 * secured networks and a three-level signal icon. refresh or addData replaces the whole list, and
 * setSelect marks one network by SSID. A row click reports its adapter position to the listener
 * registered with setOnItemClickListener.
 */
package com.velrivik.setupnet.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrivik.setupnet.utils.CommonUtil;
import com.velrivik.tsmart.setupnet.R;
import com.velrivik.tsmart.tcp.entity.ApWifiInfo;

import java.util.ArrayList;
import java.util.List;

public class WifiListAdapter extends RecyclerView.Adapter<WifiListAdapter.MyViewHolder> {

    /**
     * The adapter owns this list and copies callers' entries into it. getList returns this same
     * list, so changes made through it are not announced to the view.
     */
    private List<ApWifiInfo> mList = new ArrayList<>();

    /**
     * Compared by SSID only, so any entry with the same name shows the tick; null means no row is
     * ticked.
     */
    private ApWifiInfo mSelect;

    private OnItemClickListener mOnItemClickListener;

    /**
     * The list is cleared first, so a null or empty argument empties the view.
     */
    public void refresh(List<ApWifiInfo> list) {
        mList.clear();
        if (list != null && !list.isEmpty()) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Unlike refresh, a null or empty list is ignored and the current rows stay; a non-empty list
     * replaces the rows rather than appending to them.
     */
    public void addData(List<ApWifiInfo> list) {
        if (list != null && !list.isEmpty()) {
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void setSelect(ApWifiInfo select) {
        mSelect = select;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.net_item_wifi_list, null);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ApWifiInfo wifiInfo = mList.get(position);
        // Both SSIDs must be non-empty before the comparison, so an empty SSID never matches, even
        // against an empty selection.
        if (mSelect != null && !TextUtils.isEmpty(mSelect.getSsid()) && !TextUtils.isEmpty(wifiInfo.getSsid())
                && wifiInfo.getSsid().equals(mSelect.getSsid())) {
            holder.mImageSelect.setVisibility(View.VISIBLE);
        } else {
            holder.mImageSelect.setVisibility(View.GONE);
        }
        if (wifiInfo.isEmptyPassword()) {
            holder.mImageWifiLock.setVisibility(View.GONE);
        } else {
            holder.mImageWifiLock.setVisibility(View.VISIBLE);
        }
        holder.mTextSsid.setText(CommonUtil.ssidToString(wifiInfo.getSsid()));
        // Signal is bucketed by RSSI in dBm: -52 or above gives three bars, -53 to -75 two, and
        // below -75 one. For example, -60 fails the first test and passes the second, which shows
        // add_wifi_2.
        if (wifiInfo.getRssi() >= -52) {
            holder.mImageWifiSignal.setImageResource(R.drawable.add_wifi_3);
        } else if (-52 > wifiInfo.getRssi() && wifiInfo.getRssi() >= -75) {
            holder.mImageWifiSignal.setImageResource(R.drawable.add_wifi_2);
        } else {
            holder.mImageWifiSignal.setImageResource(R.drawable.add_wifi_1);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public List<ApWifiInfo> getList() {
        return mList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView mImageSelect;
        private TextView mTextSsid;
        private ImageView mImageWifiLock;
        private ImageView mImageWifiSignal;

        public MyViewHolder(View itemView) {
            super(itemView);
            mImageSelect = itemView.findViewById(R.id.image_select);
            mTextSsid = itemView.findViewById(R.id.text_ssid);
            mImageWifiLock = itemView.findViewById(R.id.image_wifi_lock);
            mImageWifiSignal = itemView.findViewById(R.id.image_wifi_signal);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks made before a listener is set are dropped.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, getPosition());
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
}
