/*
 * Changes the simulated 623 thermostat's room temperature reading, then goes from its screen
 * through the menu to the history screen. There it reads the line chart's data sets: data set 0
 * must hold both room temperatures and data set 1 a single value.
 */
package com.velrivik.devicedetail.ui;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.velrivik.devicedetail.R;
import com.velrivik.testsupport.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The history chart shows what the device reported today. */
@RunWith(RobolectricTestRunner.class)
public class HistoryJobTest {

    @Test
    public void theChartShowsTheRoomTemperaturesTheDeviceReported() {
        DetailScreens s = new DetailScreens();
        // The room warms from 20.5 ° to 23.5 °; the device reports it.
        s.device("Thermostat 623").change("PARAM_ID_TH_CUR_ROOM_TEMP", "235");
        ActivityThermostat623 th = s.open("Thermostat 623", ActivityThermostat623.class);
        Ui.click(th, R.id.tv_right2);
        s.tap(th.getString(R.string.thermostat_historical_data));
        ActivityHistoryStatistic history = s.next(ActivityHistoryStatistic.class);

        LineChart chart = history.findViewById(R.id.lineChart);
        // The chart fills in later, so the test polls until data set 0 has two entries and data
        // set 1 has one before it reads any values.
        assertTrue(s.until(() -> chart.getData() != null && chart.getData().getDataSets().get(0).getEntryCount() == 2
                && chart.getData().getDataSets().get(1).getEntryCount() == 1));
        List<Float> room = new ArrayList<>();
        for (Entry entry : ((LineDataSet) chart.getData().getDataSets().get(0)).getValues()) {
            room.add(entry.getY());
        }
        assertTrue(room.toString(), room.contains(20.5f) && room.contains(23.5f));
        // The single entry of data set 1 is compared with a 0.01 tolerance because chart values
        // are floats.
        assertEquals(21.0f, ((LineDataSet) chart.getData().getDataSets().get(1)).getValues().get(0).getY(), 0.01f);
    }
}
