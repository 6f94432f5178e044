/*
 * Edits one timed entry, either a device task holding a cron time plus device actions, or a timer
 * condition whose cron time is kept in inputValue, as chosen by the isLinkage extra. initData
 * reads the intent extras, starts the view model and fills the hour and minute wheels and repeat
 * days, while initUi builds the title bar and both lists. The update helpers use listWeek and
 * mTimingWeekAdapter, which initUi creates, so initUi must run before initData. Saving reads the
 * wheels and listWeek into a cron string and sends an add or edit call. The activity finishes once
 * a save or delete result arrives.
 */
package com.velrivik.devicelist.ui.timing

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrivik.base.BaseActivity
import com.velrivik.base.bean.WeekEntity
import com.velrivik.base.utils.CronUtil
import com.velrivik.base.utils.DensityUtil
import com.velrivik.base.utils.TextViewUtils
import com.velrivik.base.view.ActionProgressDialog
import com.velrivik.base.view.ActionWheelDialog
import com.velrivik.base.view.wheel.WheelPicker
import com.velrivik.devicelist.adapter.TimingActionAdapter
import com.velrivik.devicelist.adapter.TimingWeekAdapter
import com.velrivik.devicelist.vm.timing.TimingActivityVM
import com.velrivik.tsmart.cloud.entity.DataPointEntity
import com.velrivik.tsmart.cloud.entity.LinkageConditionEntity
import com.velrivik.tsmart.cloud.entity.TaskEntity
import com.velrivik.tsmart.devicelist.R
import org.json.JSONObject
import java.util.Calendar

class TimingActivity : BaseActivity<TimingActivityVM>() {

    private lateinit var mActionWheelDialog: ActionWheelDialog
    private lateinit var mActionProgressDialog: ActionProgressDialog
    private lateinit var mTimingActionAdapter: TimingActionAdapter
    private lateinit var mTimingWeekAdapter: TimingWeekAdapter
    /**
     * Repeat-day entries shared by the week adapter and the cron builder, so day toggles shown on
     * screen are the ones saved.
     */
    private lateinit var listWeek: MutableList<WeekEntity>
    private lateinit var mFamilyId: String
    private lateinit var mTaskEntity: TaskEntity
    private lateinit var mLinkageConditionEntity: LinkageConditionEntity
    /**
     * Device actions shown in the action list; it is cleared and refilled when the view model
     * posts data, never replaced.
     */
    private val listData = ArrayList<DataPointEntity>()
    /**
     * True when editing a timer condition rather than a device task; picks the UI helper in
     * initData and the branch in onSave.
     */
    private var mIsLinkage = false

    override fun getCenterLayoutId(): Int {
        return R.layout.device_list_activity_timing
    }


    override fun initData() {
        vm.init(
            intent.getStringExtra("deviceId") ?: "",
            intent.getStringExtra("productId"),
            intent.getBooleanExtra("demo", false)
        )
        mActionWheelDialog = ActionWheelDialog(this)
        mActionProgressDialog = ActionProgressDialog(this)
        // Missing extras fall back to empty entities, whose empty id sends the update helpers and
        // onSave down the create path.
        mTaskEntity = intent.getParcelableExtra("task") ?: TaskEntity()
        mLinkageConditionEntity = intent.getParcelableExtra("linkage_condition") ?: LinkageConditionEntity()
        mIsLinkage = intent.getBooleanExtra("isLinkage", false)
        mFamilyId = intent.getStringExtra("familyId") ?: ""
        findViewById<WheelPicker>(R.id.wp_hour).setData(vm.getHours())
        findViewById<WheelPicker>(R.id.wp_minute).setData(vm.getMinutes())
        if (mIsLinkage) {
            updateLinkageTimingUI(mLinkageConditionEntity)
        } else {
            updateDeviceTimingUI(mTaskEntity)
        }
    }

    override fun initUi() {
        mTitleBar.setTitleText(getString(R.string.device_list_new_timing))
        mTitleBar.setRight2Text(getString(R.string.common_save))
        mTitleBar.setRight2TextColor(ContextCompat.getColor(this, R.color.white))
        TextViewUtils.setTextViewDrawable(this, mTitleBar.tv_right2, 0, 0, 0, 0)
        mTitleBar.tv_right2?.gravity = Gravity.CENTER
        mTitleBar.tv_right2?.setBackgroundResource(R.drawable.selector_feedback_btn)
        mTitleBar.tv_right2?.setOnClickListener(this)

        listWeek = CronUtil.cronToWeek(this, "") as MutableList<WeekEntity>
        mTimingWeekAdapter = TimingWeekAdapter(this, listWeek)
        findViewById<RecyclerView>(R.id.rv_repeat).adapter = mTimingWeekAdapter
        findViewById<RecyclerView>(R.id.rv_repeat).layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rv_repeat).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Spread the seven day cells evenly across the screen width
                val space = (DensityUtil.getScreenWidth(this@TimingActivity) - resources.getDimensionPixelOffset(R.dimen.dp40) * 7) / 8
                // Only the first cell gets a left gap, and every cell gets a right gap, so seven
                // cells leave eight gaps. For example, a 1080 px screen with 120 px cells gives
                // (1080 − 840) / 8 = 30 px per gap.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = space
                }
                outRect.right = space
                outRect.bottom = resources.getDimensionPixelOffset(R.dimen.dp14)
                outRect.top = resources.getDimensionPixelOffset(R.dimen.dp14)
            }
        })

        mTimingActionAdapter = TimingActionAdapter(this, listData)
        findViewById<RecyclerView>(R.id.rv_timing).adapter = mTimingActionAdapter
        findViewById<RecyclerView>(R.id.rv_timing).layoutManager = LinearLayoutManager(this)
    }

    /**
     * A task with an id is being edited: the delete button shows and the wheels and days come from
     * its cron. Otherwise the wheels start at the current time.
     */
    private fun updateDeviceTimingUI(taskEntity: TaskEntity?) {
        if (!TextUtils.isEmpty(taskEntity?.id)) {
            findViewById<TextView>(R.id.tv_delete_timing).visibility = View.VISIBLE
            mTitleBar.setTitleText(getString(R.string.device_list_edit_timing))
            // The wheel position is used as the hour value here, and onSave reads
            // currentItemPosition back the same way.
            findViewById<WheelPicker>(R.id.wp_hour).setSelectedItemPosition(CronUtil.cronToHour(taskEntity!!.cron))
            findViewById<WheelPicker>(R.id.wp_minute).setSelectedItemPosition(CronUtil.cronToMinute(taskEntity.cron))
            // listWeek is passed in with the task's cron, and the adapter is refreshed so the
            // repeat row shows whatever the list now holds.
            CronUtil.cronToWeek(this, taskEntity.cron, true, listWeek)
            mTimingWeekAdapter.notifyDataSetChanged()
        } else {
            findViewById<TextView>(R.id.tv_delete_timing).visibility = View.GONE
            findViewById<WheelPicker>(R.id.wp_hour).setSelectedItemPosition(Calendar.getInstance()[Calendar.HOUR_OF_DAY])
            findViewById<WheelPicker>(R.id.wp_minute).setSelectedItemPosition(Calendar.getInstance()[Calendar.MINUTE])
        }
    }

    /**
     * Timer conditions carry no device actions, so the action heading, the action list and the
     * delete button are hidden in both branches.
     */
    private fun updateLinkageTimingUI(linkageConditionEntity: LinkageConditionEntity?) {
        mTitleBar.setTitleText(getString(R.string.device_list_timing))
        findViewById<TextView>(R.id.tv_timing).visibility = View.GONE
        findViewById<RecyclerView>(R.id.rv_timing).visibility = View.GONE
        findViewById<TextView>(R.id.tv_delete_timing).visibility = View.GONE
        if (!TextUtils.isEmpty(linkageConditionEntity?.id)) {
            findViewById<TextView>(R.id.tv_delete_timing).visibility = View.GONE
            mTitleBar.setTitleText(getString(R.string.device_list_edit_timing))
            // The condition's cron lives in inputValue, which onSave writes back in the same form.
            findViewById<WheelPicker>(R.id.wp_hour).setSelectedItemPosition(CronUtil.cronToHour(linkageConditionEntity!!.inputValue))
            findViewById<WheelPicker>(R.id.wp_minute).setSelectedItemPosition(CronUtil.cronToMinute(linkageConditionEntity.inputValue))
            CronUtil.cronToWeek(this, linkageConditionEntity.inputValue, true, listWeek)
            mTimingWeekAdapter.notifyDataSetChanged()
        } else {
            findViewById<TextView>(R.id.tv_delete_timing).visibility = View.GONE
            findViewById<WheelPicker>(R.id.wp_hour).setSelectedItemPosition(Calendar.getInstance()[Calendar.HOUR_OF_DAY])
            findViewById<WheelPicker>(R.id.wp_minute).setSelectedItemPosition(Calendar.getInstance()[Calendar.MINUTE])
        }
    }

    override fun initLiveData() {
        findViewById<TextView>(R.id.tv_delete_timing).setOnClickListener(this)

        // Both dialogs end by redrawing both lists, so a value picked for a data point shows at
        // once.
        mActionProgressDialog.listener = object : ActionProgressDialog.OnItemProgressListener {
            override fun onCallback(data: DataPointEntity) {
                mTimingActionAdapter.notifyDataSetChanged()
                mTimingWeekAdapter.notifyDataSetChanged()
            }
        }

        mActionWheelDialog.listener = object : ActionWheelDialog.OnItemSelectedListener {
            override fun onCallback(data: DataPointEntity) {
                mTimingActionAdapter.notifyDataSetChanged()
                mTimingWeekAdapter.notifyDataSetChanged()
            }
        }

        // Data points with enum values open the wheel dialog. Numeric points with a real range
        // (maxValue above minValue) open the slider dialog. Any other point ignores the tap.
        mTimingActionAdapter.setOnRvItemClickListener { _, position ->
            val data = listData[position]
            if (!data.dataPointEnums.isNullOrEmpty()) {
                mActionWheelDialog.show(data)
            } else if (data.maxValue > data.minValue) {
                mActionProgressDialog.show(data)
            }
        }

        // vm.filling receives the task and the point map before the list is rebuilt. The map's
        // values are then copied and sorted by pointIndex so the actions always show in device
        // order, whatever order the map returns.
        vm.deviceDataPointDetailLiveData.observe(this, {
            if (it != null) {
                vm.filling(mTaskEntity, it.pointMap)

                listData.clear()
                listData.addAll(it.pointMap.values)
                if (listData.size > 1) {
                    listData.sortWith { p1, p2 -> p1.pointIndex.compareTo(p2.pointIndex) }
                }
                mTimingActionAdapter.notifyDataSetChanged()
                mTimingWeekAdapter.notifyDataSetChanged()
            }
        })

        // The view model can also post a ready-made action list, which replaces the current one
        // outright without sorting.
        vm.updateDataLiveData.observe(this, {
            if (it != null) {
                listData.clear()
                listData.addAll(it)
                mTimingActionAdapter.notifyDataSetChanged()
                mTimingWeekAdapter.notifyDataSetChanged()
            }
        })

        vm.deviceTaskSaveLiveData.observe(this, {
            if (it != null) {
                playToast(getString(R.string.common_save_success))
                finish()
            }
        })

        vm.deviceTaskDeleteLiveData.observe(this, {
            if (it != null) {
                playToast(getString(R.string.common_delete_success))
                finish()
            }
        })

        // The add call returns a JSON string. Its id is stored so later saves edit this condition
        // instead of adding a second one; optString yields an empty string when id is missing.
        vm.addLinkageConditionLiveData.observe(this, {
            if (it != null) {
                val jsonObject = JSONObject(it)
                mLinkageConditionEntity.id = jsonObject.optString("id")
                mLinkageConditionEntity.inputType = 1
                onSaveSuccess()
            }
        })
        vm.editLinkageConditionLiveData.observe(this, {
            if (it != null) {
                onSaveSuccess()
            }
        })

        // Only a non-null true value closes the screen; false or null leaves it open.
        vm.deletedLiveData.observe(this, {
            if (it != null && it) {
                finish()
            }
        })
    }

    /**
     * The save button and the delete button share this handler. Delete always works on
     * mTaskEntity, and that button is only visible for an existing device task.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        val viewId = v.id
        if (viewId == mTitleBar.tv_right2?.id) {
            onSave()
        } else if (viewId == R.id.tv_delete_timing) {
            vm.deviceTaskDelete(mTaskEntity)
        }
    }

    /**
     * Returns the saved condition to the caller under the "action" key with RESULT_OK, then
     * closes.
     */
    private fun onSaveSuccess() {
        val intent = Intent()
        intent.putExtra("action", mLinkageConditionEntity)
        setResult(Activity.RESULT_OK, intent)
        playToast(getString(R.string.common_save_success))
        finish()
    }

    /**
     * The timer branch needs no actions and only stores the cron. The device branch must pass
     * checkActionData first, or it shows a toast and saves nothing.
     */
    private fun onSave() {
        if (mIsLinkage) {
            mLinkageConditionEntity.inputValue = CronUtil.getCronTime(
                findViewById<WheelPicker>(R.id.wp_hour).currentItemPosition,
                findViewById<WheelPicker>(R.id.wp_minute).currentItemPosition,
                listWeek
            )
            // An empty id means the condition has never been stored, so it is added; otherwise the
            // existing one is edited.
            if (TextUtils.isEmpty(mLinkageConditionEntity.id)) {
                vm.addLinkageCondition(mFamilyId, mLinkageConditionEntity)
            } else {
                vm.editLinkageCondition(mFamilyId, mLinkageConditionEntity)
            }
        } else {
            if (!vm.checkActionData(listData)) {
                playToast(getString(R.string.smart_please_select_device_action))
                return
            }
            // The command and cron are both written onto the task before the save or edit call, so
            // the view model gets the complete task.
            mTaskEntity.command = vm.getActionData(listData)
            mTaskEntity.cron = CronUtil.getCronTime(
                findViewById<WheelPicker>(R.id.wp_hour).currentItemPosition,
                findViewById<WheelPicker>(R.id.wp_minute).currentItemPosition,
                listWeek
            )
            if (TextUtils.isEmpty(mTaskEntity.id)) {
                vm.deviceTaskSave(mTaskEntity)
            } else {
                vm.deviceTaskEdit(mTaskEntity)
            }
        }
    }

    /**
     * Dialogs still showing when the activity is destroyed would leak their windows, so they are
     * dismissed here.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mActionWheelDialog.isShowing) {
            mActionWheelDialog.dismiss()
        }

        if (mActionProgressDialog.isShowing) {
            mActionProgressDialog.dismiss()
        }

    }
}
