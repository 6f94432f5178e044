package com.velrivik.devicelist.ui.more;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.velrivik.base.utils.SPHelper;
import com.velrivik.devicedetail.ui.ActivityGateway;
import com.velrivik.devicedetail.ui.ActivityGatewaySetting;
import com.velrivik.devicedetail.utils.ActivityUtil;
import com.velrivik.testsupport.AppDriver;
import com.velrivik.testsupport.Cloud;
import com.velrivik.testsupport.Ui;
import com.velrivik.tsmart.app.ui.HomePageActivity;
import com.velrivik.tsmart.devicelist.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import stub.cloud.CloudStandIn;
import stub.cloud.Devices;
import stub.cloud.Store;
import stub.mqtt.SimulatedDevices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The gateway's "more" screen: details, rename, firmware update, repair point, info, unbind. */
@RunWith(RobolectricTestRunner.class)
public class MoreJobTest {
    /**
     * The helpers share this field, so it must be set at the start of the test before any of them
     * runs.
     */
    private AppDriver driver;

    @Test
    public void theGatewayIsRenamedUpdatedRepairedAndUnbound() {
        CloudStandIn cloud = Cloud.start();
        driver = new AppDriver();
        Store.Account user = Cloud.signIn(cloud, driver, Cloud.newAccount("more"), "secret123");
        // Index 5 of the simulated devices is the gateway.
        Devices.Device gateway = SimulatedDevices.addTo(cloud, cloud.families.defaultFamily(user.userId).id).get(5);
        SPHelper.setAgreePrivacy(true);
        driver.launch();
        assertTrue(until(() -> AppDriver.visibleTexts().contains("Thermostat 623")));
        // The gateway's cell lies below the fold: opened as the cell opens it.
        ActivityUtil.INSTANCE.startDeviceDetailActivity(driver.current(), gateway.productId, gateway.id);
        // The gateway screen's right title button opens a popup menu, whose row is tapped by its
        // text through tapRow because it has no view id here.
        Ui.click(next(ActivityGateway.class), R.id.tv_right2);
        tapRow(driver.app.getString(R.string.gateway_setting));
        Ui.click(next(ActivityGatewaySetting.class), R.id.v_tv_device_info);
        // Model, id and software version come from the simulated gateway. The update line is
        // awaited because it changes only once the version check finds 1.1.0.
        ActivityMore more = next(ActivityMore.class);
        assertEquals("OTG100", text(more, R.id.tv_model));
        assertEquals(gateway.mac, text(more, R.id.tv_id));
        assertEquals("1.0.0", text(more, R.id.tv_software));
        assertTrue(until(() -> text(more, R.id.tv_more_device_update).equals(more.getString(R.string.device_list_more_new_version_found))));

        Ui.click(more, R.id.tv_more_device_name_bg);
        Ui.typeInDialog("Boiler room");
        Ui.clickNewest(more.getString(R.string.common_text_confirm));
        // The rename must reach both the cloud record and the screen.
        assertTrue(until(() -> "Boiler room".equals(gateway.name) && text(more, R.id.tv_more_device_name).equals("Boiler room")));

        // The update: the device reports its progress over MQTT, then runs 1.1.0; back on "more" it is the latest.
        Ui.click(more, R.id.btn_update);
        ActivityFirmwareUpdate update = next(ActivityFirmwareUpdate.class);
        assertEquals("V1.1.0", text(update, R.id.tv_latest_version));
        assertEquals("1.0.0", text(update, R.id.tv_current_version));
        Ui.click(update, R.id.btn_update);
        // The button first switches to the updating label, then the update screen closes by itself
        // back to more.
        assertTrue(until(() -> text(update, R.id.btn_update).equals(update.getString(R.string.device_list_more_updating2))));
        assertTrue(until(() -> driver.current() == more));
        assertTrue(until(() -> text(more, R.id.tv_more_device_update).equals(more.getString(R.string.device_list_firmware_is_latest_version))));
        // The new version must land both in the cloud record and in the device's software-version
        // point.
        assertEquals("1.1.0", gateway.version);
        assertEquals("1.1.0", SimulatedDevices.device(gateway.id).value("PARAM_ID_SYS_SOFT_VER"));

        // A repair point of the region picked, and its phone number in the dialler.
        Ui.click(more, R.id.tv_more_device_repair_bg);
        ActivityMaintain maintain = next(ActivityMaintain.class);
        // Each level's list appears only after the previous pick, so each region is awaited before
        // it is picked.
        for (String region : new String[]{"Zhejiang", "Hangzhou", "Binjiang"}) {
            assertTrue(until(() -> AppDriver.visibleTexts().contains(region)));
            Ui.pickInList(region);
        }
        assertTrue(until(() -> AppDriver.visibleTexts().contains("Binjiang boiler care")));
        // Only points in the picked district remain, so another district's entry must be absent.
        assertFalse(AppDriver.visibleTexts().contains("Xihu heating service"));
        AppDriver.click("0571-86005678");
        // A confirm dialog stands between tapping the number and the dial intent.
        Ui.clickNewest(more.getString(R.string.common_text_confirm));
        driver.run(200);
        // The driver records intents aimed outside the app, and the last one must be the dial.
        Intent dial = driver.external.get(driver.external.size() - 1);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0571-86005678", dial.getData().toString());
        maintain.onBackPressed();

        assertTrue(until(() -> driver.current() == more));
        Ui.click(more, R.id.tv_more_device_info_bg);
        ActivityDeviceInfo info = next(ActivityDeviceInfo.class);
        assertEquals("OTG100", text(info, R.id.tv_device_info_model));
        assertEquals(gateway.sn, text(info, R.id.tv_device_info_sn));
        info.onBackPressed();

        assertTrue(until(() -> driver.current() == more));
        Ui.click(more, R.id.tv_more_delete_device);
        Ui.clickNewest(more.getString(R.string.more_delete_device_dialog_confirm));
        // Unbinding clears the gateway's family on the cloud side and returns the app to home.
        assertTrue(until(() -> gateway.familyId == null && driver.current() instanceof HomePageActivity));
    }

    /** Taps the menu row (the nearest clickable view) showing the text in the newest window, a popup. */
    private void tapRow(String text) {
        // 400 ms lets the popup's window attach before it is searched.
        driver.run(400);
        // The last root view name is taken as the newest window, which is the popup.
        String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
        View view = Ui.findText(WindowManagerGlobal.getInstance().getRootView(names[names.length - 1]), text);
        // The text view itself may not be clickable, so the walk climbs parents until one has a
        // click listener, and gives null at the root.
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        // performClick returns false when no listener handles the click, so a row that is found
        // but does not handle the click also fails.
        assertTrue("no row " + text + " in " + AppDriver.visibleTexts(), view != null && view.performClick());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lets time pass until the screen of the class is the current one. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T next(Class<T> screen) {
        assertTrue(screen.getSimpleName() + " not reached: " + driver.current(), until(() -> screen.isInstance(driver.current())));
        // A second more after arrival lets the screen load its data before the caller reads it.
        driver.run(1000);
        // The unchecked cast holds because isInstance passed in the wait above.
        return (T) driver.current();
    }

    /** Lets time pass until the condition holds (at most about 8 s). */
    private boolean until(BooleanSupplier condition) {
        for (int i = 0; i < 80 && !condition.getAsBoolean(); i++) {
            driver.run(100);
        }
        // The condition is checked once more after the loop, so one that holds after the last step
        // still counts.
        return condition.getAsBoolean();
    }
}
