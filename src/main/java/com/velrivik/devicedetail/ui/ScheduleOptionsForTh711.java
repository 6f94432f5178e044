/*
 * Drives one expandable period row of a TH711 schedule editor, with wheels for the period name, a
 * 12-hour end time with AM/PM, and heat and cool temperatures. The constructor fills the wheel
 * data lists once. init then sets the end-time bounds, loads the chosen period from the entity
 * list, styles the wheels, attaches adapters and wires the listeners. Any wheel change runs
 * whenSelectedTime, which clamps the end time, snaps the wheels back to it, refreshes the summary
 * texts and reports the values through SelectTimeTemListener. updatePeriodsForOuter lets the owner
 * raise this row's earliest end time from the previous period's end.
 */
package com.velrivik.devicedetail.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.velrivik.devicedetail.R;
import com.velrivik.devicedetail.entity.Th711PeriodEntity;
import com.velrivik.devicedetail.utils.DataFactory;
import com.velrivik.viewlib.pickerview.adapter.ArrayWheelAdapter;
import com.velrivik.viewlib.pickerview.lib.WheelView;
import com.velrivik.viewlib.pickerview.listener.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc : 快速编程 TH711显示的
 */
public class ScheduleOptionsForTh711 {
    /**
     * Style selectors passed to initWheelView; they only choose gravity, padding and label
     * settings.
     */
    private final int TYPE_PERIOD_NAME = 1;
    private final int TYPE_END_HOUR = 2;
    private final int TYPE_END_MINUTE = 3;
    private final int TYPE_AM_PM = 4;
    private final int TYPE_HEAT_TEMP = 5;
    private final int TYPE_COOL_TEMP = 6;

    private Context context;
    private Options2ViewHolder holder;

    /**
     * Period positions 0 to 5, matched against the index given to init and initLimitValue.
     */
    public static final int P1 = 0;
    public static final int P2 = 1;
    public static final int P3 = 2;
    public static final int P4 = 3;
    public static final int P5 = 4;
    public static final int P6 = 5;

    /**
     * These indices mirror the wheel positions, and the hour index is kept in 12-hour form once
     * transferHourIndex24To12 has run.
     */
    private int currentNameIndex;//名称pickerview指针
    private int currentEndHourIndex;//结束时间小时pickerview指针
    private int currentEndMinuteIndex;//结束时间分钟pickerview指针
    private int currentAmPmIndex;//结束时间am/pm
    /**
     * Bounds and current value in the encoded end-time unit (24-hour hour times 10 plus the
     * minute's tens digit); whenSelectedTime clamps into [minEndTime, maxEndTime].
     */
    private int minEndTime = 0;
    private int maxEndTime = 0;
    private int currEndTime = 0;//结束时间
    private int currentHeatTempIndex;//制热温度pickerview指针
    private int currentCoolTempIndex;//制冷温度pickerview指针

    /**
     * Each period's fixed floor is its own index and its ceiling is 230 plus that index, so P1 may
     * end no later than 230 (23:00) and P6 no later than 235 (23:50).
     */
    private static final int MIN_P1_END_TIME = 0;
    private static final int MIN_P2_END_TIME = 1;
    private static final int MIN_P3_END_TIME = 2;
    private static final int MIN_P4_END_TIME = 3;
    private static final int MIN_P5_END_TIME = 4;
    private static final int MIN_P6_END_TIME = 5;
    private static final int MAX_P1_END_TIME = 230;
    private static final int MAX_P2_END_TIME = 231;
    private static final int MAX_P3_END_TIME = 232;
    private static final int MAX_P4_END_TIME = 233;
    private static final int MAX_P5_END_TIME = 234;
    private static final int MAX_P6_END_TIME = 235;

    /**
     * Filled once in the constructor; the wheel adapters created in init wrap these lists, and the
     * selection code reads values back by wheel position.
     */
    private List<String> periodNameList = new ArrayList<>();
    private List<String> endHourList = new ArrayList<>();
    private List<String> endMinuteList = new ArrayList<>();
    private List<String> amPmList = new ArrayList<>();
    private List<String> heatTemList = new ArrayList<>();
    private List<String> coolTemList = new ArrayList<>();

    private SelectTimeTemListener selectTimeTemListener;

    /**
     * isF picks the Fahrenheit or Celsius range, and the heat and cool wheels each get their own
     * list holding the same values.
     */
    public ScheduleOptionsForTh711(Context context, boolean isF, View view) {
        this.context = context;
        holder = new Options2ViewHolder(view);
        periodNameList.addAll(DataFactory.getNameList());
        endHourList.addAll(DataFactory.getHour12List());
        endMinuteList.addAll(DataFactory.getStep10MinuteList());
        amPmList.addAll(DataFactory.getAmPmList());
        heatTemList.addAll(getTempValueList(isF));
        coolTemList.addAll(getTempValueList(isF));
    }

    /**
     * Order matters here: initLimitValue must run before updatePeriod, because updateTime can
     * raise minEndTime from the previous period's end, and calling initLimitValue afterwards would
     * put it back to the fixed floor.
     */
    public void init(List<Th711PeriodEntity> periodEntityList, int index, SelectTimeTemListener listener) {
        this.selectTimeTemListener = listener;
        initLimitValue(index);
        updatePeriod(periodEntityList, index);
        initWheelView(holder.wvPeriodName, TYPE_PERIOD_NAME, currentNameIndex);
        initWheelView(holder.wvEndHour, TYPE_END_HOUR, currentEndHourIndex);
        initWheelView(holder.wvEndMinute, TYPE_END_MINUTE, currentEndMinuteIndex);
        initWheelView(holder.wvAmPm, TYPE_AM_PM, currentAmPmIndex);
        initWheelView(holder.wvHeatTemp, TYPE_HEAT_TEMP, currentHeatTempIndex);
        initWheelView(holder.wvCoolTemp, TYPE_COOL_TEMP, currentCoolTempIndex);
        holder.wvPeriodName.setAdapter(new ArrayWheelAdapter<>(periodNameList));
        holder.wvEndHour.setAdapter(new ArrayWheelAdapter<>(endHourList));
        holder.wvEndMinute.setAdapter(new ArrayWheelAdapter<>(endMinuteList));
        holder.wvAmPm.setAdapter(new ArrayWheelAdapter<>(amPmList));
        holder.wvHeatTemp.setAdapter(new ArrayWheelAdapter<>(heatTemList));
        holder.wvCoolTemp.setAdapter(new ArrayWheelAdapter<>(coolTemList));
        // Tapping the header reports the toggled state to the listener but only collapses locally;
        // expanding is left to whoever handles onClickParentItem.
        holder.clParentItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The child panel being visible means this tap is a collapse, so expand is false.
                boolean expand = holder.clChildItem.getVisibility() != View.VISIBLE;
                if (selectTimeTemListener != null) {
                    selectTimeTemListener.onClickParentItem(expand);
                }
                if (!expand) {
                    childSwitch(false);
                }
            }
        });
        initListener();
    }

    /**
     * @param index period编号
     */
    private void initLimitValue(int index) {
        // An index outside P1 to P6 matches no case and leaves the previous bounds in place.
        // Example: P3 gives minEndTime 2 and maxEndTime 232.
        switch (index) {
            case P1:
                minEndTime = MIN_P1_END_TIME;
                maxEndTime = MAX_P1_END_TIME;
                break;
            case P2:
                minEndTime = MIN_P2_END_TIME;
                maxEndTime = MAX_P2_END_TIME;
                break;
            case P3:
                minEndTime = MIN_P3_END_TIME;
                maxEndTime = MAX_P3_END_TIME;
                break;
            case P4:
                minEndTime = MIN_P4_END_TIME;
                maxEndTime = MAX_P4_END_TIME;
                break;
            case P5:
                minEndTime = MIN_P5_END_TIME;
                maxEndTime = MAX_P5_END_TIME;
                break;
            case P6:
                minEndTime = MIN_P6_END_TIME;
                maxEndTime = MAX_P6_END_TIME;
                break;
        }
    }

    /**
     * 此方法用于设置子项目的展开与收缩
     *
     * @param isExpand
     *         true:展开,false:收缩
     */
    public void childSwitch(boolean isExpand) {
        // Expanding always applies, but collapsing only happens while the expand icon is selected,
        // so collapsing an already collapsed row changes nothing.
        if (isExpand || holder.ivExpand.isSelected()) {
            holder.clChildItem.setVisibility(isExpand ? View.VISIBLE : View.GONE);
            holder.ivExpand.setSelected(isExpand);
            holder.clParentItem.setSelected(isExpand);
        }
    }

    /**
     * @param wv              the WheelView
     * @param type            时段名(1) 小时(2) 分钟(3) AM/PM(4) 制热温度(5) 制冷温度(6)
     * @param index           index
     */
    private void initWheelView(WheelView wv, int type, int index) {
        // Colors are looked up from resources on every call and shared by all wheel types:
        // divider, unselected text and centre text.
        final int color585e62 = context.getResources().getColor(R.color.color_divider_line_585e62);
        final int color9b9b9b = context.getResources().getColor(R.color.color_text_wheel_unselected);
        final int color9f505f = context.getResources().getColor(R.color.color_text_garnet);
        int gravity = Gravity.CENTER;
        // Only the hour wheel gets a centre label ":" so that it reads as hour:minute next to the
        // minute wheel. Every branch turns cyclic scrolling off.
        if (type == TYPE_PERIOD_NAME || type == TYPE_COOL_TEMP) {
            gravity = Gravity.LEFT;
            wv.setGravity(gravity);
            wv.setGravityLeftPadding(5);
            wv.setCyclic(false);
        } else if (type == TYPE_HEAT_TEMP) {
            gravity = Gravity.LEFT;
            wv.setGravity(gravity);
            wv.setGravityLeftPadding(15);
            wv.setCyclic(false);
        } else if (type == TYPE_END_HOUR) {
            gravity = Gravity.RIGHT;
            wv.setGravity(gravity);
            wv.isCenterLabel(true);
            wv.setCenterLabelConfig(2, "0");
            wv.setLabel(":");
            wv.setLabelPadding(5);
            wv.setCyclic(false);
        } else if (type == TYPE_END_MINUTE) {
            gravity = Gravity.LEFT;
            wv.setGravity(gravity);
            wv.setGravityLeftPadding(5);
            wv.setCyclic(false);
        } else if (type == TYPE_AM_PM) {
            gravity = Gravity.LEFT;
            wv.setGravity(gravity);
            wv.setCyclic(false);
        } else {
            gravity = Gravity.CENTER;
            wv.setGravity(gravity);
            wv.setCyclic(false);
        }
        // The settings after the branch apply to every type: the starting position, bold centre
        // text, size 16, five visible items and the colors.
        wv.setCurrentItem(index);
        wv.setCenterTextBold(true);
        wv.setTextSize(16);
        wv.setItemsVisible(5);
        wv.setLineSpacingMultiplier(1.8f);
        wv.setDividerColor(color585e62);
        wv.setTextColorCenter(color9f505f);
        wv.setTextColorOut(color9b9b9b);
    }

    private void initListener() {
        // All six wheels share one handler, so any change recomputes and reports the whole period,
        // with isTimeOvered false.
        holder.wvPeriodName.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                whenSelectedTime(false);
            }
        });
        holder.wvEndHour.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                whenSelectedTime(false);
            }
        });
        holder.wvEndMinute.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                whenSelectedTime(false);
            }
        });
        holder.wvAmPm.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                whenSelectedTime(false);
            }
        });
        holder.wvHeatTemp.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                whenSelectedTime(false);
            }
        });
        holder.wvCoolTemp.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                whenSelectedTime(false);
            }
        });
    }

    /**
     * Reads all six wheels, rebuilds the period's values, writes the clamped time back onto the
     * wheels, and notifies the listener. isTimeOvered is only passed through to the listener.
     */
    private void whenSelectedTime(boolean isTimeOvered) {
        currentNameIndex = holder.wvPeriodName.getCurrentItem();
        String name = periodNameList.get(currentNameIndex);
        holder.tvPmName.setText(name);
        String selectEndHour = endHourList.get(holder.wvEndHour.getCurrentItem());
        String selectEndMinute = endMinuteList.get(holder.wvEndMinute.getCurrentItem());
        // End times are encoded as 24-hour hour * 10 plus the minute's tens digit, so one unit is
        // ten minutes. Example: hour "03" and minute "20" with currentAmPmIndex 1 give (3 + 12) *
        // 10 + 2 = 152, i.e. 15:20. The AM/PM half comes from the AM/PM wheel's position.
        currentAmPmIndex = holder.wvAmPm.getCurrentItem();
        // Example with P1 bounds 0 to 230: picking 11, 50 and PM gives (11 + 12) * 10 + 5 = 235,
        // which is above 230, so it clamps to 230.
        currEndTime = (Integer.valueOf(selectEndHour) + currentAmPmIndex * 12) * 10 + (Integer.valueOf(selectEndMinute)) / 10;
        if (currEndTime < minEndTime) {
            currEndTime = minEndTime;
        }
        if (currEndTime > maxEndTime) {
            currEndTime = maxEndTime;
        }
        // Decodes the clamped value back into wheel positions. 230 gives hour 23 and minute 0,
        // which the next call folds to hour position 11 with PM. Hour value and hour position are
        // treated as the same number here.
        currentEndHourIndex = currEndTime / 10;
        currentEndMinuteIndex = currEndTime % 10;
        transferHourIndex24To12();
        // Writing the positions back makes the wheels jump to the clamped time when a pick fell
        // outside the bounds.
        holder.wvEndHour.setCurrentItem(currentEndHourIndex);
        holder.wvEndMinute.setCurrentItem(currentEndMinuteIndex);
        holder.wvAmPm.setCurrentItem(currentAmPmIndex);
        String time = endHourList.get(currentEndHourIndex) + ":" + endMinuteList.get(currentEndMinuteIndex);
        holder.tvEndTime.setText(time + (currentAmPmIndex == 1 ? "pm" : "am"));

        // Temperatures are passed on as ints parsed from the selected list strings, so the list
        // entries must be plain integers.
        String heatTemp = heatTemList.get(holder.wvHeatTemp.getCurrentItem());
        String coolTemp = coolTemList.get(holder.wvCoolTemp.getCurrentItem());
        holder.tvHeatValue.setText(String.format(context.getString(R.string.th711_schedule_heat_temp_f), heatTemp));
        holder.tvCoolValue.setText(String.format(context.getString(R.string.th711_schedule_cool_temp_f), coolTemp));
        if (selectTimeTemListener != null) {
            selectTimeTemListener.onSelectBookTimeTem(name, currEndTime, Integer.valueOf(heatTemp),
                    Integer.valueOf(coolTemp), isTimeOvered);
        }
    }

    /**
     * @param periodEntityList p1-p6实体类
     * @param periodIndex      periodIndex
     */
    public synchronized void updatePeriod(List<Th711PeriodEntity> periodEntityList, int periodIndex) {
        // Loads the stored period into the wheels and summary texts in the order name, time,
        // temperature. It is synchronized, so two calls on this instance cannot interleave.
        updateName(periodEntityList, periodIndex);
        updateTime(periodEntityList, periodIndex);
        updateTemp(periodEntityList, periodIndex);
    }

    private void updateName(List<Th711PeriodEntity> periodEntityList, int periodIndex) {
        Th711PeriodEntity periodEntity = periodEntityList.get(periodIndex);
        // Finds the stored name's position in the name list, so the wheel shows the entity's name.
        currentNameIndex = periodNameList.indexOf(periodEntity.getPmName());
        holder.wvPeriodName.setCurrentItem(currentNameIndex);
        holder.tvPmName.setText(periodEntity.getPmName());
    }

    /**
     * Decodes the stored end time into wheel positions. Example: 93 gives hour 9, minute position
     * 3 and AM, shown as "09:30am".
     */
    private void updateTime(List<Th711PeriodEntity> periodEntityList, int periodIndex) {
        int endTime = periodEntityList.get(periodIndex).getTime();
        currEndTime = endTime;
        String time = "--";
        currentEndHourIndex = 0;
        currentEndMinuteIndex = 0;
        currentAmPmIndex = 0;
        // A negative stored time leaves every position at 0 and shows "--" followed by "am".
        if (endTime >= 0) {
            currentEndHourIndex = endTime / 10;
            currentEndMinuteIndex = endTime % 10;
            transferHourIndex24To12();
            String hour = "" + currentEndHourIndex;
            if (currentEndHourIndex < 10) {
                hour = "0" + currentEndHourIndex;
            }
            endTime = currentEndMinuteIndex * 10;
            String minute = "" + endTime;
            if (endTime < 10) {
                minute = "0" + endTime;
            }
            time = hour + ":" + minute;
            holder.wvEndHour.setCurrentItem(currentEndHourIndex);
            holder.wvEndMinute.setCurrentItem(currentEndMinuteIndex);
            // For periods after the first, the previous period's end time raises this row's
            // earliest allowed end, which may push the current time up. The text is then rebuilt
            // from the wheel lists, because that call can move the positions.
            if (periodIndex > 0) {
                int last = periodEntityList.get(periodIndex - 1).getTime();
                updatePeriodsForOuter(last, false);
                time = endHourList.get(currentEndHourIndex) + ":" + endMinuteList.get(currentEndMinuteIndex);
            }
        }
        holder.wvAmPm.setCurrentItem(currentAmPmIndex);
        holder.tvEndTime.setText(time + (currentAmPmIndex == 1 ? "pm" : "am"));
    }

    private void updateTemp(List<Th711PeriodEntity> periodEntityList, int periodIndex) {
        holder.wvHeatTemp.setVisibility(View.VISIBLE);
        holder.wvCoolTemp.setVisibility(View.VISIBLE);
        updateTemp_Common(periodEntityList, periodIndex);
    }

    /**
     * The wheel index is found as the temperature's offset from the entity's lower limit. Example:
     * heat 70 with tempLower 50 gives index 20. A value above tempUpper lands on the offset of
     * tempUpper, and a value below tempLower leaves the previous index unchanged.
     */
    private void updateTemp_Common(List<Th711PeriodEntity> periodEntityList, int periodIndex) {
        Th711PeriodEntity periodEntity = periodEntityList.get(periodIndex);
        int currHeat = periodEntity.getHeatTemp();
        int currInt = heatTemList.indexOf(String.valueOf(currHeat));
        int currCool = periodEntity.getCoolTemp();
        int currCint = coolTemList.indexOf(String.valueOf(currCool));
        int heatLower = periodEntity.getTempLower();
        int coolUpper = periodEntity.getTempUpper();
        if (currHeat >= heatLower && currHeat <= coolUpper) {
            currentHeatTempIndex = currHeat - heatLower;
        } else if (currHeat > coolUpper) {
            currentHeatTempIndex = coolUpper - heatLower;
        }
        if (currCool >= heatLower && currCool <= coolUpper) {
            currentCoolTempIndex = currCool - heatLower;
        } else if (currCool > coolUpper) {
            currentCoolTempIndex = coolUpper - heatLower;
        }
        holder.wvHeatTemp.setCurrentItem(currentHeatTempIndex);
        holder.wvCoolTemp.setCurrentItem(currentCoolTempIndex);
        // The summary texts show the stored temperatures themselves, even when the wheel position
        // was capped.
        holder.tvHeatValue.setText(String.format(context.getString(R.string.th711_schedule_heat_temp_f), "" + currHeat));
        holder.tvCoolValue.setText(String.format(context.getString(R.string.th711_schedule_cool_temp_f), "" + currCool));
    }

    /**
     * Sets minEndTime just after the previous period's end. With repick true it then re-reports
     * through whenSelectedTime, passing isTimeOvered false only when the current time had to be
     * raised.
     */
    public void updatePeriodsForOuter(int last, boolean repick) {
        boolean isTimeOvered = true;
        int removeRest = last % 10;
        // The minute digit only runs 0 to 5. Example: last 125 (12:50) has rest 5, so the minimum
        // becomes 130 (13:00); last 124 (12:40) gives 125.
        if (removeRest >= 5) {
            minEndTime = last + 10 - 5;
        } else {
            minEndTime = last + 1;
        }
        // Raising the time only repositions the hour and minute wheels. The AM/PM wheel and the
        // texts are updated later, by whenSelectedTime on repick or by updateTime.
        if (currEndTime < minEndTime) {
            isTimeOvered = false;
            currEndTime = minEndTime;
            currentEndHourIndex = currEndTime / 10;
            currentEndMinuteIndex = currEndTime % 10;
            transferHourIndex24To12();
            holder.wvEndHour.setCurrentItem(currentEndHourIndex);
            holder.wvEndMinute.setCurrentItem(currentEndMinuteIndex);
        }
        if (repick) {
            whenSelectedTime(isTimeOvered);
        }
    }

    /**
     * 当时间滚轮改变时，将24小时的制转换为12小时制
     */
    private void transferHourIndex24To12() {
        // Precondition: callers set currentAmPmIndex to the AM value first, because this only ever
        // switches it to PM. Example: position 15 becomes PM with hour position 3, and position 0
        // stays AM with position 0.
        if (currentEndHourIndex > 11) {
            //当时间为11点多时，依然有效为am
            currentAmPmIndex = 1;
        }
        currentEndHourIndex %= 12;
    }

    //温度初始化
    private ArrayList<String> getTempValueList(boolean isF) {
        // Fahrenheit gives the 55 values 41 to 95, and Celsius gives the 31 values 5 to 35, as
        // strings in ascending order, so the list position is the value minus the minimum.
        ArrayList<String> temp = new ArrayList<>();
        if (isF) {
            int maxFTemp = 95;
            int minFTemp = 41;
            for (int i = minFTemp; i <= maxFTemp; i++) {
                temp.add("" + i);
            }
        } else {
            int maxCTemp = 35;
            int minCTemp = 5;
            for (int i = minCTemp; i <= maxCTemp; i++) {
                temp.add("" + i);
            }
        }
        return temp;
    }

    private void updateSwitch(List<Th711PeriodEntity> periodEntityList, int periodIndex) {
    }

    /**
     * 快速编程参数变更通知
     */
    public interface SelectTimeTemListener {
        void onClickParentItem(boolean expand);

        void onSelectBookTimeTem(String name, int time, int heatTemp, int coolTemp, boolean isTimeOvered);

        void onSwitchCheck(boolean isCheck);
    }

    /**
     * Looks up every row view once at construction, so the views must exist in the view passed to
     * the constructor.
     */
    private class Options2ViewHolder {
        private TextView tvPmName, tvEndTime, tvHeatValue, tvCoolValue;
        private ImageView ivExpand;
        private ConstraintLayout clParentItem, clChildItem;
        private WheelView wvPeriodName, wvEndHour, wvEndMinute, wvAmPm, wvHeatTemp, wvCoolTemp;

        Options2ViewHolder(View view) {
            this.tvPmName = view.findViewById(R.id.v_tv_pm_name);
            this.tvEndTime = view.findViewById(R.id.v_tv_end_time);
            this.tvHeatValue = view.findViewById(R.id.v_tv_heat_temp);
            this.tvCoolValue = view.findViewById(R.id.v_tv_cool_temp);
            this.ivExpand = view.findViewById(R.id.v_iv_expand);
            this.clParentItem = view.findViewById(R.id.v_cl_parent_item);
            this.wvPeriodName = view.findViewById(R.id.v_wv_period_name);
            this.wvEndHour = view.findViewById(R.id.v_wv_time_hour);
            this.wvEndMinute = view.findViewById(R.id.v_wv_time_minute);
            this.wvAmPm = view.findViewById(R.id.v_wv_time_am_pm);
            this.wvHeatTemp = view.findViewById(R.id.v_wv_heat_temp);
            this.wvCoolTemp = view.findViewById(R.id.v_wv_cool_temp);
            clChildItem = view.findViewById(R.id.v_cl_child_item);
        }
    }
}
