/*
 * Edits a thermostat's boost settings. The entity passed in the intent sets up the switch, a 5-35
 * degree temperature seek bar and a four-step duration picker, and confirm sends the result
 * through the view model. initData must run first: it fills the lateinit entity and device id and
 * calls vm.init, and only then does updateUi read the entity. Moving a slider only rewrites its
 * value label. Confirm parses those label texts back into numbers, so the labels hold the state
 * that gets sent. tempToProgress and progressToTemp convert between the 0-100 seek bar scale and
 * degrees in both directions.
 */
package com.velrivik.devicedetail.ui

import android.text.TextUtils
import android.view.View
import com.velrivik.base.BaseActivity
import com.velrivik.base.view.coustomseekbar.VerticalSeekBar
import com.velrivik.devicedetail.R
import com.velrivik.devicedetail.constant.ThermostatParamId
import com.velrivik.devicedetail.entity.ThermostatEntity
import com.velrivik.devicedetail.vm.Thermostat623VM
import com.velrivik.lib.itv.TBAttribute
import kotlinx.android.synthetic.main.activity_boost_setting.*

class ActivityBoostSetting : BaseActivity<Thermostat623VM>() {

    // Boost durations in hours. Their positions are the step picker's indices, and confirm
    // multiplies the chosen text by 3600.
    private var mTimeArray : List<String> = listOf("0.5","1","2","3")
    private var mCurrentTimeStep:Int = mTimeArray.indexOf("0.5") //0.5 index = 0
    private var mCurrentTime = mTimeArray[mCurrentTimeStep]
    private var mCurrentTemp = "21"
    // Computed at construction from the default, so "21" gives (21-5)/30*100 = 53.3, truncated to
    // 53.
    private var mTempProgress = tempToProgress(mCurrentTemp)

    private lateinit var mEntity : ThermostatEntity
    private lateinit var mDeviceId:String

    override fun getCenterLayoutId(): Int {
        return R.layout.activity_boost_setting
    }

    override fun initData() {
        (intent.extras?.getSerializable("entity")?:throw NullPointerException("null cannot be cast to non-null type com.velrivik.devicedetail.entity.ThermostatEntity")).apply {
            mEntity = this as ThermostatEntity
        }

        mDeviceId = intent.extras?.getString("deviceId")?:""
        vm.init(this,mDeviceId, mEntity)
        updateUi(mEntity)
    }

    private fun updateUi(entity: ThermostatEntity ) {
        // A stored boost time that is not in mTimeArray still replaces the label text, but the
        // step index keeps its previous value.
        if(!TextUtils.isEmpty(mEntity.boostTime)){
             mCurrentTime = mEntity.boostTime?:""

            val index = mTimeArray.indexOf(mCurrentTime)
            if(index>=0)
                mCurrentTimeStep = index
        }

        if(!TextUtils.isEmpty(mEntity.boostTemp)){
            mCurrentTemp = mEntity.boostTemp?:""
            mTempProgress = tempToProgress(mCurrentTemp)
        }

        v_switch_boost.setChecked(entity.boostEnable)
        v_tv_boost_temp_value.text = mCurrentTemp
        //温度0-100 5-35
        v_seekBar_boost_temp.progress = mTempProgress
        //时间
        //初始值:0.5h
        v_tv_boost_time_value.text = mCurrentTime
        // The step view counts from 1 while the list counts from 0, so index 0 ("0.5") is shown as
        // step 1.
        v_seekbar_step_view.setCurrentStep( mCurrentTimeStep + 1)
    }

    override fun initUi() {
        mTitleBar.setTitleText(getString(R.string.thermostat_boost_setting))
    }

    override fun initLiveData() {
        v_btn_boost_cancel.setOnClickListener(this)
        v_btn_boost_confirm.setOnClickListener(this)
        v_seekbar_step_view.setOnProgressListener{
            // Converts back to a 0-based index, so step 3 selects "2" hours.
            mCurrentTimeStep = it - 1
            if(mTimeArray.size>mCurrentTimeStep){
                v_tv_boost_time_value.text = mTimeArray[mCurrentTimeStep]
            }
        }
        v_seekBar_boost_temp.setProgressListener(object :VerticalSeekBar.ProgressChangeListener{
            override fun startChange(seekBar: VerticalSeekBar) {

            }

            override fun onChange(seekBar: VerticalSeekBar, progress: Int) {
                v_tv_boost_temp_value.text = progressToTemp(progress)
            }

            override fun stopChange(seekBar: VerticalSeekBar, progress: Int) {

            }
        })
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when(v.id){
            R.id.v_btn_boost_cancel ->{
                finish()
            }
            R.id.v_btn_boost_confirm ->{
                if(v_switch_boost.isChecked){
                    // Values are read back from the labels: "0.5" hours becomes 1800 seconds and
                    // "21.0" degrees becomes 210 in tenths.
                    val attrTime = v_tv_boost_time_value.text.toString().toFloat() * 3600
                    val attrTemp = v_tv_boost_temp_value.text.toString().toFloat()*10
                    val sendList = ArrayList<TBAttribute>()
                    // Enable, time and temperature are sent together in one call, while turning
                    // boost off sends only the enable flag as 0.
                    val boost = vm.getAttribute(  ThermostatParamId.PARAM_ID_TH_BOOST_ENABLE ,1)
                    val time = vm.getAttribute(  ThermostatParamId.PARAM_ID_TH_BOOST_TIME_CNT ,attrTime.toInt())
                    val temp = vm.getAttribute(  ThermostatParamId.PARAM_ID_TH_BOOST_TEMP ,attrTemp.toInt())

                    sendList.add(boost)
                    sendList.add(time)
                    sendList.add(temp)

                    vm.sendDataPoints(sendList)
                }else{
                    vm.sendDataPoint(ThermostatParamId.PARAM_ID_TH_BOOST_ENABLE,0)
                }
            }
            else ->{}
        }
    }

    // maps progress 0-100 to a temperature of 5-35, in steps of 0.5
    fun progressToTemp(progress :Int):String{
        // Rounds to one decimal first: progress 53 gives 53/100*30 = 15.9, so temp is 20.9.
        var temp = Math.round(progress / 100f * 30 * (10.0f)) / (10.0f)+5 //四舍五入 单位0.1
        // lower and upper are the 0.5 steps on either side of temp; for 20.9 they are 20.5 and
        // 21.0.
        val  lower = 5 + ((temp-5)/0.5f).toInt() * 0.5f
        val  upper = 5 + (((temp-5)/0.5f).toInt()+1) * 0.5f

        // snap to the nearest 0.5 step
        when{
            // 20.9 is 0.1 from 21.0 and 0.4 from 20.5, so it snaps to 21.0; a tie picks lower.
            Math.abs(lower - temp) > Math.abs(upper - temp) ->{
                temp = upper
            }
            else ->{
                temp = lower
            }
        }

        return temp.toString()
    }

    // maps a temperature of 5-35 to progress 0-100
    private fun tempToProgress(temp :String):Int{
        // Truncates rather than rounds, and clamps temperatures outside 5-35 into 0-100;
        // non-numeric text throws from toFloat.
        val p = ((temp.toFloat() - 5) / 30 * 100 ).toInt()

        val progress = when{
            p < 0-> 0
            p > 100-> 100
            else -> p
        }
        return progress
    }
}
