/*
 * Lets the user edit their address as a three-level region plus free-text detail. initData loads
 * the logged-in user's province, city and prefecture ids into mRegionIdList and asks the view
 * model for the region text, which updateAddress strips from the stored full address to fill both
 * fields. The region dialog pulls each level through provideData, and getRegionInfoResult hands
 * the results to the latest receiver. Saving runs checkButtonClickable, then canButtonClick, then
 * modifyAddress, then modifyAddressResult, which posts an update event and closes the screen.
 */
package com.velrivik.tsmart.user.ui.personalcenter

import android.view.Gravity
import android.view.View
import android.widget.EditText
import com.velrivik.base.BaseActivity
import com.velrivik.base.bean.XgEvent
import com.velrivik.base.view.ClearEditText
import com.velrivik.base.view.addressselector.DataProvider
import com.velrivik.base.view.addressselector.ISelectAble
import com.velrivik.base.view.addressselector.RegionSelectDialog
import com.velrivik.base.view.addressselector.SelectedListener
import com.velrivik.base.view.addressselector.Selector
import com.velrivik.tsmart.cloud.entity.TBUser
import com.velrivik.tsmart.interfaces.TSmartApi
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.vm.AddAddressVM
import org.greenrobot.eventbus.EventBus

//新增/修改地址
class ActivityAddAddress : BaseActivity<AddAddressVM>(), DataProvider, SelectedListener {

    var mRegionDialog : RegionSelectDialog? = null
    /**
     * Holds three slots in the order province, city, prefecture after initData; the save path
     * reads indexes 0 to 2 directly.
     */
    var mRegionIdList = ArrayList<String>()

    /**
     * Set on each provideData call, so region results always go to the most recent receiver.
     */
    var mReceiver : DataProvider.DataReceiver? = null
    private lateinit var selector : Selector

    var mAddressRegion = ""
    var mAddressDetail = ""
    var mAddress = ""
    private lateinit var tbUser : TBUser

    override fun getCenterLayoutId(): Int {
        return R.layout.user_activity_add_address
    }

    override fun initUi() {
        mTitleBar.tv_right1?.let {
            it.setPadding(0, 0, 0, 0)
            it.setBackgroundResource(R.drawable.selector_feedback_btn)
            it.gravity = Gravity.CENTER
            it.setTextColor(resources.getColor(R.color.selector_text_button_white))
            it.setOnClickListener(this)
        }

        mTitleBar.setRight1Text(R.string.common_save)
        mTitleBar.setTitleText(getString(R.string.user_personal_add_address_title))
        mTitleBar.setRight1Drawable(0)
        mTitleBar.setRight2Drawable(0)
        findViewById<EditText>(R.id.et_region_hint).isCursorVisible = false

    }

    /**
     * Flips to false after the first selection and is never set back on this screen.
     */
    private var isRevert = true

    override fun initLiveData() {
        findViewById<EditText>(R.id.et_region_hint).setOnClickListener(this)
        vm.canButtonClick.observe(this) {

            if (it != null && it) {
                // The full address is the region text followed directly by the detail, so region
                // "AB" and detail "No.5" give "ABNo.5".
                var mContent = StringBuilder().append("").append(findViewById<EditText>(R.id.et_region_hint).text)
                        .append(findViewById<ClearEditText>(R.id.et_address_detail_hint).text).toString()
                // Slots can be empty strings when a level was zero or left unselected.
                vm.modifyAddress(mContent, mRegionIdList[0], mRegionIdList[1], mRegionIdList[2])
            }
        }
        vm.modifyAddressResult.observe(this) {
           it?.let {
               playToast(R.string.common_save_success)
               onUserInfoUpdateEvent()
               finish()
           }
        }

        // 获取回显地址
        vm.getAddressResult.observe(this) {

           it?.let{
               mAddressRegion = it
               updateAddress()
           }
        }
        // 获取节点信息结果
        vm.getRegionInfoResult.observe(this) {

            it?.let {
                // An empty result still sends an empty list, so the selector gets an answer for
                // that level.
                if (it.size > 0) {
                    mReceiver?.send(vm.getDatas(it))
                }else{
                    mReceiver?.send(ArrayList())
                }
            }
        }
    }

    override fun initData() {
        val tbUser = TSmartApi.TSmartUser()?.loginUser() as TBUser
        this.tbUser = tbUser
        // A null stored address becomes "" so updateAddress can call replace on it.
        mAddress = if (tbUser.appUserInfo.address == null) "" else tbUser.appUserInfo.address
        mRegionIdList.clear()
        // A zero id means no region at that level and is stored as "", so province 44 with city 0
        // gives "44" and "".
        mRegionIdList.add(if ("${tbUser.province}" == "0")  "" else "${tbUser.province}")
        mRegionIdList.add(if ("${tbUser.city}" == "0")  "" else "${tbUser.city}")
        mRegionIdList.add(if ("${tbUser.prefecture}" == "0")  "" else "${tbUser.prefecture}")
        vm.getAddress(mRegionIdList[0], mRegionIdList[1], mRegionIdList[2])
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.et_region_hint -> {
                showRegionSelectDialog()
            }
            R.id.tv_right1 -> {
                vm.checkButtonClickable("" + findViewById<EditText>(R.id.et_region_hint).text,
                        "" + findViewById<ClearEditText>(R.id.et_address_detail_hint).text)
            }
        }
    }

    private fun onUserInfoUpdateEvent() {
        // Posted on the default EventBus after a successful save, just before finish().
        val mXgEvent = XgEvent()
        mXgEvent.action = "com.velrivik.tsmart.app.TAG_FOR_UPDATE_USER_INFO"
        EventBus.getDefault().post(mXgEvent)
    }

    private fun showRegionSelectDialog() {
        // After the first open the dialog is reused, so the Selector is built once and seeded from
        // mRegionIdList only on that first call.
        mRegionDialog?.show() ?: kotlin.run {
            selector = Selector(this, 3)
            selector.setSelectedIndex(mRegionIdList)
            selector.setDataProvider(this)
            selector.setSelectedListener(this)
            mRegionDialog = RegionSelectDialog(this)
            mRegionDialog!!.setOnCancelListener {
                this.mRegionDialog?.dismiss()
            }
            mRegionDialog?.let {
                it.init(this,selector)
                it.show()
            }
        }
    }

    /**
     * 获取地址列表回调
     */
    override fun provideData(currentDeep: Int, preId: Int, receiver: DataProvider.DataReceiver?) {
        if (receiver != null) {
            this.mReceiver = receiver
            // preId 0 marks the top level, which is requested with parent id 1; deeper levels use
            // the chosen parent's id.
            if (preId == 0)
               vm.getRegionInfo(1,receiver)
            else
               vm.getRegionInfo(preId,receiver)
        }
    }

    override fun onAddressSelected(selectAbles: ArrayList<ISelectAble>?) {
        var address = ""

        selectAbles?.let {
            mRegionIdList.clear()
            mRegionIdList.add("")
            mRegionIdList.add("")
            mRegionIdList.add("")
            for (mData in it){
                if (mData != null) {
                    address += mData.name
                    // The item's position in the list picks its slot, so the second item's id goes
                    // to slot 1; with fewer than three items the rest stay "".
                    mRegionIdList[selectAbles.indexOf(mData)] = "${mData.id}"
                }else mRegionIdList[selectAbles.indexOf(mData)] = ""
            }
            findViewById<EditText>(R.id.et_region_hint).setText(address)
            // The empty branch means the first call only fills the text, and every later call also
            // closes the dialog.
            if (isRevert) {
            }else mRegionDialog?.dismiss()
            isRevert = false
        }
    }

    private fun updateAddress() {
        // The detail is the full address with the region text removed, so "ABNo.5" with region
        // "AB" gives "No.5".
        mAddressDetail = mAddress.replace(mAddressRegion,"")
        findViewById<EditText>(R.id.et_region_hint).setText(mAddressRegion)
        findViewById<ClearEditText>(R.id.et_address_detail_hint).setText(mAddressDetail)

        // The title shows "add" only when both fields end up empty, otherwise "edit".
        if (findViewById<EditText>(R.id.et_region_hint).text.isEmpty()
            && (""+findViewById<ClearEditText>(R.id.et_address_detail_hint).text).isEmpty()){
            mTitleBar.setTitleText(getString(R.string.user_personal_add_address_title))
        }else mTitleBar.setTitleText(getString(R.string.user_personal_edit_address_title))
    }


}
