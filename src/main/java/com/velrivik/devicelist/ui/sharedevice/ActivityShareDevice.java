/*
 * Lists the user's bound devices and lets them share one device or several. In normal mode,
 * tapping a row opens the share manager for that row's gateway uid. The right title button toggles
 * batch mode, which makes every item selectable and shows a footer holding select-all and share
 * buttons. The isCanSelected flag, the selected flag on each item in listData and the enabled and
 * selected states of the footer buttons are kept in step by the item click handler and onClick.
 * Sharing joins the selected gateway uids with commas and passes them to the account-share screen.
 */
package com.velrivik.devicelist.ui.sharedevice;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.velrivik.base.BaseListActivity;
import com.velrivik.base.adapter.BaseRvAdapter;
import com.velrivik.base.utils.TextViewUtils;
import com.velrivik.devicelist.adapter.ShareDeviceAdapter;
import com.velrivik.devicelist.entity.BindDeviceBean;
import com.velrivik.devicelist.vm.sharedevice.ShareDeviceVM;
import com.velrivik.tsmart.devicelist.R;

import java.util.List;

public class ActivityShareDevice extends BaseListActivity<ShareDeviceVM, BindDeviceBean> {

    /**
     * True while batch-share mode is on; it decides whether an item click opens the share manager
     * or toggles that item's selection.
     */
    private boolean isCanSelected = false;

    /**
     * Footer buttons looked up in xrvListOtherSet; initUi and initListener use them, so that
     * lookup must have happened before either runs.
     */
    private TextView tvSelectAll, tvShare;

    @Override
    public BaseRvAdapter getListAdapter() {
        // The adapter is built over the same listData that the selection code mutates, so
        // notifyDataSetChanged is enough to show changed flags.
        return new ShareDeviceAdapter(this, listData);
    }

    @Override
    protected void initUi() {
        super.initUi();
        setTitle(R.string.list_share_device);
        setRight2Text(getResources().getString(R.string.list_text_patch_share));
        setRight2Image(0);
        // The share button label starts with a count of zero because nothing is selected yet.
        tvShare.setText(String.format(getString(R.string.device_text_for_share),0));
    }

    @Override
    protected void initData() {
        // Posting the refresh queues it on the list view, so it runs after the current setup pass
        // instead of inside it.
        xrvListContentContainer.post(new Runnable() {
            @Override
            public void run() {
                xrvListContentContainer.refresh();
            }
        });

    }

    @Override
    public void xrvListOtherSet() {
        super.xrvListOtherSet();
        addEmptyView(R.layout.list_empty_fragment);
        ((TextView) emptyView.findViewById(R.id.text_not_device)).
                setText(R.string.list_not_add_device);
        setCanLoadMore(false);
        View footViewForShareDevice = getLayoutInflater().inflate(R.layout.device_list_footer_for_share_device, null);
        addContentFooter(footViewForShareDevice);
        // The footer stays hidden until onSwitchPatchShare turns batch mode on.
        flContentFooter.setVisibility(View.GONE);
        tvSelectAll = footViewForShareDevice.findViewById(R.id.tv_select_all_text_for_share_footer);
        tvShare = footViewForShareDevice.findViewById(R.id.tv_share_text_for_share_footer);

    }

    @Override
    protected void initListener() {
        super.initListener();
        tvSelectAll.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        tvRight2.setOnClickListener(this);

        listAdapter.setOnRvItemClickListener(new BaseRvAdapter.OnRvItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // In normal mode the gateway uid goes under "deviceUid", the key
                // ActivityShareManager reads in its initData.
                if (!isCanSelected) {
                    Intent intent = new Intent(ActivityShareDevice.this, ActivityShareManager.class);
                    intent.putExtra("deviceUid", listData.get(position).getGatewayUid());
                    startActivity(intent);
                } else {
                    BindDeviceBean deviceEntity = listData.get(position);
                    // The flag is flipped on the shared item itself, so the adapter and the loop
                    // below both see the new value.
                    deviceEntity.setSelected(!deviceEntity.isSelected());
                    listAdapter.notifyDataSetChanged();
                    
                    //全选状态处理
                    boolean allSelected = true;
                    //全部未选中状态处理
                    boolean allNotSelected = true;
                    // One pass derives three facts: allSelected stays true only if every item is
                    // selected, allNotSelected stays true only if none is, and selectNum counts
                    // the selected items; for three items with two selected it ends as false,
                    // false, 2.
                    int selectNum = 0;
                    for (BindDeviceBean entity : listData) {
                        if (entity.isSelected()) {
                            allSelected = allSelected & true;
                            allNotSelected = allNotSelected & false;
                            selectNum ++;
                        } else {
                            allSelected = allSelected & false;
                            allNotSelected = allNotSelected & true;
                        }
                    }

                    tvSelectAll.setSelected(allSelected);

                    // On an empty list both flags stay true, and this branch then clears the
                    // select-all state and disables sharing.
                    if (allNotSelected) {
                        tvSelectAll.setSelected(false);
                        tvShare.setEnabled(false);
                    } else {
                        tvShare.setEnabled(true);
                    }

                    // The label switches to the unselect-all text exactly when every item is
                    // selected.
                    tvSelectAll.setText(tvSelectAll.isSelected() ? R.string.device_text_for_unselect_all : R.string.device_text_for_select_all);

                    tvShare.setText(String.format(getString(R.string.device_text_for_share), selectNum));

                }
            }
        });
        // Reacts to the view model's list rather than listData: the buttons are enabled only when
        // that list has items, and share only when some item already carries a selected flag.
        vm.getListData().observe(this, new Observer<List<BindDeviceBean>>() {
            @Override
            public void onChanged(List<BindDeviceBean> bindDeviceBeans) {
                if (bindDeviceBeans != null && !bindDeviceBeans.isEmpty()) {
                    tvSelectAll.setEnabled(true);
                    boolean anySelected = false;
                    for (BindDeviceBean bean : bindDeviceBeans) {
                        anySelected |= bean.isSelected();
                    }
                    tvShare.setEnabled(anySelected);
                    tvRight2.setEnabled(true);
                } else {
                    tvSelectAll.setEnabled(false);
                    tvShare.setEnabled(false);
                    tvRight2.setEnabled(false);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The title button flips the mode and its own label, then onSwitchPatchShare applies the
        // new mode to the items and the footer.
        if (v == tvRight2) {
            if (!isCanSelected) {
                isCanSelected = true;
                tvRight2.setText(getString(R.string.list_text_complete));
            } else {
                isCanSelected = false;
                tvRight2.setText(getString(R.string.list_text_patch_share));
            }

            onSwitchPatchShare(isCanSelected);
        }
        if (v == tvSelectAll) {
            // Select-all works as a toggle keyed on its own selected state; afterwards the share
            // count is either the full list size or zero.
            if (tvSelectAll.isSelected()) {
                for (BindDeviceBean deviceEntity : listData) {
                    deviceEntity.setSelected(false);
                }
                listAdapter.notifyDataSetChanged();
                tvShare.setEnabled(false);
                tvSelectAll.setSelected(false);
            } else {
                for (BindDeviceBean deviceEntity : listData) {
                    deviceEntity.setSelected(true);
                }
                listAdapter.notifyDataSetChanged();
                tvShare.setEnabled(true);
                tvSelectAll.setSelected(true);
            }
            tvSelectAll.setText(tvSelectAll.isSelected() ? R.string.device_text_for_unselect_all : R.string.device_text_for_select_all);
            tvShare.setText(String.format(getString(R.string.device_text_for_share),
                    tvSelectAll.isSelected() ? listData.size() : 0));

        } else if (v == tvShare) {
            // Builds a comma-joined string of the selected gateway uids, with shareNum preventing
            // a comma before the first; selecting A and C gives "A,C". With nothing selected,
            // nothing is appended.
            StringBuffer shareUids = new StringBuffer();
            int shareNum = 0;
            for (int i = 0; i < listData.size(); i ++) {
                if (listData.get(i).isSelected()) {
                    shareNum++;
                    if (shareNum != 1) {
                        shareUids.append(",");
                    }
                    shareUids.append(listData.get(i).getGatewayUid());
                }
            }

            Intent intent = new Intent(ActivityShareDevice.this, ActivityForShareWithAccount.class);
            // ActivityShareManager fills this same key with a single uid, so the receiving screen
            // must accept either one uid or a comma list.
            intent.putExtra("SHARE_DEVICE_UIDS", shareUids.toString());
            startActivity(intent);
        }


        TextViewUtils.editTextWithDelBtnHanld(new EditText(this), new ImageView(this), new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Sets every item's canSelected flag so the adapter can show selection controls, then shows or
     * hides the footer. Selected flags are not cleared, so leaving and re-entering batch mode
     * keeps earlier picks.
     */
    public void onSwitchPatchShare(boolean isCanSelectedStatus) {
        this.isCanSelected = isCanSelectedStatus;

        for (BindDeviceBean deviceEntity : listData) {
            deviceEntity.setCanSelected(isCanSelected);
        }

        if (this.isCanSelected) {
            flContentFooter.setVisibility(View.VISIBLE);
        } else {
            flContentFooter.setVisibility(View.GONE);
        }
        listAdapter.notifyDataSetChanged();
    }

}
