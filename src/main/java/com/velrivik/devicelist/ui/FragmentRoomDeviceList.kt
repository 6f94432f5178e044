/*
 * Shows one room's devices of one family in a two-column grid, and opens detail or add-device
 * screens from it. newInstance packs the family and room into arguments, initData hands them to
 * the view model, onResume asks it to reload, and initLiveData copies each result into mListData,
 * which the adapter was built on. The fragment registers on EventBus in initData and unregisters
 * in onDestroy. While registered, a sticky FamilyEvent decides whether the add button shows, and
 * tapping the add button posts the room as a sticky FamilyRoomEvent.
 */
package com.velrivik.devicelist.ui

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrivik.base.BaseFragment
import com.velrivik.base.bean.FamilyEvent
import com.velrivik.base.bean.FamilyRoomEvent
import com.velrivik.base.utils.DialogUtil
import com.velrivik.base.utils.NetWorkUtil
import com.velrivik.base.utils.RouterRuler
import com.velrivik.base.utils.SPHelper
import com.velrivik.base.view.DialogCommonEntity
import com.velrivik.devicedetail.utils.ActivityUtil
import com.velrivik.devicelist.adapter.DeviceListAdapter
import com.velrivik.devicelist.vm.RoomDeviceListViewModel
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.cloud.entity.FamilyRoomEntity
import com.velrivik.tsmart.cloud.entity.TBDevice
import com.velrivik.tsmart.devicelist.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * desc:家庭房间设备列表fragment
 */
class FragmentRoomDeviceList : BaseFragment<RoomDeviceListViewModel>() {
    private var mListAdapter: DeviceListAdapter? = null
    /**
     * Handed to the adapter in initUi and later cleared and refilled in place, so the adapter and
     * this fragment use one list.
     */
    private val mListData = ArrayList<TBDevice>()

    /**
     * Nothing in the class sets this to true, so gotoDeviceDetail always takes the network branch
     * and the dialog setup in initData does not run.
     */
    private var isDebug = false
    private lateinit var mDialogCommonEntity: DialogCommonEntity

    companion object {
        @JvmStatic
        fun newInstance(family: FamilyEntity, room: FamilyRoomEntity): Fragment =
            FragmentRoomDeviceList().apply {
                val arguments = Bundle()
                arguments.putParcelable("family", family)
                arguments.putParcelable("room", room)
                this.arguments = arguments
            }
    }

    override val layoutId = R.layout.fragment_room_device_list

    override fun initUi() {
        requireView().findViewById<RecyclerView>(R.id.rv_room_device_list).layoutManager =
            GridLayoutManager(context, 2)
        // The adapter gets the same mListData reference, so initLiveData can refill that list and
        // call notifyDataSetChanged.
        mListAdapter = DeviceListAdapter(
            context as Context, mListData
        )
        requireView().findViewById<RecyclerView>(R.id.rv_room_device_list).adapter = mListAdapter
    }

    override fun initData() {
        // Registering here lets onFamilyChange receive the latest sticky FamilyEvent. onDestroy
        // must unregister, or the bus keeps a reference to this fragment.
        EventBus.getDefault().register(this)
        arguments?.apply {
            //取出家庭数据和房间数据
            vm.init(
                getParcelable("family") ?: throw NullPointerException(),
                getParcelable("room") ?: throw NullPointerException()
            )
            requireView().findViewById<TextView>(R.id.tv_virtual).paint.flags =
                Paint.UNDERLINE_TEXT_FLAG
            requireView().findViewById<TextView>(R.id.tv_virtual).visibility =
                if (getParcelable<FamilyRoomEntity>("room")?.roomName == context?.getString(R.string.device_list_room_tab_all_devices)) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        }
        requireView().findViewById<TextView>(R.id.tv_virtual).visibility = View.GONE
        if (isDebug) {
            mDialogCommonEntity =
                DialogCommonEntity().apply {
                    inputHint = "请输入http_host"
                    cancelable = false
                    canceledOnTouchOutside = false
                    title = "RN服务端调试"
                    inputHint = "请输入http_host"
                    inputColor =
                        ContextCompat.getColor(requireContext(), R.color.color_text_normal)
                    inputHintColor =
                        ContextCompat.getColor(requireContext(), R.color.color_text_hint)
                    leftBtnText = getString(R.string.common_string_cancel)
                    rightBtnText = getString(R.string.common_text_confirm)
                }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs each time the fragment resumes, so the list reloads when the user returns from the
        // detail or add-device screens.
        vm.loadListData(context as Context)
    }

    override fun initListener() {

        requireView().findViewById<TextView>(R.id.tv_virtual).setOnClickListener {
            RouterRuler.getInstance().startVirtualDeviceActivity(context)
        }

        requireView().findViewById<Button>(R.id.btn_add_device).setOnClickListener {
            //加入粘性事件
            val familyRoomEvent = FamilyRoomEvent()
            familyRoomEvent.familyRoomEntity =
                arguments?.getParcelable<FamilyRoomEntity>("room")
            // The event is sticky, so it stays on the bus for subscribers that register after the
            // add-device activity starts.
            EventBus.getDefault().postSticky(familyRoomEvent)

            RouterRuler.getInstance().startAddDeviceActivity(context, false)
        }
        mListAdapter?.setOnRvItemClickListener { _, position ->
            if (position < mListData.size && position >= 0) {
                gotoDeviceDetail(mListData[position])
            }
        }
    }

    override fun initLiveData() {
        vm.deviceListLiveData.observe(this) {
            // The list is cleared before the null check, so a null or empty result leaves an empty
            // grid and shows the empty layout.
            mListData.clear()
            if (it.isNullOrEmpty()) {
                requireView().findViewById<View>(R.id.layout_room_device_list_empty).visibility =
                    View.VISIBLE
            } else {
                mListData.addAll(it)
                requireView().findViewById<View>(R.id.layout_room_device_list_empty).visibility =
                    View.GONE
            }
            mListAdapter?.notifyDataSetChanged()
        }
    }

    private fun gotoDeviceDetail(device: TBDevice) {
        if (!isDebug) {
            if (NetWorkUtil.isNetworkAvailable(context)) {
                // Drops the device from the stored uid list before opening detail, then refreshes
                // the adapter.
                removeNewDeviceUid(device.deviceUid)
                context?.let {
                    ActivityUtil.startDeviceDetailActivity(
                        it, device.productId ?: "", device.deviceId
                    )
                }
            } else {
                playToast(getString(R.string.error_no_network))
            }
        } else {
            // Prefills the dialog with the last saved "http_host", or an empty string if none is
            // saved.
            mDialogCommonEntity.input = SPHelper.getString("http_host", "")
            mDialogCommonEntity.inputClick = object :
                DialogCommonEntity.OnInputClickListener {
                override fun onLeft(string: Any?) {
                    DialogUtil.dismissDialog()
                }

                override fun onRight(string: Any) {
                    if (TextUtils.isEmpty(string.toString().trim())) {
                        playToast("请输入http_host")
                    }
                }

            }
            DialogUtil.showCommonInputDialog(context, mDialogCommonEntity)
        }
    }

    // Removes the uid from the comma-separated uid list kept in SPHelper
    private fun removeNewDeviceUid(uid: String) {
        var uids: String = SPHelper.getDeviceUid()
        // The trailing comma is tried first. With uids "a,b,c" and uid "b", removing "b," gives
        // "a,c". For the last entry "c", "c," is not found but ",c" is, so the result is "a,b". A
        // single entry "a" matches only the plain form and leaves an empty string.
        if (uids.contains("$uid,")) {
            uids = uids.replace("$uid,", "")
        } else if (uids.contains(",$uid")) {
            uids = uids.replace(",$uid", "")
        } else if (uids.contains(uid)) {
            uids = uids.replace(uid, "")
        }
        SPHelper.setDeviceUid(uids)
        // Rebinds every item, so views that depend on the stored uid list are redrawn.
        mListAdapter?.notifyDataSetChanged()
    }

    // Only owners and user type 3 may add devices
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onFamilyChange(event: FamilyEvent) {
        requireView().findViewById<Button>(R.id.btn_add_device)?.visibility =
            when (event.familyEntity.userType) {
                0, 3 -> View.VISIBLE
                else -> View.GONE
            }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
