/*
 * Drives one expandable row of a period schedule editor: a header showing the period name, end
 * time and temperature, and a child panel of wheel pickers for end hour, ten-minute step, whole
 * degrees and half degree, plus an on/off switch when the row edits hot water. The constructor
 * fills the wheel lists and binds views. init then sets the period's bounds, loads its values
 * through updatePeriod, styles and fills the wheels and attaches listeners, so init must run
 * before the wheels are used. Times are kept as hour*10 plus minute/10, and temperatures in tenths
 * of a degree. Each wheel change clamps the time, refreshes the header and reports both values
 * through SelectTimeTemListener, and a neighbouring period's end time can raise this row's lower
 * bound through updatePeriodsForOuter.
 */
package com.velrivik.devicedetail.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.velrivik.base.view.customswitch.TrackTextSwitch;
import com.velrivik.devicedetail.R;
import com.velrivik.devicedetail.entity.PeriodEntity;
import com.velrivik.devicedetail.utils.DataFactory;
import com.velrivik.viewlib.pickerview.adapter.ArrayWheelAdapter;
import com.velrivik.viewlib.pickerview.lib.WheelView;
import com.velrivik.viewlib.pickerview.listener.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class ScheduleOptions {
    /**
     * End-time bounds per period index, in the hour*10 + minute/10 encoding: period n may end from
     * n (00:n0) to 230+n (23:n0), e.g. P3 spans 2 (00:20) to 232 (23:20).
     */
    private static final int MIN_P1_END_TIME = 0;
    private static final int MAX_P1_END_TIME = 230;
    private static final int MIN_P2_END_TIME = 1;
    private static final int MAX_P2_END_TIME = 231;
    private static final int MIN_P3_END_TIME = 2;
    private static final int MAX_P3_END_TIME = 232;
    private static final int MIN_P4_END_TIME = 3;
    private static final int MAX_P4_END_TIME = 233;
    private static final int MIN_P5_END_TIME = 4;
    private static final int MAX_P5_END_TIME = 234;
    private static final int MIN_P6_END_TIME = 5;
    private static final int MAX_P6_END_TIME = 235;
    /**
     * Period indexes accepted by init and initLimitValue; they also index the PeriodEntity list.
     */
    public static final int P1 = 0;
    public static final int P2 = 1;
    public static final int P3 = 2;
    public static final int P4 = 3;
    public static final int P5 = 4;
    public static final int P6 = 5;

    /**
     * Row types for the constructor; TYPE_DHW hides the temperature views and shows the switch,
     * while any other value keeps the temperature wheels.
     */
    public static final int TYPE_TIMING_HEATING = 1;
    public static final int TYPE_DHW = 2;

    /**
     * Wheel kinds passed to initWheelView to pick alignment and label.
     */
    private final int END_HOUR = 1;
    private final int END_MINUTE = 2;
    private final int TEM_VALUE_1 = 3;
    private final int TEM_VALUE_2 = 4;
    private final int HOT_WATER = 5;

    /**
     * Clamp bounds and current end time, all in the hour*10 + minute/10 form; minEndTime can later
     * be raised by updatePeriodsForOuter.
     */
    private int minEndTime = 0;
    private int maxEndTime = 0;
    private int currEndTime = 0;

    /**
     * Wheel positions: hour and minute indexes split from currEndTime, and whole degrees and
     * tenths digit split from the stored temperature.
     */
    private int currentEndHourIndex;
    private int currentEndMinuteIndex;
    private int currentTempValue1;
    private int currentTempValue2;

    /**
     * The code treats a position in endHourList as the hour and a position in endMinuteList as
     * minute/10.
     */
    private List<String> endHourList = new ArrayList<>();
    private List<String> endMinuteList = new ArrayList<>();

    private List<String> temValue1List = new ArrayList<>();
    /**
     * temValue2List backs the decimal wheel's adapter and is rebuilt in place to hold only "0"
     * when 35 degrees is selected.
     */
    private List<String> temValue2List = new ArrayList<>();
    private List<String> hotWaterSwitchList = new ArrayList<>();

    private Context context;
    private int heating_dhw_type;
    private Options2ViewHolder holder;

    private Options2ViewHolder getHolder() {
        return holder;
    }

    private SelectTimeTemListener selectTimeTemListener;

    /**
     * Callbacks to the hosting screen; onSelectBookTimeTem gets the encoded end time and the
     * temperature in tenths, e.g. 134 and 215 for 13:40 at 21.5℃.
     */
    public interface SelectTimeTemListener {

        void onSelectBookTimeTem(int end_time, int tem_value, boolean needUpOutPeriod);

        /**
         * @param isOpen true: open up down options view, false: rollback down up options view
         */
        void onClickParentItem(boolean isOpen);

        void onSwitchCheck(boolean isOpen);
    }

    /**
     * Binds the row's views and fills the wheel lists; wheel positions and listeners wait for
     * init.
     */
    public ScheduleOptions(Context context, View layout, int time_tem_type) {
        this.context = context;
        this.heating_dhw_type = time_tem_type;
        this.holder = new Options2ViewHolder(layout);

        endHourList.addAll(DataFactory.getHour24List());
        endMinuteList.addAll(DataFactory.getStep10MinuteList());

        temValue1List.addAll(getTempValue1List());
        temValue2List.addAll(getTempValue2List());

        hotWaterSwitchList.addAll(getHotWaterStatusV2List());
    }

    /**
     * pmIndex must be a valid index of periodEntities. Bounds are set before updatePeriod because
     * updateTime may raise minEndTime from the previous period's end, which initLimitValue would
     * otherwise overwrite.
     */
    public void init(List<PeriodEntity> periodEntities, int pmIndex,
                     SelectTimeTemListener selectTimeTemListener) {
        this.selectTimeTemListener = selectTimeTemListener;
        initLimitValue(pmIndex);
        updatePeriod(periodEntities, pmIndex);

        initWheelView(getHolder().wvEndHour, END_HOUR, currentEndHourIndex);
        initWheelView(getHolder().wvEndMinute, END_MINUTE, currentEndMinuteIndex);

        // The whole-degree list starts at 5, so the position is degrees minus 5, held to 0..30;
        // e.g. 21 gives 16 and 40 gives 30.
        initWheelView(getHolder().wvTemValue1, TEM_VALUE_1,
                Math.max(0, Math.min(currentTempValue1 - 5, temValue1List.size() - 1)));
        // Half-degree position: tenths digit 0 gives 0, 5 gives 1.
        initWheelView(getHolder().wvTemValue2, TEM_VALUE_2, currentTempValue2 / 5);

        // Adapters are attached only after initWheelView has already set the current items.
        getHolder().wvEndHour.setAdapter(new ArrayWheelAdapter<>(endHourList));
        getHolder().wvEndMinute.setAdapter(new ArrayWheelAdapter<>(endMinuteList));

        getHolder().wvTemValue1.setAdapter(new ArrayWheelAdapter<>(temValue1List));
        getHolder().wvTemValue2.setAdapter(new ArrayWheelAdapter<>(temValue2List));

        getHolder().clParentItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is being opened when it is not visible. Opening is left to the
                // listener; only closing is applied here directly.
                boolean isOpen = getHolder().clChildItem.getVisibility() != View.VISIBLE;
                if (ScheduleOptions.this.selectTimeTemListener != null) {
                    ScheduleOptions.this.selectTimeTemListener.onClickParentItem(isOpen);
                }
                if (!isOpen) {
                    childSwitch(false);
                }
            }
        });
        // For hot water rows the placeholder and value stay INVISIBLE so the header keeps its
        // spacing, while the wheel container is GONE.
        getHolder().tvTempHolder.setVisibility(heating_dhw_type == TYPE_DHW ? View.INVISIBLE : View.VISIBLE);
        getHolder().tvTemValue.setVisibility(heating_dhw_type == TYPE_DHW ? View.INVISIBLE : View.VISIBLE);
        getHolder().llTempWV.setVisibility(heating_dhw_type == TYPE_DHW ? View.GONE : View.VISIBLE);

        getHolder().dhwSwitch.setVisibility(heating_dhw_type == TYPE_DHW ? View.VISIBLE : View.GONE);

        initListener();
    }

    /**
     * An unknown pmIndex leaves the bounds as they were, 0 and 0 on a fresh instance.
     */
    private void initLimitValue(int pmIndex) {
        switch (pmIndex) {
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
            default:
                break;
        }
    }

    /**
     * The icon's selected state mirrors whether the panel is open; a close request returns early
     * when the icon is not selected, while an open request always applies.
     */
    public void childSwitch(boolean isOpen) {
        if (!getHolder().ivUpDownSwitch.isSelected() &&
                !isOpen) {
            return;
        }
        getHolder().clChildItem.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        getHolder().ivUpDownSwitch.setSelected(isOpen);
    }

    private void initWheelView(WheelView wv, int v_type, int currentPosition) {
        int bChangeColor = context.getResources().getColor(R.color.color_divider_line_585e62);
        int wvTextColorOut = context.getResources().getColor(R.color.color_text_wheel_unselected);
        int wvTextColorCenter = context.getResources().getColor(R.color.color_text_garnet);
        switch (v_type) {
            // Hour and whole-degree wheels are right-aligned with a ':' or '.' label so they sit
            // against the left-aligned minute and half-degree wheels, reading like 13:40 or 21.5.
            case END_HOUR:
            case TEM_VALUE_1:
                wv.setGravity(Gravity.RIGHT);
                wv.isCenterLabel(true);
                wv.setCenterLabelConfig(2, "0");
                wv.setLabel(v_type == END_HOUR ? ":" : ".");
                wv.setLabelPadding(12);
                wv.setCyclic(false);
                break;
            case END_MINUTE:
            case TEM_VALUE_2:
                wv.setGravity(Gravity.LEFT);
                wv.setGravityLeftPadding(12);
                wv.setCyclic(false);
                break;
            default:
                wv.setGravity(Gravity.CENTER);
                wv.setCyclic(false);
                break;
        }
        wv.setCurrentItem(currentPosition);
        wv.setCenterTextBold(true);
        wv.setTextSize(17);
        wv.setItemsVisible(5);
        wv.setLineSpacingMultiplier(1.8f);
        wv.setDividerColor(bChangeColor);
        wv.setTextColorCenter(wvTextColorCenter);
        wv.setTextColorOut(wvTextColorOut);
    }

    private void initListener() {
        // Every wheel change goes to whenSelectedTime(false), which reads all four wheels, so time
        // and temperature are always reported together.
        getHolder().wvEndHour.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                whenSelectedTime(false);
            }
        });
        getHolder().wvEndMinute.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                whenSelectedTime(false);
            }
        });
        getHolder().wvTemValue1.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                whenSelectedTime(false);
            }
        });
        getHolder().wvTemValue2.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                whenSelectedTime(false);
            }
        });
        // Switch changes bypass whenSelectedTime and are reported only through onSwitchCheck.
        getHolder().dhwSwitch.setOnCheckedChangeListener(new TrackTextSwitch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                if (selectTimeTemListener != null) {
                    selectTimeTemListener.onSwitchCheck(isChecked);
                }
            }
        });
    }

    /**
     * Rebuilds both values from the wheels and reports them. Example: hour "13" and minute "40"
     * give 13*10 + 40/10 = 134. A result below minEndTime or above maxEndTime is replaced by that
     * bound and the wheels are moved to match. The flag is handed to the listener unchanged.
     */
    private void whenSelectedTime(boolean needUpOutPeriod) {
        String selectedHour = endHourList.get(getHolder().wvEndHour.getCurrentItem());
        String selectedMinute = endMinuteList.get(getHolder().wvEndMinute.getCurrentItem());
        currEndTime = Integer.valueOf(selectedHour) * 10 +
                Integer.valueOf(selectedMinute) / 10;
        if (currEndTime < minEndTime) {
            currEndTime = minEndTime;
        }
        if (currEndTime > maxEndTime) {
            currEndTime = maxEndTime;
        }
        currentEndHourIndex = currEndTime / 10;
        currentEndMinuteIndex = currEndTime % 10;
        getHolder().wvEndHour.setCurrentItem(currentEndHourIndex);
        getHolder().wvEndMinute.setCurrentItem(currentEndMinuteIndex);
        String strTime = endHourList.get(currentEndHourIndex) + ":" +
                endMinuteList.get(currentEndMinuteIndex);
        getHolder().tvEndTime.setText(strTime);

        // Temperature is read before the decimal list is rebuilt, so the text first shows the
        // chosen decimal; at 35 it is then forced to 35.0 because the decimal wheel offers only
        // "0" there.
        String temIntegerStr = temValue1List.get(getHolder().wvTemValue1.getCurrentItem());
        String temDecimalStr = temValue2List.get(getHolder().wvTemValue2.getCurrentItem());
        String strTemValue = temIntegerStr + "." + temDecimalStr + "℃";
        getHolder().tvTemValue.setText(strTemValue);
        temValue2List.clear();
        if ("35".equals(temIntegerStr)) {
            temValue2List.add("0");
            temDecimalStr = "0";
            getHolder().wvTemValue2.setCurrentItem(0);
            currentTempValue2 = 0;
            getHolder().tvTemValue.setText("35.0℃");
        } else {
            temValue2List.addAll(getTempValue2List());
        }
        // A new adapter is set each time so the decimal wheel shows the rebuilt list.
        getHolder().wvTemValue2.setAdapter(new ArrayWheelAdapter<>(temValue2List));

        // Tenths of a degree: "21" and "5" give 215; for 35 the decimal was reset to "0", giving
        // 350.
        int currentTempValue = Integer.valueOf(temIntegerStr) * 10 + Integer.valueOf(temDecimalStr);
        if (selectTimeTemListener != null) {
            selectTimeTemListener.onSelectBookTimeTem(currEndTime, currentTempValue, needUpOutPeriod);
        }
    }

    /**
     * Refreshes the row from entityList[pmIndex] in the order time, temperature, switch;
     * synchronized so concurrent refreshes of this instance do not interleave.
     */
    public synchronized void updatePeriod(List<PeriodEntity> entityList, int pmIndex) {
        updateTime(entityList, pmIndex);
        updateTemp(entityList, pmIndex);
        updateSwitch(entityList, pmIndex);
    }

    private void updateTime(List<PeriodEntity> entityList, int pmIndex) {
        PeriodEntity pEntity = entityList.get(pmIndex);
        currEndTime = pEntity.getTime();
        currentEndHourIndex = 0;
        currentEndMinuteIndex = 0;
        getHolder().tvPmName.setText(pEntity.getPmName());

        String strTime;
        // A negative stored time shows "--"; the wheels are not moved and the previous period's
        // limit is not applied.
        if (currEndTime >= 0) {
            currentEndHourIndex = currEndTime / 10;
            currentEndMinuteIndex = currEndTime % 10;

            // Hours and minutes are zero-padded by hand here, e.g. 94 gives "09:40".
            String hourStr = "" + currentEndHourIndex;
            if (currentEndHourIndex < 10) {
                hourStr = "0" + currentEndHourIndex;
            }

            int minuteValue = currentEndMinuteIndex * 10;
            String minuteStr = "" + minuteValue;
            if (minuteValue < 10) {
                minuteStr = "0" + minuteValue;
            }
            strTime = hourStr + ":" + minuteStr;
            getHolder().wvEndHour.setCurrentItem(currentEndHourIndex);
            getHolder().wvEndMinute.setCurrentItem(currentEndMinuteIndex);

            // Only periods after the first take a lower bound from their predecessor; passing
            // false keeps this from reporting through the listener.
            if (pmIndex > 0) {
                //以前一时段的结束时间限制当前时段的最小结束时间
                int outTime = entityList.get(pmIndex - 1).getTime();
                updatePeriodsForOuter(outTime, false);
            }
        } else {
            strTime = "--";
        }
        getHolder().tvEndTime.setText(strTime);
    }

    private void updateTemp(List<PeriodEntity> entityList, int pmIndex) {
        getHolder().wvTemValue1.setVisibility(View.VISIBLE);
        getHolder().wvTemValue2.setVisibility(View.VISIBLE);
        updateTemp_Common(entityList, pmIndex);

    }

    private void updateTemp_Common(List<PeriodEntity> entityList, int pmIndex) {
        PeriodEntity pEntity = entityList.get(pmIndex);

        // The decimal list is reset to both halves before each load, undoing an earlier 35-degree
        // restriction.
        temValue2List.clear();
        temValue2List.addAll(getTempValue2List());
        getHolder().wvTemValue2.setAdapter(new ArrayWheelAdapter<>(temValue2List));

        int temperatureValue = pEntity.getTemperature();
        currentTempValue1 = 0;
        currentTempValue2 = 0;
        String strTemValue;
        // Stored temperatures are tenths of a degree, e.g. 215 splits into 21 and 5.
        if (temperatureValue >= 0) {
            currentTempValue1 = temperatureValue / 10;
            currentTempValue2 = temperatureValue % 10;

            String integerStr = "" + currentTempValue1;
            if (currentTempValue1 < 10) {
                integerStr = "0" + currentTempValue1;
            }

            // At or above 35 degrees the decimal wheel holds only "0" and the tenths digit is
            // dropped.
            if (currentTempValue1 >= 35) {
                temValue2List.clear();
                temValue2List.add("0");
                getHolder().wvTemValue2.setCurrentItem(0);
                currentTempValue2 = 0;
                getHolder().tvTemValue.setText("35.0℃");
                getHolder().wvTemValue2.setAdapter(new ArrayWheelAdapter<>(temValue2List));
            }
            strTemValue = integerStr + "." + currentTempValue2 + "℃";

            // Whole-degree position mirrors init: 5..35 map to 0..30, above 35 to 30, and below 5
            // to 0.
            int currentPosition = 0;
            if (currentTempValue1 >= 5 && currentTempValue1 <= 35) {
                currentPosition = currentTempValue1 - 5;
            } else if (currentTempValue1 > 35) {
                currentPosition = 30;
            }
            getHolder().wvTemValue1.setCurrentItem(currentPosition);
            // Tenths digits other than 0 or 5 round down, e.g. 3 gives position 0.
            getHolder().wvTemValue2.setCurrentItem(currentTempValue2 / 5);
        } else {
            strTemValue = "--";
        }
        getHolder().tvTemValue.setText(strTemValue);
    }

    private void updateSwitch(List<PeriodEntity> entityList, int pmIndex) {
        // Only hot-water rows read the entity's switch state.
        if (heating_dhw_type == TYPE_DHW) {
            PeriodEntity pEntity = entityList.get(pmIndex);
            getHolder().dhwSwitch.setChecked(pEntity.isSwitchOn());
        }
    }

    /**
     * Raises minEndTime to the first ten-minute slot after the neighbour's end: 123 (12:30) gives
     * 124 (12:40), while 125 (12:50) adds 5 to give 130 (13:00); a negative input such as -1 has a
     * negative remainder in Java and gives 0. maxEndTime is not touched. If the current end falls
     * below the new bound it is moved up and the wheels follow. With needUpOutPeriod true the row
     * then reports, passing whether the end was already within the bound.
     */
    public void updatePeriodsForOuter(int outEndTime, boolean needUpOutPeriod) {
        if (outEndTime % 10 >= 5) {
            minEndTime = outEndTime + 10 - 5;
        } else {
            minEndTime = outEndTime + 1;
        }
        boolean isLegal = true;
        if (currEndTime < minEndTime) {
            isLegal = false;
            currEndTime = minEndTime;
            currentEndHourIndex = currEndTime / 10;
            currentEndMinuteIndex = currEndTime % 10;
            getHolder().wvEndHour.setCurrentItem(currentEndHourIndex);
            getHolder().wvEndMinute.setCurrentItem(currentEndMinuteIndex);
        }
        if (needUpOutPeriod) {
            whenSelectedTime(isLegal);
        }
    }

    /**
     * Whole degrees "05" to "35", 31 entries, so a position equals degrees minus 5.
     */
    private ArrayList<String> getTempValue1List() {
        ArrayList<String> tempList = new ArrayList<>();
        for (int i = 5; i < 36; i++) {
            tempList.add((i < 10 ? "0" : "") + i);
        }
        return tempList;
    }

    /**
     * Half-degree choices; a position here times 5 gives the tenths digit.
     */
    private ArrayList<String> getTempValue2List() {
        ArrayList<String> tempList = new ArrayList<>();
        tempList.add("0");
        tempList.add("5");
        return tempList;
    }

    private ArrayList<String> getHotWaterStatusV2List() {
        ArrayList<String> tempList = new ArrayList<>();
        tempList.add("On");
        tempList.add("Off");
        return tempList;
    }

    /**
     * Looks up the row's views by ID once; a view missing from the layout gives null, and a view
     * of another type fails its cast.
     */
    private class Options2ViewHolder {
        private TrackTextSwitch dhwSwitch;
        private TextView tvPmName;
        private TextView tvEndTime;
        private TextView tvTempHolder;
        private TextView tvTemValue;
        private ImageView ivUpDownSwitch;
        private ConstraintLayout clParentItem;
        private WheelView wvEndHour;
        private WheelView wvEndMinute;

        private WheelView wvTemValue1;
        private WheelView wvTemValue2;

        private ConstraintLayout clChildItem;
        private LinearLayout llTempWV;

        Options2ViewHolder(View itemView) {
            tvPmName = (TextView) itemView.findViewById(R.id.tv_pm_name_for_tem_book_2);
            tvEndTime = (TextView) itemView.findViewById(R.id.tv_end_time_for_tem_book_2);
            tvTemValue = (TextView) itemView.findViewById(R.id.tv_tem_value_for_tem_book_2);
            tvTempHolder = (TextView) itemView.findViewById(R.id.tv_tem_value_place_holder_for_tem_book_2);

            ivUpDownSwitch = (ImageView) itemView.findViewById(R.id.iv_up_down_switch_for_tem_book_2);
            clParentItem = (ConstraintLayout) itemView.findViewById(R.id.cl_parent_item_for_tem_book_2);

            wvEndHour = (WheelView) itemView.findViewById(R.id.wv_time_hour_for_tem_book_2);
            wvEndMinute = (WheelView) itemView.findViewById(R.id.wv_time_minute_for_tem_book_2);

            wvTemValue1 = (WheelView) itemView.findViewById(R.id.wv_tem_value_1_for_tem_book_2);
            wvTemValue2 = (WheelView) itemView.findViewById(R.id.wv_tem_value_2_for_tem_book_2);

            clChildItem = (ConstraintLayout) itemView.findViewById(R.id.cl_child_item_for_tem_book_2);
            llTempWV = (LinearLayout) itemView.findViewById(R.id.ll_period_temp_container_for_tem_book_2);
            dhwSwitch = (TrackTextSwitch) itemView.findViewById(R.id.switch_temp_book_open);
        }
    }
}
