/*
 * Holds gateway parameter keys as companion-object properties, each string spelled exactly like
 * its own property name, plus two integer relay-state codes beside the relay-state key. Every
 * entry is declared var, not val or const, so any caller can reassign it at runtime and all later
 * readers then see the new value.
 */
package com.velrivik.devicedetail.constant

/**
 * The class has no members of its own; everything lives in the companion, so Kotlin code reads
 * GatewayParamId.NAME without an instance.
 */
class GatewayParamId {
    companion object{
        // 设备当前温度
        var PARAM_ID_BOILER_CH_CUR_TEMP = "PARAM_ID_BOILER_CH_CUR_TEMP"
        // 设备目标温度
        var PARAM_ID_BOILER_CH_TRG_TEMP = "PARAM_ID_BOILER_CH_TRG_TEMP"
        // 设备目标温度范围上限
        var PARAM_ID_BOILER_CH_SET_RANGE_UP = "PARAM_ID_BOILER_CH_SET_RANGE_UP"
        // 设备目标温度范围下限
        var PARAM_ID_BOILER_CH_SET_RANGE_DOWN = "PARAM_ID_BOILER_CH_SET_RANGE_DOWN"
        //当前热水温度
        var PARAM_ID_BOILER_DHW_CUR_TEMP = "PARAM_ID_BOILER_DHW_CUR_TEMP"
        //目标热水温度
        var PARAM_ID_BOILER_DHW_TRG_TEMP = "PARAM_ID_BOILER_DHW_TRG_TEMP"
        //热水温度范围上限
        var PARAM_ID_BOILER_DHW_SET_RANGE_UP = "PARAM_ID_BOILER_DHW_SET_RANGE_UP"
        //热水温度范围下限
        var PARAM_ID_BOILER_DHW_SET_RANGE_DOWN = "PARAM_ID_BOILER_DHW_SET_RANGE_DOWN"
        // 采暖最大温度
        var PARAM_ID_BOILER_CH_MAX_SETPOINT = "PARAM_ID_BOILER_CH_MAX_SETPOINT"
        // 错误代号
        var PARAM_ID_BOILER_FAULT_CODE = "PARAM_ID_BOILER_FAULT_CODE"
        // 室外温度
        var PARAM_ID_BOILER_OUTDOOR_TEMP = "PARAM_ID_BOILER_OUTDOOR_TEMP"
        // 运行模式
        var PARAM_ID_BOILER_CTRL_TYPE = "PARAM_ID_BOILER_CTRL_TYPE"
        // 房间温度传感器是否启用
        var PARAM_ID_BOILER_IS_ROOM_SENSOR_ENABLE = "PARAM_ID_BOILER_IS_ROOM_SENSOR_ENABLE"
        // OT是否连接
        var PARAM_ID_BOILER_IS_OT_CONNECTED = "PARAM_ID_BOILER_IS_OT_CONNECTED"
        // 防冻开关
        var PARAM_ID_BOILER_WARM_SWITCH = "PARAM_ID_BOILER_WARM_SWITCH"
        // 继电器状态
        var PARAM_ID_BOILER_RELAY_STATE = "PARAM_ID_BOILER_RELAY_STATE"
        // 继电器状态开
        var PARAM_ID_BOILER_RELAY_STATE_ON = 0x02
        // 继电器状态关
        var PARAM_ID_BOILER_RELAY_STATE_OFF = 0x01
        //水压
        var PARAM_ID_BOILER_WATER_PRESSURE = "PARAM_ID_BOILER_WATER_PRESSURE"
        //设定工作功率
        var PARAM_ID_BOILER_CH_SET = "PARAM_ID_BOILER_CH_SET"
        //设定工作频率
        var PARAM_ID_BOILER_WATER_RATE = "PARAM_ID_BOILER_WATER_RATE"
        //火焰时间
        var PARAM_ID_BOILER_FLAM_TIME = "PARAM_ID_BOILER_FLAM_TIME"
        //调制百分比
        var PARAM_ID_BOILER_PWM_OUT = "PARAM_ID_BOILER_PWM_OUT"
        //OTC基本开关
        var PARAM_ID_BOILER_OTC_ENABLE = "PARAM_ID_BOILER_OTC_ENABLE"
        // 删除体感器id
        var PARAM_ID_TH_DELETE_TH_ADDR = "PARAM_ID_TH_DELETE_TH_ADDR"
        // OT从机状态
        var PARAM_ID_BOILER_OT_SLAVE_STATUS = "PARAM_ID_BOILER_OT_SLAVE_STATUS"
        // 夏令时，时区 设置开关
        var PARAM_ID_SYS_DST_ENABLE = "PARAM_ID_SYS_DST_ENABLE"

        //设备工作模式
        var SYS_WORK_MODE = "SYS_WORK_MODE"

        @JvmStatic
        var  PARAM_ID_BOILER_DHW_PRO_0 = "PARAM_ID_BOILER_DHW_PRO_0"
        @JvmStatic
        var   PARAM_ID_BOILER_DHW_PRO_1 = "PARAM_ID_BOILER_DHW_PRO_1"
        @JvmStatic
        var   PARAM_ID_BOILER_DHW_PRO_2 = "PARAM_ID_BOILER_DHW_PRO_2"
        @JvmStatic
        var   PARAM_ID_BOILER_DHW_PRO_3 = "PARAM_ID_BOILER_DHW_PRO_3"
        @JvmStatic
        var   PARAM_ID_BOILER_DHW_PRO_4 = "PARAM_ID_BOILER_DHW_PRO_4"
        @JvmStatic
        var   PARAM_ID_BOILER_DHW_PRO_5 = "PARAM_ID_BOILER_DHW_PRO_5"
        @JvmStatic
        var   PARAM_ID_BOILER_DHW_PRO_6 = "PARAM_ID_BOILER_DHW_PRO_6"
        //hwc ptc
        var PARAM_ID_BOILER_DHW_PRO_EN="PARAM_ID_BOILER_DHW_PRO_EN"
        //清除故障
        var RESET_FAULT="RESET_FAULT"
        //wifi信号强度
        var PARAM_ID_SYS_WIFI_SIGNAL="PARAM_ID_SYS_WIFI_SIGNAL"
    }
}
