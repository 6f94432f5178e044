/*
 * Shows one paged list of messages of a single type, chosen by the launching intent, and offers an
 * edit mode where rows can be selected and deleted. Data comes from MessageListActivityVM through
 * LiveData. listData shows or hides the header and the Edit button. deleteResult drops the deleted
 * rows and reloads page one. messageAllReadLiveData posts an EventBus event and sets the activity
 * result. The footer labels, selectCount and each row's select flag are shared state that resetUI,
 * the row select listener and onClick must keep in step.
 */
package com.velrivik.messagecenter.ui

import android.content.Intent
import android.text.InputFilter
import android.view.View
import android.widget.TextView
import com.velrivik.base.BaseApplication
import com.velrivik.base.BaseListActivity
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.base.bean.XgEvent
import com.velrivik.base.utils.DensityUtil
import com.velrivik.base.utils.OtherUtils
import com.velrivik.base.utils.SingleToast
import com.velrivik.base.view.xrecycler.XRecyclerView
import com.velrivik.messagecenter.adapter.MessageListAdapter
import com.velrivik.messagecenter.entity.MessageBean
import com.velrivik.messagecenter.ui.MessageCenterActivity.Companion.MESSAGE_TYPE_DEVICE
import com.velrivik.messagecenter.ui.MessageCenterActivity.Companion.MESSAGE_TYPE_FAMILY
import com.velrivik.messagecenter.ui.MessageCenterActivity.Companion.MESSAGE_TYPE_SYSTEM
import com.velrivik.messagecenter.vm.MessageListActivityVM
import com.velrivik.tsmart.messagecenter.R
import org.greenrobot.eventbus.EventBus

class MessageListActivity : BaseListActivity<MessageListActivityVM, MessageBean>() {

    // 1000 = system messages, 1001 = family messages, 1002 = device fault records
    private var messageType = 0

    private lateinit var headerView: View

    /**
     * Number of rows whose select flag is true. It is recounted on every row toggle, set to the
     * list size or 0 by the select-all label, and reset to 0 by resetUI; delete is refused while
     * it is 0.
     */
    private var selectCount = 0

    override fun initUi() {
        super.initUi()
        setRight2Image(0)
        setRight2Text(getString(R.string.message_center_edit))
        // The title is capped at 20 characters and 200dp wide.
        tvTitle.filters = arrayOf(InputFilter.LengthFilter(20))
        tvTitle.maxWidth = DensityUtil.dip2px(this, 200f)
        headerView = layoutInflater.inflate(R.layout.message_center_header_content, null)
        addContentHeader(headerView)
        addContentFooter(layoutInflater.inflate(R.layout.message_center_footer_for_delete_message, null))
        // The footer appears only in edit mode, and the header only once the list has items, so
        // both start hidden.
        flContentFooter.visibility = View.GONE
        headerView.visibility = View.GONE
        findViewById<TextView>(R.id.tv_delete_message_on_footer).text = String.format(getString(R.string.list_text_delete_with_count), 0)
        addEmptyView(R.layout.message_center_list_empty_fragment)
    }

    override fun initData() {
        // A missing extra falls back to system messages; any other value leaves the title unset
        // and makes resetUI write no empty text.
        messageType = intent.getIntExtra("message_type", MESSAGE_TYPE_SYSTEM)
        vm.init(messageType, intent.getStringExtra("uid"), intent.getStringExtra("deviceId"))
        when(messageType) {
            MESSAGE_TYPE_SYSTEM -> setTitle(getString(R.string.message_center_system_message))
            MESSAGE_TYPE_FAMILY -> setTitle(getString(R.string.message_center_family_message))
            MESSAGE_TYPE_DEVICE -> setTitle(getString(R.string.message_center_fault_record))
        }
        refreshList()
    }

    override fun initListener() {
        super.initListener()
        tvRight2.setOnClickListener(this)
        // Only system messages react to a row tap, opening the row's url as an H5 page titled like
        // this screen; rows with a null or empty url do nothing.
        if(messageType == MESSAGE_TYPE_SYSTEM) {
            listAdapter.setOnRvItemClickListener { _, position ->
                if (!listData[position].url.isNullOrEmpty()) OtherUtils.toH5Page(this@MessageListActivity, listData[position].url, tvTitle.text.toString())
            }
        }
        // Tapping a row's tv_message_select flips that row and recounts all rows. With 5 rows and
        // 4 selected, selecting the fifth gives 5 == size, so the label switches to unselect all;
        // deselecting one gives 4 < 5 and restores select all.
        listAdapter.setOnRvViewInItemClickListener({ _, position ->
            listData[position].select = !listData[position].select
            listAdapter.updateList(listData)
            selectCount = 0
            listData.forEach { if(it.select) ++selectCount }
            if(selectCount < listData.size) findViewById<TextView>(R.id.tv_select_all_message_on_footer).text = getString(R.string.device_text_for_select_all)
            else if(selectCount == listData.size) findViewById<TextView>(R.id.tv_select_all_message_on_footer).text = getString(R.string.device_text_for_unselect_all)
            findViewById<TextView>(R.id.tv_delete_message_on_footer).text = String.format(getString(R.string.list_text_delete_with_count), selectCount)
        }, R.id.tv_message_select)
        findViewById<TextView>(R.id.tv_delete_message_on_footer).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_select_all_message_on_footer).setOnClickListener(this)
        // A null or empty list leaves edit mode through resetUI and hides the header and Edit;
        // INVISIBLE keeps the button's space in the title bar.
        vm.listData.observe(this, { list: List<MessageBean>? ->
            if (null == list || list.isEmpty()) {
                resetUI()
                headerView.visibility = View.GONE
                tvRight2.visibility = View.INVISIBLE
            }else {
                headerView.visibility = View.VISIBLE
                tvRight2.visibility = View.VISIBLE
            }
        })
        // Only a non-null value counts as the all-read result.
        vm.messageAllReadLiveData.observe(this) {
            if (null != it) {
                val event = XgEvent()
                event.action = "com.velrivik.tsmart.base.TAG_FOR_NEW_MESSAGE"
                EventBus.getDefault().post(event)
                if(messageType == MESSAGE_TYPE_DEVICE) {
                    val intent = Intent()
                    // For device records the result carries the deviceId, so the caller can tell
                    // which device was read.
                    intent.putExtra("deviceId", vm.mDeviceId)
                    setResult(RESULT_OK, intent)
                }else
                    setResult(RESULT_OK)
            }
        }
        vm.deleteResult.observe(this, { list: List<MessageBean>? ->
            if (!list.isNullOrEmpty()) {
                // The returned rows are removed locally first, then page 1 is requested again so
                // paging restarts from the top.
                listData.removeAll(list)
                listAdapter.notifyDataSetChanged()
                resetUI()
                SingleToast.show(BaseApplication.baseApp, getString(R.string.message_center_delete_message_success))
                pageIndex = 1
                vm.loadListData(pageIndex)
            }
        })
        xrvListContentContainer.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // A pull-to-refresh restarts at page 1 and leaves edit mode.
                pageIndex = 1
                resetUI()
                vm.loadListData(pageIndex)
            }

            override fun onLoadMore() {
                // pageIndex is incremented before the request, so each load-more asks for the next
                // page.
                vm.loadListData(++pageIndex)
            }

        })
    }

    /**
     * Sets the empty-view text for the current type, restores both footer labels, zeroes
     * selectCount and hides the footer, which ends edit mode.
     */
    private fun resetUI() {
        when(messageType) {
            MESSAGE_TYPE_SYSTEM -> findViewById<TextView>(R.id.tv_not_message).text = getString(R.string.message_center_no_system_message)
            MESSAGE_TYPE_FAMILY -> findViewById<TextView>(R.id.tv_not_message).text = getString(R.string.message_center_no_family_message)
            MESSAGE_TYPE_DEVICE -> findViewById<TextView>(R.id.tv_not_message).text = getString(R.string.message_center_no_device_message)
        }
        findViewById<TextView>(R.id.tv_select_all_message_on_footer).text = getString(R.string.device_text_for_select_all)
        findViewById<TextView>(R.id.tv_delete_message_on_footer).text = String.format(getString(R.string.list_text_delete_with_count), 0)
        selectCount = 0
        flContentFooter.visibility = View.GONE
    }

    override fun getListAdapter(): BaseRvAdapter<*> {
        return MessageListAdapter(this, listData)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when(v) {
            tvRight2 -> {
                // Edit toggles the select marks on every row and the footer with select all/delete.
                val edit = flContentFooter.visibility != View.VISIBLE
                // Every row's select flag is cleared on both entering and leaving edit mode, and
                // canSelect follows the new mode.
                listData.forEach { it.canSelect = edit; it.select = false }
                resetUI()
                // resetUI has just hidden the footer, so it is shown again only when entering edit
                // mode.
                if (edit) flContentFooter.visibility = View.VISIBLE
            }
            findViewById<TextView>(R.id.tv_select_all_message_on_footer) -> {
                when {
                    // The branch is chosen by comparing the label's current text with the resource
                    // strings, so the label itself holds the select-all state.
                    findViewById<TextView>(R.id.tv_select_all_message_on_footer).text == getString(R.string.device_text_for_select_all) -> {
                        findViewById<TextView>(R.id.tv_select_all_message_on_footer).text = getString(R.string.device_text_for_unselect_all)
                        listData.forEach { it.select = true }
                        selectCount = listData.size
                        findViewById<TextView>(R.id.tv_delete_message_on_footer).text = String.format(getString(R.string.list_text_delete_with_count), listData.size)
                    }
                    findViewById<TextView>(R.id.tv_select_all_message_on_footer).text == getString(R.string.device_text_for_unselect_all) -> {
                        findViewById<TextView>(R.id.tv_select_all_message_on_footer).text = getString(R.string.device_text_for_select_all)
                        listData.forEach { it.select = false }
                        selectCount = 0
                        findViewById<TextView>(R.id.tv_delete_message_on_footer).text = String.format(getString(R.string.list_text_delete_with_count), 0)
                    }
                }
            }
            findViewById<TextView>(R.id.tv_delete_message_on_footer) -> {
                // With nothing selected only a toast is shown; otherwise the whole listData, with
                // its select flags, goes to the view model's delete call for this type.
                if(selectCount == 0) SingleToast.show(BaseApplication.baseApp, getString(R.string.message_center_please_select_message))
                else when(messageType){
                    MESSAGE_TYPE_SYSTEM -> {
                        vm.deleteSystemMessage(listData)
                    }
                    MESSAGE_TYPE_FAMILY -> vm.deleteFamilyMessage(listData)
                    MESSAGE_TYPE_DEVICE -> vm.deleteDeviceMessage(listData)
                }
            }
        }
        // Redraws the list after any click so the rows match the changed canSelect and select
        // flags.
        listAdapter.notifyDataSetChanged()
    }
}
