/*
 * Holds the string keys for thermostat, boiler, sensor and system parameters. Each key's text is
 * identical to its own name, so a key spelled anywhere else matches the constant exactly. All keys
 * live in one companion object and are read as ThermostatParamId.NAME without creating an
 * instance. Every entry is declared var, so any code can reassign one at runtime, and every later
 * reader then sees the new text.
 */
package com.velrivik.devicedetail.constant

/**
 * The class body holds nothing itself; all data sits in the companion object.
 */
class ThermostatParamId {
    /**
     * Entries are initialized once, in declaration order, and none refers to another, so
     * reordering them changes no value.
     */
    companion object {
        //当前房间温度
        var PARAM_ID_TH_CUR_ROOM_TEMP = "PARAM_ID_TH_CUR_ROOM_TEMP"

        //目标房间温度
        var PARAM_ID_TH_TRG_ROOM_TEMP = "PARAM_ID_TH_TRG_ROOM_TEMP"

        //手动模式目标温度
        var PARAM_ID_TH_TRG_TEMP_MAN = "PARAM_ID_TH_TRG_TEMP_MAN"

        //假期时间
        var PARAM_ID_TH_HOLIDAY = "PARAM_ID_TH_HOLIDAY"

        //本地编程
        var PARAM_ID_TH_ROOM_PROG_DAY_0 = "PARAM_ID_TH_ROOM_PROG_DAY_0"
        /**
         * The day keys run from 0 to 6, seven in all, and differ only in the trailing digit; for
         * example, day 3 is "PARAM_ID_TH_ROOM_PROG_DAY_" followed by "3".
         */
        var PARAM_ID_TH_ROOM_PROG_DAY_1 = "PARAM_ID_TH_ROOM_PROG_DAY_1"
        var PARAM_ID_TH_ROOM_PROG_DAY_2 = "PARAM_ID_TH_ROOM_PROG_DAY_2"
        var PARAM_ID_TH_ROOM_PROG_DAY_3 = "PARAM_ID_TH_ROOM_PROG_DAY_3"
        var PARAM_ID_TH_ROOM_PROG_DAY_4 = "PARAM_ID_TH_ROOM_PROG_DAY_4"
        var PARAM_ID_TH_ROOM_PROG_DAY_5 = "PARAM_ID_TH_ROOM_PROG_DAY_5"
        var PARAM_ID_TH_ROOM_PROG_DAY_6 = "PARAM_ID_TH_ROOM_PROG_DAY_6"

        //工作模式
        var PARAM_ID_TH_WORK_MODE = "PARAM_ID_TH_WORK_MODE"

        //继电器状态
        var PARAM_ID_TH_RELAY_STATE = "PARAM_ID_TH_RELAY_STATE"

        //关机防冻温度
        var PARAM_ID_TH_POWEROFF_FROZE_TEMP = "PARAM_ID_TH_POWEROFF_FROZE_TEMP"

        var PARAM_ID_TH_CH_STATUS = "PARAM_ID_TH_CH_STATUS"

        var PARAM_ID_TH_DELETE_TH_ADDR = "PARAM_ID_TH_DELETE_TH_ADDR"

        /**
         * The SYS, BOILER and SENSOR prefixes are part of the stored text, unlike the TH prefix of
         * most neighbours, so matching must keep the exact prefix.
         */
        var PARAM_ID_SYS_SOFT_VER = "PARAM_ID_SYS_SOFT_VER"
        var PARAM_ID_SYS_DEVICE_MODULE ="PARAM_ID_SYS_DEVICE_MODULE"

        //OpenTherm Settings    ---------------------------------T01H-OT&ZT02S-OT
        //Override ON/OFF
        var PARAM_ID_TH_OVERRIDE_ENABLE = "PARAM_ID_TH_OVERRIDE_ENABLE"

        //Override Temperature
        var PARAM_ID_TH_OVERRIDE_TEMP = "PARAM_ID_TH_OVERRIDE_TEMP"

        //Slave Status
        var PARAM_ID_BOILER_OT_SLAVE_STATUS = "PARAM_ID_BOILER_OT_SLAVE_STATUS"

        //System Settings
        //Timezone
        var PARAM_ID_SYS_ZONE = "PARAM_ID_SYS_ZONE"

        //Control Type
        var PARAM_ID_BOILER_CTRL_TYPE = "PARAM_ID_BOILER_CTRL_TYPE"

        //DST
        var PARAM_ID_SYS_DST_ENABLE = "PARAM_ID_SYS_DST_ENABLE"

        //Outdoor_temperature
        var PARAM_ID_BOILER_OUTDOOR_TEMP = "PARAM_ID_BOILER_OUTDOOR_TEMP"

        //Outside Temperature Compensation
        var PARAM_ID_BOILER_OTC_ENABLE = "PARAM_ID_BOILER_OTC_ENABLE"

        //CH Calculate Mode
        var PARAM_ID_TH_CH_CALCULATE = "PARAM_ID_TH_CH_CALCULATE"

        //Boiler Curve Calculator
        var PARAM_ID_TH_CLIMATE_CURVE = "PARAM_ID_TH_CLIMATE_CURVE"

        //Window Status
        var PARAM_ID_TH_WINDOW_OPEN_STAT = "PARAM_ID_TH_WINDOW_OPEN_STAT"

        //Window Option
        var PARAM_ID_TH_WINDOW_OPEN_OPT = "PARAM_ID_TH_WINDOW_OPEN_OPT"

        //电池状态
        var PARAM_ID_SYS_BATTERY_STATUS = "PARAM_ID_SYS_BATTERY_STATUS"

        //锁定键盘
        var PARAM_ID_SYS_KEY_LOCK_STATUS = "PARAM_ID_SYS_KEY_LOCK_STATUS"

        //BOOST
        var PARAM_ID_TH_BOOST_TIME_CNT = "PARAM_ID_TH_BOOST_TIME_CNT"
        /**
         * The three BOOST keys are separate strings; reading one gives no value for the other two.
         */
        var PARAM_ID_TH_BOOST_TEMP = "PARAM_ID_TH_BOOST_TEMP"
        var PARAM_ID_TH_BOOST_ENABLE = "PARAM_ID_TH_BOOST_ENABLE"

        //温度回差
        var PARAM_ID_TH_TRG_TEMP_RANGE_UP = "PARAM_ID_TH_TRG_TEMP_RANGE_UP"
        /**
         * This key pairs with the UP key above, and the two differ only in their final word.
         */
        var PARAM_ID_TH_TRG_TEMP_RANGE_DOWN = "PARAM_ID_TH_TRG_TEMP_RANGE_DOWN"

        //抗冻温度
        var PARAM_ID_TH_ANTI_FROZE_TEMP = "PARAM_ID_TH_ANTI_FROZE_TEMP"

        //舒适温度
        var PARAM_ID_TH_CFT_TEMP = "PARAM_ID_TH_CFT_TEMP"

        //ECO温度
        var PARAM_ID_TH_ECO_TEMP = "PARAM_ID_TH_ECO_TEMP"

        //SENSOR
        var PARAM_ID_SENSOR_TYPE = "PARAM_ID_SENSOR_TYPE"

        //T02H系统类型
        var PARAM_ID_TH_SYSTEM_TYPE = "PARAM_ID_TH_SYSTEM_TYPE"
        /**
         * These two keys share the comment for the key above but are independent strings with
         * their own values.
         */
        var PARAM_ID_TH_HC_MODE = "PARAM_ID_TH_HC_MODE"
        var PARAM_ID_TH_FAN_MODE = "PARAM_ID_TH_FAN_MODE"

        //制热/制冷状态目标温度
        var PARAM_ID_TH_TRG_TEMP_HEAT = "PARAM_ID_TH_TRG_TEMP_HEAT"
        /**
         * The HEAT and COOL target keys differ only in their last word; a lookup must pick the one
         * matching the current case.
         */
        var PARAM_ID_TH_TRG_TEMP_COOL = "PARAM_ID_TH_TRG_TEMP_COOL"


        //加湿器设定
        var PARAM_ID_TH_HUM_SET = "PARAM_ID_TH_HUM_SET"
        /**
         * Each SET key here is followed by a LEFT key with the same stem, and the two are distinct
         * strings.
         */
        var PARAM_ID_TH_HUM_LEFT = "PARAM_ID_TH_HUM_LEFT"
        //加湿器灵敏度
        var PARAM_ID_TH_HUM_ACC = "PARAM_ID_TH_HUM_ACC"

        //除湿器设定
        var PARAM_ID_TH_DEHUM_SET = "PARAM_ID_TH_DEHUM_SET"
        /**
         * The DEHUM keys follow the same SET, LEFT and ACC pattern as the HUM keys above.
         */
        var PARAM_ID_TH_DEHUM_LEFT = "PARAM_ID_TH_DEHUM_LEFT"
        //除湿器湿度灵敏度
        var PARAM_ID_TH_DEHUM_ACC = "PARAM_ID_TH_DEHUM_ACC"

        //通风机设定
        var PARAM_ID_TH_VF_SET = "PARAM_ID_TH_VF_SET"
        var PARAM_ID_TH_VF_LEFT = "PARAM_ID_TH_VF_LEFT"

        //空闲屏幕状态
        var PARAM_ID_TH_IDLE_SCREEN_STYLE = "PARAM_ID_TH_IDLE_SCREEN_STYLE"

        /**
         * The comments at the ends of these lines play the same role as the comment lines above
         * other groups.
         */
        var PARAM_ID_TH_HUM_ENABLE = "PARAM_ID_TH_HUM_ENABLE"      //加湿器使能
        var PARAM_ID_TH_DEHUM_ENABLE = "PARAM_ID_TH_DEHUM_ENABLE"  //除湿使能
        var PARAM_ID_TH_ROOM_HUM = "PARAM_ID_TH_ROOM_HUM"          //当前室内湿度
        var PARAM_ID_TH_TRG_HUM = "PARAM_ID_TH_TRG_HUM"            //目标室内湿度
        var PARAM_ID_TH_OVERRIDE_HEAT = "PARAM_ID_TH_OVERRIDE_HEAT"    //制热时手动模式设定的目标温度
        var PARAM_ID_TH_OVERRIDE_COOL = "PARAM_ID_TH_OVERRIDE_COOL"    //制冷时手动模式设定的目标温度

        var PARAM_ID_TH_TEMP_UNIT = "PARAM_ID_TH_TEMP_UNIT"

        /**
         * In this pair, LEFT comes before SET, the reverse of the groups above; order has no
         * effect on the values.
         */
        var PARAM_ID_TH_AF_LEFT = "PARAM_ID_TH_AF_LEFT"
        var PARAM_ID_TH_AF_SET = "PARAM_ID_TH_AF_SET"

        //每日编程名称
        var PARAM_ID_TH_PROG_NAME_DAY_0 = "PARAM_ID_TH_PROG_NAME_DAY_0"
        /**
         * These name keys parallel the ROOM_PROG_DAY keys for days 0 to 6 but use PROG_NAME in
         * their text, so the two sets never collide.
         */
        var PARAM_ID_TH_PROG_NAME_DAY_1 = "PARAM_ID_TH_PROG_NAME_DAY_1"
        var PARAM_ID_TH_PROG_NAME_DAY_2 = "PARAM_ID_TH_PROG_NAME_DAY_2"
        var PARAM_ID_TH_PROG_NAME_DAY_3 = "PARAM_ID_TH_PROG_NAME_DAY_3"
        var PARAM_ID_TH_PROG_NAME_DAY_4 = "PARAM_ID_TH_PROG_NAME_DAY_4"
        var PARAM_ID_TH_PROG_NAME_DAY_5 = "PARAM_ID_TH_PROG_NAME_DAY_5"
        var PARAM_ID_TH_PROG_NAME_DAY_6 = "PARAM_ID_TH_PROG_NAME_DAY_6"
    }
}
