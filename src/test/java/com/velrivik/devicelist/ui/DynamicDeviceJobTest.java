package com.velrivik.devicelist.ui;

import android.app.Dialog;
import android.widget.SeekBar;

import com.velrivik.base.utils.RouterRuler;
import com.velrivik.base.utils.SPHelper;
import com.velrivik.devicelist.ui.virtual.VirtualDeviceActivity;
import com.velrivik.testsupport.AppDriver;
import com.velrivik.testsupport.Cloud;
import com.velrivik.testsupport.Ui;
import com.velrivik.tsmart.app.ui.HomePageActivity;
import com.velrivik.tsmart.devicelist.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

import stub.cloud.CloudStandIn;
import stub.mqtt.SimulatedDevices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A product's data points set through their range and enum dialogs; the virtual devices. */
@RunWith(RobolectricTestRunner.class)
public class DynamicDeviceJobTest {
    private AppDriver driver;

    @Test
    public void pointsAreSetThroughTheirDialogsAndVirtualDevicesAreListed() {
        CloudStandIn cloud = Cloud.start();
        driver = new AppDriver();
        Cloud.signIn(cloud, driver, Cloud.newAccount("dyn"), "secret123");
        SPHelper.setAgreePrivacy(true);
        driver.launch();
        assertTrue(until(() -> driver.current() instanceof HomePageActivity));
        driver.run(1000);

        // The screen a scanned product code opens: the settable points of the 602, values to come.
        RouterRuler.getInstance().startDynamicDeviceActivity(driver.current(), SimulatedDevices.P602, "Radiator 602");
        assertTrue(until(() -> driver.current() instanceof DynamicDeviceActivity && AppDriver.visibleTexts().contains("Manual target")));
        DynamicDeviceActivity screen = (DynamicDeviceActivity) driver.current();
        List<String> texts = AppDriver.visibleTexts();
        assertEquals(List.of("Radiator 602", "Manual target", "Mode"), texts.subList(texts.indexOf("Radiator 602"), texts.size()));

        // The range dialog: step 34 of 5 from 5.0 °C is 22.0 °C.
        Ui.clickRow(screen, "Manual target");
        driver.run(300);
        Dialog range = ShadowDialog.getLatestDialog();
        ((SeekBar) range.findViewById(R.id.seekBar)).setProgress(34);
        range.findViewById(R.id.tv_confirm).performClick();
        assertTrue(until(() -> AppDriver.visibleTexts().contains("220")));

        // The enum dialog opens on the first entry.
        Ui.clickRow(screen, "Mode");
        driver.run(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(until(() -> AppDriver.visibleTexts().contains("Auto")));

        screen.finish();
        assertTrue(until(() -> driver.current() instanceof HomePageActivity));
        // A product code with an empty id: the screen closes at once, back home.
        RouterRuler.getInstance().startDynamicDeviceActivity(driver.current(), "", "");
        driver.run(500);
        assertTrue(driver.started.get(driver.started.size() - 1) instanceof DynamicDeviceActivity);
        // The links to the virtual devices (home, personal centre) are hidden: started as they start it.
        assertTrue(until(() -> driver.current() instanceof HomePageActivity));
        RouterRuler.getInstance().startVirtualDeviceActivity(driver.current());
        assertTrue(until(() -> driver.current() instanceof VirtualDeviceActivity && AppDriver.visibleTexts().size() > 6));
        Ui.clickRow(driver.current(), "风扇");
        assertEquals(driver.app.getString(R.string.device_list_developing), ShadowToast.getTextOfLatestToast());
    }

    /** Lets time pass until the condition holds (at most about 8 s). */
    private boolean until(BooleanSupplier condition) {
        for (int i = 0; i < 80 && !condition.getAsBoolean(); i++) {
            driver.run(100);
        }
        return condition.getAsBoolean();
    }
}
