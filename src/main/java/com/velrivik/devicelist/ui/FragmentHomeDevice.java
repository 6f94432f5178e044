/*
 * Shows the devices of the current family as one tab per room, with a pull-to-refresh and a
 * drop-down popup for switching families. Loading is a chain of LiveData observers: the family
 * list arrives, the current family is applied to the title, the device list is requested, and its
 * arrival triggers the room request. The room result rebuilds one FragmentRoomDeviceList per room
 * and ends the refresh. EventBus is used both ways: incoming XgEvent actions restart parts of the
 * chain, and the current family and room are published as sticky events for other screens.
 */
package com.velrivik.devicelist.ui;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.velrivik.base.BaseFragment;
import com.velrivik.base.adapter.BaseRvAdapter;
import com.velrivik.base.bean.FamilyEvent;
import com.velrivik.base.bean.FamilyRoomEvent;
import com.velrivik.base.bean.XgEvent;
import com.velrivik.base.utils.DensityUtil;
import com.velrivik.base.utils.DialogUtil;
import com.velrivik.base.utils.RouterRuler;
import com.velrivik.base.utils.TextViewUtils;
import com.velrivik.base.view.CommonPopupWindow;
import com.velrivik.base.view.DialogCommonEntity;
import com.velrivik.base.view.MaxHeightRecyclerView;
import com.velrivik.devicelist.adapter.FamilyListAdapter;
import com.velrivik.devicelist.adapter.TabFragmentAdapter;
import com.velrivik.devicelist.vm.DeviceListVM;
import com.velrivik.tsmart.cloud.entity.FamilyEntity;
import com.velrivik.tsmart.cloud.entity.FamilyRoomEntity;
import com.velrivik.tsmart.cloud.entity.TBDevice;
import com.velrivik.tsmart.devicelist.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentHomeDevice extends BaseFragment<DeviceListVM> {
    private CommonPopupWindow mPopupFamilyList;
    private MaxHeightRecyclerView mRvFamilyList;
    private FamilyListAdapter mFamilyListAdapter;
    private TextView mTextFamilyManagement;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * This same list object is handed to FamilyListAdapter in initUi, so the observer refills it
     * in place with clear/addAll and never replaces it.
     */
    private List<FamilyEntity> mFamilyList = new ArrayList<>();
    /**
     * Shared with TabFragmentAdapter, which uses it for the room tabs; it stays index-aligned with
     * mFragments because both are rebuilt together in the room observer.
     */
    private List<FamilyRoomEntity> mFamilyRoomList = new ArrayList<>();
    private List<Fragment> mFragments = new ArrayList<>();
    private SmartRefreshLayout mRefreshView;
    private ImageView mImageRoomManagement;
    private AppBarLayout mAppBarLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_device;
    }

    @Override
    protected void initUi() {
        setTitleBarBg(R.color.color_page_bg);
        setRight2Drawable(R.drawable.selector_more_icon);
        setRight1Drawable(R.drawable.selector_add_device_icon);
        setLeftDrawable(0);

        // Popup listing the user's families; its in and out translate animations mirror each other
        // and match the 300 ms duration set on the builder.
        mPopupFamilyList = new CommonPopupWindow.Builder(getContext())
                .view(R.layout.device_list_popup_family_list)
                .isFocusable(true)
                .isTouchable(true)
                .cancelTouchable(true)
                .width(LinearLayout.LayoutParams.MATCH_PARENT)
                .height(LinearLayout.LayoutParams.WRAP_CONTENT)
                .inAnimation(TextViewUtils.getTranslateAnimation(-1.0f, 0.0f, 300, new AccelerateDecelerateInterpolator()))
                .outAnimation(TextViewUtils.getTranslateAnimation(0.0f, -1.0f, 300, new AccelerateDecelerateInterpolator()))
                .animationDuration(300L)
                .build();

        mTextFamilyManagement = (TextView) mPopupFamilyList.getChildView(R.id.text_family_management);
        mRvFamilyList = (MaxHeightRecyclerView) mPopupFamilyList.getChildView(R.id.rv_device_list);
        mRvFamilyList.setLayoutManager(new LinearLayoutManager(getContext()));
        mFamilyListAdapter = new FamilyListAdapter(getContext(), mFamilyList);
        mRvFamilyList.setAdapter(mFamilyListAdapter);
        mFamilyListAdapter.setOnRvItemClickListener(new BaseRvAdapter.OnRvItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                mPopupFamilyList.dismiss();
                // Bounds check against the current list, since the list may have been refilled
                // between binding and the click.
                if (position > -1 && position < mFamilyList.size()) {
                    // A flag of 2 does not switch families; it opens the invite dialog instead.
                    if (mFamilyList.get(position).getFlag() != 2) {
                        vm.setCurrentFamily(mFamilyList.get(position));
                        updateFamilyUI();
                        // Requesting devices also reloads rooms, because the device observer asks
                        // for the room list of the now-current family.
                        vm.getDeviceList(true, vm.getCurrentFamily().getId());
                    } else {
                        //家庭待处理状态
                        waitJoin(mFamilyList.get(position));
                    }
                }
            }
        });

        mTabLayout = rootView.findViewById(R.id.tabLayout_device_list);
        mViewPager = rootView.findViewById(R.id.view_pager_device);
        mRefreshView = rootView.findViewById(R.id.refresh_fragment_container);
        mAppBarLayout = rootView.findViewById(R.id.appBarLayout);
        mImageRoomManagement = rootView.findViewById(R.id.image_room_management);
        // The room management button starts hidden and nothing here makes it visible again, so its
        // click branch only fires if it is shown elsewhere.
        mImageRoomManagement.setVisibility(View.GONE);

        // The adapter holds the same mFragments and mFamilyRoomList instances, so pages change
        // only after those lists are refilled and notifyDataSetChanged is called.
        mViewPager.setAdapter(new TabFragmentAdapter(mFragments, mFamilyRoomList, getChildFragmentManager()));
        mTabLayout.setupWithViewPager(mViewPager);
        // A pull restarts the whole chain from the family list; the spinner is stopped in the
        // family observer on a null result or in the room observer otherwise.
        mRefreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                vm.getFamilyList();
            }
        });
        mRefreshView.setEnableLoadMore(false);
    }

    /**
     * When enabled, the first child of the app bar scrolls off and collapses with the content
     * (SCROLL | EXIT_UNTIL_COLLAPSED); when disabled, its scroll flags are cleared to 0.
     */
    private void setAppBarScrollEnabled(boolean enabled) {
        View view = mAppBarLayout.getChildAt(0);
        AppBarLayout.LayoutParams appBarLayoutParams = (AppBarLayout.LayoutParams) view.getLayoutParams();
        if (enabled) {
            appBarLayoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
            view.setLayoutParams(appBarLayoutParams);
        } else {
            appBarLayoutParams.setScrollFlags(0);
        }
    }

    /**
     * Builds a two-button dialog for a pending family invite; it cannot be dismissed by touching
     * outside, so the user must refuse or accept.
     */
    private void waitJoin(final FamilyEntity entity) {
        DialogCommonEntity dialogCommonEntity = new DialogCommonEntity();
        dialogCommonEntity.title = getString(R.string.user_invite_to_family);
        dialogCommonEntity.titleSize = 18;
        dialogCommonEntity.titleColor = ContextCompat.getColor(getContext(), R.color.color_text_normal);
        // A userType of 1 picks the first hint format and any other value the second; both take
        // the sender and the family name. A fixed literal family name inside the text is swapped
        // for the localized R.string.user_family.
        String familyInvite = (entity.getUserType() == 1 ? String.format(getString(R.string.user_invite_to_family_hint), entity.getSender(), entity.getFamilyName()) :
                String.format(getString(R.string.user_invite_to_family_hint2), entity.getSender(), entity.getFamilyName()))
                .replaceAll("\u6211\u7684\u5bb6\u5ead", getString(R.string.user_family));
        dialogCommonEntity.msg = familyInvite;
        dialogCommonEntity.msgColor = ContextCompat.getColor(getContext(), R.color.color_text_hint);
        dialogCommonEntity.msgGravity = Gravity.CENTER;
        dialogCommonEntity.msgSize = 14;
        dialogCommonEntity.canceledOnTouchOutside = false;

        dialogCommonEntity.leftBtnText = getString(R.string.user_refused_join);
        dialogCommonEntity.leftTextColorRes = R.color.color_text_hint;
        // Refusing sends status 2 for this invite id; accepting below sends 1. The result comes
        // back through the invite-accept LiveData, which reloads the family list.
        dialogCommonEntity.leftClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vm.familyInviteAccept(entity.getInviteId(), 2);
                DialogUtil.dismissDialog();
            }
        };

        dialogCommonEntity.rightBtnText = getString(R.string.user_accept_invite);
        dialogCommonEntity.rightTextColorRes = R.color.color_text_garnet;
        dialogCommonEntity.rightClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vm.familyInviteAccept(entity.getInviteId(), 1);
                DialogUtil.dismissDialog();
            }
        };
        DialogUtil.showCommonTipDialog(getContext(), dialogCommonEntity);
    }

    @Override
    protected void initData() {
        // Registered once here and unregistered in onDestroy; EventBus throws if the same
        // subscriber registers twice.
        EventBus.getDefault().register(this);
        vm.getFamilyList();
    }

    @Override
    protected void initListener() {
        // These views are created in initUi, so initUi must already have run.
        mTextFamilyManagement.setOnClickListener(this);
        mImageRoomManagement.setOnClickListener(this);
        onTitleRight1Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before opening the add-device screen, the room of the visible tab is posted as a
                // sticky event; with no rooms, no room event is posted.
                if (!mFamilyRoomList.isEmpty()) {
                    FamilyRoomEvent familyRoomEvent = new FamilyRoomEvent();
                    familyRoomEvent.setFamilyRoomEntity(mFamilyRoomList.get(mViewPager.getCurrentItem()));
                    EventBus.getDefault().postSticky(familyRoomEvent);
                }
                RouterRuler.getInstance().startAddDeviceActivity(getContext(), false);
            }
        });
        onTitleRight2Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouterRuler.getInstance().startMineActivity(getContext());
            }
        });
    }

    @Override
    protected void initLiveData() {
        // Entry point of the load chain, fired by getFamilyList from initData, pull-to-refresh,
        // invite answers and the family-change event.
        vm.getFamilyListLiveData().observe(this, new Observer<List<FamilyEntity>>() {
            @Override
            public void onChanged(List<FamilyEntity> familyEntities) {
                if (familyEntities != null) {
                    mFamilyList.clear();
                    mFamilyList.addAll(familyEntities);
                    updateFamilyUI();
                    // Reads the current family right after updateFamilyUI, so it relies on the
                    // view model having a current family once the list has arrived.
                    vm.getDeviceList(false, vm.getCurrentFamily().getId());
                } else {
                    // A null list ends the refresh here, because the chain stops and the room
                    // observer will not be reached.
                    mRefreshView.finishRefresh();
                }
            }
        });
        vm.getDeviceListLiveData().observe(this, new Observer<List<TBDevice>>() {
            @Override
            public void onChanged(List<TBDevice> tbDevices) {
                // The device list itself is not used here; its arrival is only the signal to fetch
                // the rooms of the current family.
                vm.getFamilyRoomList(getContext(), vm.getCurrentFamily().getId());
            }
        });
        vm.getFamilyRoomLiveData().observe(this, new Observer<List<FamilyRoomEntity>>() {
            @Override
            public void onChanged(List<FamilyRoomEntity> familyRoomEntities) {
                if (familyRoomEntities != null) {
                    mFamilyRoomList.clear();
                    mFamilyRoomList.addAll(familyRoomEntities);
                    // Fragments are recreated from scratch each time, one per room in the same
                    // order, so tab i always shows room i.
                    mFragments.clear();
                    for (int i = 0; i < mFamilyRoomList.size(); i++) {
                        mFragments.add(FragmentRoomDeviceList.newInstance(vm.getCurrentFamily(), mFamilyRoomList.get(i)));
                    }
                    mViewPager.getAdapter().notifyDataSetChanged();
                    // Keeps every room page alive instead of only the neighbours. With no rooms
                    // this is 0, which ViewPager raises to its default of 1.
                    mViewPager.setOffscreenPageLimit(mFragments.size());
                    // Posted so the selection runs after TabLayout has rebuilt its tabs from the
                    // adapter change, keeping the selected tab on the current page.
                    mTabLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            TabLayout.Tab tab = mTabLayout.getTabAt(mViewPager.getCurrentItem());
                            if (tab != null) tab.select();
                        }
                    });
                }
                // Runs for null and non-null room results alike, so the pull spinner always stops
                // at the end of a successful chain.
                mRefreshView.finishRefresh();
            }
        });
        vm.getFamilyInviteAcceptLiveData().observe(this, new Observer<JsonObject>() {
            @Override
            public void onChanged(JsonObject jsonObject) {
                // A null result means the answer failed, and the list is not reloaded.
                if (jsonObject != null) vm.getFamilyList();
            }
        });
        vm.getAcceptSuccessLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isSuccess) {
                if (isSuccess) {
                    playToast(R.string.user_accepte_success);
                }
            }
        });
    }

    /**
     * Applies the view model's current family to the title, the popup and the add button, then
     * republishes it for other screens; called after each family list load and each family pick.
     */
    private void updateFamilyUI() {
        String familyName = vm.getCurrentFamily().getFamilyName();
        // The same fixed literal used in the invite text is shown as the localized family name.
        if ("\u6211\u7684\u5bb6\u5ead".equals(familyName)) familyName = getString(R.string.user_family);
        titleLeft.setText(familyName);
        titleLeft.setTextColor(ContextCompat.getColor(getContext(), R.color.color_text_normal));
        titleLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        titleLeft.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleLeft.setSingleLine();
        titleLeft.setEllipsize(TextUtils.TruncateAt.END);
        titleLeft.setPadding(DensityUtil.dip2px(getContext(), 13), 0, 0, 0);
        // Caps the title at the screen width minus the dp116 dimension; for example, a 1080 px
        // screen with 348 px for dp116 gives a maximum of 732 px before ellipsizing.
        titleLeft.setMaxWidth(DensityUtil.getScreenWidth(getContext()) - getResources().getDimensionPixelOffset(R.dimen.dp116));
        titleLeft.setGravity(Gravity.CENTER_VERTICAL);
        // The drop-down arrow and the click that opens the popup are attached only when there is
        // at least one family to choose from.
        if (mFamilyList.size() > 0) {
            titleLeft.setOnClickListener(this);
            TextViewUtils.setTextViewDrawableSized(getContext(), titleLeft, 0, 0, R.drawable.home_family_dropdown, 0,
                    getResources().getDrawable(R.drawable.home_family_dropdown).getIntrinsicHeight());
        } else {
            titleLeft.setOnClickListener(null);
            TextViewUtils.setTextViewDrawable(getContext(), titleLeft, 0, 0, 0, 0);
        }
        // Lets the popup adapter know which entry is the current family.
        mFamilyListAdapter.setCurrentFamilyId(vm.getCurrentFamily().getId());
        // Users of type 0 or 3 get the add-device icon; any other type passes -1 instead.
        setRight1Drawable(vm.getCurrentFamily().getUserType() == 0 || vm.getCurrentFamily().getUserType() == 3 ?
                R.drawable.selector_add_device_icon : -1);

        // Replaces the sticky FamilyEvent so any screen that subscribes later receives the family
        // just chosen.
        EventBus.getDefault().removeStickyEvent(FamilyEvent.class);
        FamilyEvent familyEvent = new FamilyEvent();
        familyEvent.setFamilyEntity(vm.getCurrentFamily());
        EventBus.getDefault().postSticky(familyEvent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == titleLeft.getId()) {
            if (!mPopupFamilyList.isShowing()) {
                // Posted so the title bar's measured height is available. The negative offset of
                // that height puts the popup's top edge level with the title bar's top, covering
                // it.
                titleBar.post(new Runnable() {
                    @Override
                    public void run() {
                        mPopupFamilyList.showAsDropDown(titleBar, 0, -titleBar.getMeasuredHeight(), Gravity.BOTTOM);
                    }
                });
            } else {
                mPopupFamilyList.dismiss();
            }
        } else if (v.getId() == mTextFamilyManagement.getId()) {
            mPopupFamilyList.dismiss();
            RouterRuler.getInstance().startFamilyManagementActivity(getContext());
        } else if (v.getId() == mImageRoomManagement.getId()) {
            // Guard against opening room management before any family has been loaded.
            if (vm.getCurrentFamily() == null) return;
            RouterRuler.getInstance().startRoomManagementActivity(getContext(), vm.getCurrentFamily());
        }
    }

    /**
     * Delivered on the main thread because the handlers start view model loads whose results
     * update views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(XgEvent event) {
        // A device-list change reloads devices, which in turn reloads rooms; a family-list change
        // restarts from the families.
        if ("com.velrivik.tsmart.base.TAG_FOR_DEVICE_LIST_CHANGE".equals(event.getAction())) {
            vm.getDeviceList(false, vm.getCurrentFamily().getId());
        } else if ("com.velrivik.tsmart.base.TAG_FOR_FAMILY_LIST_CHANGE".equals(event.getAction())) {
            vm.getFamilyList();
        } else if ("com.velrivik.tsmart.base.TAG_FOR_ROOM_LIST_CHANGE".equals(event.getAction())) {
            // A room change takes the same route as a device change, since the device result
            // always triggers a fresh room request.
            vm.getDeviceList(false, vm.getCurrentFamily().getId());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the sticky family and room events this fragment posted, so later subscribers do
        // not receive them after it is gone.
        EventBus.getDefault().removeStickyEvent(FamilyEvent.class);
        EventBus.getDefault().removeStickyEvent(FamilyRoomEvent.class);
        EventBus.getDefault().unregister(this);
    }
}
