/*
 * Lets the user pick a thermostat's lower and upper target-temperature limits using two vertical
 * seek bars, and sends both limits to the device on confirm. initData reads the entity and device
 * id from the intent, initialises the view model and maps the stored limits to 0–100 bar progress
 * through tempToProgress. The lower bar spans 5–34.5 and the upper bar spans 5.5–35, both in 0.5
 * steps. While a bar is dragged, progressToTemp turns its progress into a step-aligned temperature
 * shown in that bar's label. On release, the other limit is pushed so the two stay at least one
 * step apart. The labels hold the live values: the release handlers and confirm both read them
 * back.
 */
package com.velrivik.devicedetail.ui

import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.velrivik.base.BaseActivity
import com.velrivik.base.view.coustomseekbar.VerticalSeekBar
import com.velrivik.devicedetail.R
import com.velrivik.devicedetail.constant.ThermostatParamId
import com.velrivik.devicedetail.entity.ThermostatEntity
import com.velrivik.devicedetail.vm.Thermostat623VM
import com.velrivik.lib.itv.TBAttribute

import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * 上下限温度设置页面
 */
class ActivityTempLimitSetting : BaseActivity<Thermostat623VM>() {

    private lateinit var mEntity: ThermostatEntity
    /**
     * The progress fields and the temperature text are replaced by updateUi whenever the entity
     * supplies a non-empty value. Otherwise these defaults are shown as they are.
     */
    private var mLowerTempProgress = 0             //最低温度进度
    private var mUpperTempProgress = 2             //最高温度进度
    private var mLowerTemp = "10"                  //最低温度
    private var mUpperTemp = "15"                  //最高温度
    private var mStep = 0.5f                       //调温步进值
    private var mMax = 35f                         //最大温度
    private var mMin = 5f                          //最小温度
    /**
     * These four ranges are computed once, when the activity is constructed, from mMax, mMin and
     * mStep: the lower range is 5–34.5 and the upper range is 5.5–35. Reassigning mStep or mMax
     * later does not update them.
     */
    private var mLowerMax = mMax - mStep           //下限界面-最高温度等于最大值-步进值
    private var mLowerMin = mMin                   //下限界面-最低温度等于最小值
    private var mUpperMax = mMax                   //上限界面-最高温度等于最大值
    private var mUpperMin = mMin + mStep           //上限界面-最低温度等于最小值+步进值
    private lateinit var mDeviceId: String

    override fun getCenterLayoutId(): Int {
        return R.layout.activity_temp_limit_setting
    }

    override fun initData() {
        mEntity = intent.extras?.getSerializable("entity") as ThermostatEntity
        mDeviceId = intent.extras?.getString("deviceId") ?: ""
        vm.init(this, mDeviceId, mEntity)
        updateUi()
    }

    /**
     * 更新页面UI
     */
    private fun updateUi() {
        // Worked example: a stored lower limit of "20" gives tempToProgress("20", 34.5, 5) = (15 /
        // 29.5) × 100 = 50.8, which truncates to 50.
        if (!TextUtils.isEmpty(mEntity.lowerTemp)) {
            mLowerTemp = mEntity.lowerTemp
            //处理最低温度距离low界面的最大刻度信息
            mLowerTempProgress = tempToProgress(mLowerTemp, mLowerMax, mLowerMin)
        }
        if (!TextUtils.isEmpty(mEntity.upperTemp)) {
            mUpperTemp = mEntity.upperTemp
            //处理最高温度距离high界面的最大刻度信息
            mUpperTempProgress = tempToProgress(mUpperTemp, mUpperMax, mUpperMin)
        }
        findViewById<TextView>(R.id.v_tv_temp_lower_value).text = mLowerTemp
        findViewById<VerticalSeekBar>(R.id.v_seekBar_temp_lower).progress = mLowerTempProgress
        findViewById<TextView>(R.id.v_tv_temp_upper_value).text = mUpperTemp
        findViewById<VerticalSeekBar>(R.id.v_seekBar_temp_upper).progress = mUpperTempProgress

    }

    override fun initUi() {
        mTitleBar.setTitleText(getString(R.string.thermostat_temp_upper_and_lower_limits))
    }

    /**
     * 根据百分比反算温度，并对齐到步进值
     */
    fun progressToTemp(
        progress: Int,
        upper: Float,
        lower: Float,
        step: Float
    ): Float {
        // Worked example: progress 50 on the upper bar gives 0.5 × 29.5 = 14.75. Rounding to one
        // decimal gives 14.8, and adding the lower bound gives 20.3.
        val temp = (progress / 100f) * (upper - lower)
        val tempRounded = (temp * 10).roundToInt() / 10f + lower

        // toInt truncates, so sm is the step at or below the value and lg is the next step up. For
        // 20.3: numOfStep = 29, sm = 20.0 and lg = 20.5. The gaps are 0.3 and 0.2, so 20.5 is
        // returned. On an exact tie, sm wins because the comparison is strict.
        val numOfStep = ((tempRounded - lower) / step).toInt()
        val sm = step * numOfStep + lower
        val lg = step * (numOfStep + 1) + lower
        return if (abs(sm - tempRounded) > abs(lg - tempRounded)) lg else sm
    }

    /**
     * 据已知最大温度和最小温度，和当前温度，求百分比
     */
    private fun tempToProgress(temp: String, upper: Float, lower: Float): Int {
        // The result is truncated, then clamped to 0–100. A non-numeric temp string makes toFloat
        // throw. Example: "20.5" on the upper range gives (15 / 29.5) × 100 = 50.8, which becomes
        // 50. That maps back through progressToTemp to 20.5.
        val res = (((temp.toFloat() - lower) / (upper - lower)) * 100).toInt()
        return when {
            res < 0 -> 0
            res > 100 -> 100
            else -> res
        }
    }

    override fun initLiveData() {
        findViewById<Button>(R.id.v_btn_temp_limit_cancel).setOnClickListener(this)
        findViewById<Button>(R.id.v_btn_temp_limit_confirm).setOnClickListener(this)
        //上限值拖动监听
        findViewById<VerticalSeekBar>(R.id.v_seekBar_temp_upper).setProgressListener(
            object : VerticalSeekBar.ProgressChangeListener {
                // While dragging, only the label changes; the range and ordering rules are applied
                // in stopChange.
                override fun onChange(seekBar: VerticalSeekBar, progress: Int) {
                    //拖动过程显示动态数值
                    findViewById<TextView>(R.id.v_tv_temp_upper_value).text =
                        progressToTemp(
                            progress,
                            mUpperMax,
                            mUpperMin,
                            mStep
                        ).toString()
                }

                override fun startChange(seekBar: VerticalSeekBar) {}
                override fun stopChange(seekBar: VerticalSeekBar, progress: Int) {
                    var temp = progressToTemp(
                        progress,
                        mUpperMax,
                        mUpperMin,
                        mStep
                    )
                    // This clamp keeps the released upper value at or above mUpperMin.
                    if (temp < mUpperMin) {
                        // 不能低于限制的最低值
                        temp = mUpperMin
                    }
                    // The lower limit is read from its label, because the labels, not the bars,
                    // hold the current values.
                    val lower: Float =
                        findViewById<TextView>(R.id.v_tv_temp_lower_value).text.toString()
                            .toFloat()
                    //判断：上限值不能低于下限值
                    if (lower >= temp) {
                        // Example: releasing the upper bar at 12.0 while the lower label shows
                        // 12.0 sets the lower value to 11.5. The lower bar then moves to (6.5 /
                        // 29.5) × 100 = 22.
                        val lowerStr = (temp - mStep).toString()
                        //下限值等于上限值-step
                        findViewById<TextView>(R.id.v_tv_temp_lower_value).text = lowerStr
                        findViewById<VerticalSeekBar>(R.id.v_seekBar_temp_lower).progress =
                            tempToProgress(
                                lowerStr,
                                mLowerMax,
                                mLowerMin
                            )
                    }
                }
            })
        //下限值拖动监听
        findViewById<VerticalSeekBar>(R.id.v_seekBar_temp_lower).setProgressListener(
            object : VerticalSeekBar.ProgressChangeListener {
                override fun onChange(seekBar: VerticalSeekBar, progress: Int) {
                    //拖动过程显示动态数值
                    findViewById<TextView>(R.id.v_tv_temp_lower_value).text =
                        progressToTemp(
                            progress,
                            mLowerMax,
                            mLowerMin,
                            mStep
                        ).toString()
                }

                override fun startChange(seekBar: VerticalSeekBar) {}
                override fun stopChange(seekBar: VerticalSeekBar, progress: Int) {
                    var temp = progressToTemp(
                        progress,
                        mLowerMax,
                        mLowerMin,
                        mStep
                    )
                    // This clamp keeps the released lower value at or below mLowerMax.
                    if (temp > mLowerMax) {
                        // 不能超出限制的最大值
                        temp = mLowerMax
                    }
                    val upper: Float =
                        findViewById<TextView>(R.id.v_tv_temp_upper_value).text.toString()
                            .toFloat()

                    //判断下限值不能高于上限值
                    if (upper <= temp) {
                        // This mirrors the upper-bar handler. A lower value that reaches the upper
                        // one pushes the upper value to lower + 0.5, and the upper bar is moved to
                        // match.
                        val upperStr = (temp + mStep).toString()
                        //上限值等于下限值+step
                        findViewById<TextView>(R.id.v_tv_temp_upper_value).text = upperStr
                        findViewById<VerticalSeekBar>(R.id.v_seekBar_temp_upper).progress =
                            tempToProgress(
                                upperStr,
                                mUpperMax,
                                mUpperMin
                            )
                    }
                }
            })
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            // 取消
            R.id.v_btn_temp_limit_cancel -> {
                // Cancel closes the screen without sending anything.
                finish()
            }
            // 确认
            R.id.v_btn_temp_limit_confirm -> {
                // Both limits are parsed from their labels and sent as tenths, truncated by toInt;
                // for example 20.5 is sent as 205.
                val lowerValue =
                    findViewById<TextView>(R.id.v_tv_temp_lower_value).text.toString()
                        .toFloat()
                val upperValue =
                    findViewById<TextView>(R.id.v_tv_temp_upper_value).text.toString()
                        .toFloat()
                val upperValueMulti = (upperValue * 10).toInt()

                //设置温度上下限范围
                val tbAttrList = ArrayList<TBAttribute>()
                val tbAttrLower: TBAttribute =
                    vm.getAttribute(
                        ThermostatParamId.PARAM_ID_TH_TRG_TEMP_RANGE_DOWN,
                        (lowerValue * 10).toInt()
                    )
                val tbAttrUpper: TBAttribute =
                    vm.getAttribute(
                        ThermostatParamId.PARAM_ID_TH_TRG_TEMP_RANGE_UP,
                        upperValueMulti
                    )
                tbAttrList.add(tbAttrLower)
                tbAttrList.add(tbAttrUpper)
                // Both attributes go out together in one list, lower first. The screen then closes
                // without waiting for a device reply.
                vm.sendDataPoints(tbAttrList)
                finish()
            }
        }
    }
}
