/*
 * Shows the users that one device is shared with and lets the owner revoke a share or add one. The
 * device uid arrives in the "deviceUid" extra and is passed to the view model before the first
 * refresh. Tapping an item's cancel view opens a bottom confirmation dialog, and confirming asks
 * the view model to cancel that share. The entry leaves listData only when the view model reports
 * it back through getCancelShare. The footer add button opens the account-share screen for this
 * single uid.
 */
package com.velrivik.devicelist.ui.sharedevice;

import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Observer;

import com.velrivik.base.BaseListActivity;
import com.velrivik.base.adapter.BaseRvAdapter;
import com.velrivik.base.utils.DialogUtil;
import com.velrivik.devicelist.adapter.SharedUsersAdapter;
import com.velrivik.devicelist.entity.ShareUserEntity;
import com.velrivik.devicelist.vm.sharedevice.ShareManagerVM;
import com.velrivik.tsmart.devicelist.R;
import com.velrivik.tsmart.tcp.entity.TBLocalDevice;

public class ActivityShareManager extends BaseListActivity<ShareManagerVM, ShareUserEntity> {
    /**
     * Latest device published by the view model; this screen only stores it.
     */
    private TBLocalDevice tbDevice;
    private ImageView addDevice;
    private String mUid;

    @Override
    protected void initData() {

        // getExtras() returns null when the intent carries no extras, so this screen must be
        // started with the "deviceUid" extra, as ActivityShareDevice does.
        mUid = getIntent().getExtras().getString("deviceUid");
        // The view model gets the uid before the posted refresh runs, so the first load is for
        // this device.
        vm.init(mUid);

        xrvListContentContainer.post(new Runnable() {
            @Override
            public void run() {
                xrvListContentContainer.refresh();
            }
        });
    }

    @Override
    protected void initUi() {
        super.initUi();
        setTitle(getString(R.string.device_text_for_share_manager));
        setCanLoadMore(false);
        addContentHeader(getLayoutInflater().inflate(R.layout.list_header_for_shared_users, null));
    }

    @Override
    public BaseRvAdapter getListAdapter() {
        return new SharedUsersAdapter(this, listData);
    }

    @Override
    public void xrvListOtherSet() {
        super.xrvListOtherSet();
        View addDeviceFooter =  getLayoutInflater().inflate(R.layout.device_list_footer_for_add_device, null);
        addContentFooter(addDeviceFooter);

        addDevice = addDeviceFooter.findViewById(R.id.iv_footer_add_device);
    }

    @Override
    protected void initListener() {
        super.initListener();

        textAddShare.setOnClickListener(this);
        addDevice.setOnClickListener(this);

        // The listener is registered only for the text_cancel_share view inside each item.
        listAdapter.setOnRvViewInItemClickListener(new BaseRvAdapter.OnRvViewInItemClickListener() {
            @Override
            public void onViewInItemClick(View view, int position) {
                ShareUserEntity shareUserEntity = listData.get(position);
                if (view.getId() == R.id.text_cancel_share) {
                    getLayoutInflater();
                    View inflateForDelete = LayoutInflater.from(ActivityShareManager.this).inflate(R.layout.dialog_delete_share, null);

                    // The dialog is created here but shown only after both of its buttons are
                    // wired.
                    Dialog dialog = DialogUtil.showBottomDialog(ActivityShareManager.this, inflateForDelete, true);

                    inflateForDelete.findViewById(R.id.tv_dialog_confirm).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Nothing is removed from the list here; removal waits until the view
                            // model posts the cancelled entity.
                            vm.cancelShare(mUid, shareUserEntity);
                            dialog.dismiss();
                        }
                    });
                    inflateForDelete.findViewById(R.id.tv_dialog_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        }, R.id.text_cancel_share);

        vm.getTbDevice().observe(this, new Observer<TBLocalDevice>() {
            @Override
            public void onChanged(TBLocalDevice tbLocalDevice) {
                tbDevice = tbLocalDevice;
            }
        });
        vm.getCancelShare().observe(this, new Observer<ShareUserEntity>() {
            @Override
            public void onChanged(ShareUserEntity shareUserEntity) {
                listAdapter.notifyDataSetChanged();
                // List.remove(Object) matches by equals, so the entity the view model posts must
                // equal the instance held in listData.
                listData.remove(shareUserEntity);
                listAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == addDevice) {
            Intent intent = new Intent(ActivityShareManager.this, ActivityForShareWithAccount.class);
            // Passes one uid under the key that ActivityShareDevice fills with a comma-joined
            // list.
            intent.putExtra("SHARE_DEVICE_UIDS", mUid);
            startActivity(intent);
        }
    }
}
