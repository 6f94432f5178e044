package com.velrivik.tsmart.user.ui.family;

import android.content.Intent;

import com.velrivik.testsupport.AppDriver;
import com.velrivik.testsupport.Cloud;
import com.velrivik.testsupport.Ui;
import com.velrivik.tsmart.user.R;
import com.velrivik.tsmart.user.ui.personalcenter.ActivityMine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import stub.cloud.CloudStandIn;
import stub.cloud.Devices;
import stub.cloud.Families;
import stub.cloud.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Rooms: list, add, rename, move devices in and out, delete. */
@RunWith(RobolectricTestRunner.class)
public class RoomManagementTest {

    @Test
    public void addRenameMoveAndDelete() {
        CloudStandIn cloud = Cloud.start();
        AppDriver driver = new AppDriver();
        Store.Account me = Cloud.signIn(cloud, driver, Cloud.newAccount("room"), "secret123");
        Families.Family flat = cloud.families.addFamily(me.userId, "Flat", Collections.singletonList("Kitchen"));
        Families.Room kitchen = flat.rooms.get(0);
        // A nanoTime suffix keeps each device uid distinct from those of earlier calls.
        Devices.Device a = cloud.devices.add("uid-a" + System.nanoTime(), "AA0000000001", "602", Devices.THERMOSTAT, null, "Radiator A");
        Devices.Device b = cloud.devices.add("uid-b" + System.nanoTime(), "AA0000000002", "602", Devices.THERMOSTAT, null, "Radiator B");
        // Radiator A starts in Kitchen and Radiator B in the family with a null room, so the later
        // toggles swap them.
        cloud.devices.bind(a, flat.id, kitchen.id);
        cloud.devices.bind(b, flat.id, null);

        ActivityMine mine = (ActivityMine) driver.open(new Intent(driver.app, ActivityMine.class));
        driver.run(500);
        Ui.click(mine, R.id.tv_mine_home_manage);
        driver.run(1500);
        Screens.clickRow("Flat");
        driver.run(1500);
        Ui.click(driver.current(), R.id.tv_room_management);
        driver.run(1500);
        assertEquals(RoomManagementActivity.class, driver.current().getClass());
        assertTrue(AppDriver.visibleTexts().toString(), AppDriver.visibleTexts().contains("Kitchen"));

        Ui.click(driver.current(), R.id.tv_add_room);
        driver.run(1000);
        assertEquals(AddRoomActivity.class, driver.current().getClass());
        Screens.tap("Study");
        AppDriver.click("Save");
        driver.run(1500);
        // The new room is appended after the seeded Kitchen, so it sits at index 1.
        assertEquals("Study", flat.rooms.get(1).name);
        assertEquals(RoomManagementActivity.class, driver.current().getClass());
        assertTrue(AppDriver.visibleTexts().toString(), AppDriver.visibleTexts().contains("Study"));

        Screens.clickRow("Kitchen");
        driver.run(1500);
        assertEquals(RoomSettingActivity.class, driver.current().getClass());
        Ui.click(driver.current(), R.id.tv_room_name);
        driver.run(300);
        Screens.enter("Galley");
        driver.run(1000);
        // kitchen is the cloud's own room object, so the rename the app sent shows on it directly.
        assertEquals("Galley", kitchen.name);
        // Tapping the operation icon in each row flips that device's membership: B moves into the
        // room and A moves out, as asserted after Save.
        Screens.clickInRow("Radiator B", R.id.image_operation);
        Screens.clickInRow("Radiator A", R.id.image_operation);
        AppDriver.click("Save");
        driver.run(1500);
        assertEquals(kitchen.id, b.roomId);
        assertNull(a.roomId);
        assertEquals(RoomManagementActivity.class, driver.current().getClass());
        assertTrue(AppDriver.visibleTexts().toString(), AppDriver.visibleTexts().contains("Galley"));

        Screens.clickRow("Study");
        driver.run(1500);
        Ui.click(driver.current(), R.id.tv_delete_room);
        driver.run(300);
        AppDriver.click("Delete");
        driver.run(1500);
        // Deleting Study leaves only the renamed Kitchen.
        assertEquals(1, flat.rooms.size());
        assertEquals(RoomManagementActivity.class, driver.current().getClass());
    }
}
