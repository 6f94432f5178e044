package com.velrivik.messagecenter.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.velrivik.testsupport.AppDriver;
import com.velrivik.testsupport.Cloud;
import com.velrivik.testsupport.Ui;
import com.velrivik.tsmart.messagecenter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.cloud.CloudStandIn;
import stub.cloud.Messages;
import stub.cloud.Store;
import stub.cloud.Devices;
import stub.mqtt.SimulatedDevices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The message centre's unread marks, and a list read, edited and deleted. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    @Test
    public void readAndDeleteSystemMessages() {
        CloudStandIn cloud = Cloud.start();
        AppDriver driver = new AppDriver();
        Store.Account user = Cloud.signIn(cloud, driver, Cloud.newAccount("msg"), "secret123");
        // Two unread system messages with empty links; one body carries HTML markup.
        cloud.messages.system(user.userId, "Service window", "Maintenance <b>tonight</b>", "");
        cloud.messages.system(user.userId, "New firmware", "Version 2 is out", "");

        Activity centre = driver.open(new Intent(driver.app, MessageCenterActivity.class));
        driver.run(1500);
        // Unread system messages show the system mark, while the family mark stays gone because no
        // family message exists.
        assertEquals(View.VISIBLE, centre.findViewById(R.id.image_icon_system_notice).getVisibility());
        assertEquals(View.GONE, centre.findViewById(R.id.image_icon_family_notice).getVisibility());

        // Opening the list marks it all read.
        Ui.click(centre, R.id.tv_system_message);
        driver.run(1500);
        Activity list = driver.current();
        assertEquals(MessageListActivity.class, list.getClass());
        assertTrue(AppDriver.visibleTexts().contains("New firmware"));
        assertTrue(AppDriver.visibleTexts().contains("Service window"));
        assertEquals(0, cloud.messages.unread(user.userId, Messages.SYSTEM));

        // Edit, select the first row, delete it.
        AppDriver.click(list.getString(R.string.message_center_edit));
        driver.run(200);
        Ui.click(list, R.id.tv_message_select);
        driver.run(200);
        Ui.click(list, R.id.tv_delete_message_on_footer);
        driver.run(1500);
        // The predicate matches everything, so this counts all system messages left for the user:
        // one of the two.
        assertEquals(1, cloud.messages.of(user.userId, Messages.SYSTEM, m -> true).size());
        // Only one of the two titles is still visible; on failure the message lists every visible
        // text.
        assertEquals(AppDriver.visibleTexts().toString(), 1, AppDriver.visibleTexts().stream()
                .filter(t -> t.equals("New firmware") || t.equals("Service window")).count());

        list.finish();
        driver.run(500);
        // Finishing the list returns to the same centre instance, which must drop the system mark
        // now that nothing is unread.
        assertEquals(centre, driver.current());
        assertEquals(View.GONE, centre.findViewById(R.id.image_icon_system_notice).getVisibility());
    }

    @Test
    public void unreadMarkFollowsTheFamilyMessages() {
        CloudStandIn cloud = Cloud.start();
        AppDriver driver = new AppDriver();
        Store.Account user = Cloud.signIn(cloud, driver, Cloud.newAccount("msgf"), "secret123");
        Messages.Message read = cloud.messages.family(user.userId, "f1", "离开家庭", "Ann离开了Home家庭", null);
        // The first family message is marked read by identity, so the only family message is a
        // read one.
        cloud.messages.markRead(user.userId, Messages.FAMILY, m -> m == read);

        // Only read messages: no mark.
        Activity centre = driver.open(new Intent(driver.app, MessageCenterActivity.class));
        driver.run(1500);
        assertEquals(View.GONE, centre.findViewById(R.id.image_icon_family_notice).getVisibility());
        centre.finish();
        driver.run(200);

        // A second family message, left unread, is added while the centre is closed.
        cloud.messages.family(user.userId, "f1", "解散家庭", "Home已被解散", null);
        centre = driver.open(new Intent(driver.app, MessageCenterActivity.class));
        driver.run(1500);
        // The reopened centre shows the family mark for the single unread message.
        assertEquals(View.VISIBLE, centre.findViewById(R.id.image_icon_family_notice).getVisibility());
        assertFalse(cloud.messages.unread(user.userId, Messages.FAMILY) == 0);
    }

    @Test
    public void aGatewayFaultShowsInItsFaultRecord() {
        CloudStandIn cloud = Cloud.start();
        AppDriver driver = new AppDriver();
        Store.Account user = Cloud.signIn(cloud, driver, Cloud.newAccount("msgd"), "secret123");
        Devices.Device gateway = null;
        for (Devices.Device device : SimulatedDevices.addTo(cloud, cloud.families.defaultFamily(user.userId).id)) {
            gateway = SimulatedDevices.GATEWAY.equals(device.productId) ? device : gateway;
        }
        SimulatedDevices.device(gateway.id).change(Messages.FAULT_POINT, "12");
        driver.run(1000);
        assertEquals(1, cloud.messages.unread(user.userId, Messages.DEVICE));

        // The centre marks the gateway; its row opens the fault record, which reads it.
        Activity centre = driver.open(new Intent(driver.app, MessageCenterActivity.class));
        driver.run(2000);
        View row = row(driver, centre, gateway.name);
        assertEquals(View.VISIBLE, row.findViewById(R.id.image_icon_notice).getVisibility());
        row.performClick();
        driver.run(1500);
        assertEquals(MessageListActivity.class, driver.current().getClass());
        assertTrue(AppDriver.visibleTexts().contains("Boiler fault"));
        assertEquals(0, cloud.messages.unread(user.userId, Messages.DEVICE));

        driver.current().finish();
        driver.run(500);
        // The row is looked up again after returning, and its mark is now gone.
        assertEquals(View.GONE, row(driver, centre, gateway.name).findViewById(R.id.image_icon_notice).getVisibility());
    }

    /** The device list's row that shows the name, scrolling down to it as a finger would. */
    private static View row(AppDriver driver, Activity activity, String name) {
        // Makes at most 10 passes over the attached children, scrolling between passes, before
        // giving up.
        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(R.id.xrv_list_content_container);
        for (int tries = 0; tries < 10; tries++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                android.widget.TextView text = child.findViewById(R.id.tv_device_name);
                // contentEquals compares the view's CharSequence, spans or not, with the plain
                // name; rows without a name view are skipped.
                if (text != null && name.contentEquals(text.getText())) {
                    return child;
                }
            }
            // Scrolls by half the list's height, but never less than 100 px, so a list with zero
            // height still moves.
            list.scrollBy(0, Math.max(100, list.getHeight() / 2));
            driver.run(100);
        }
        // After 10 passes without a match, the test fails and lists every visible text.
        throw new AssertionError("no row shows " + name + " in " + AppDriver.visibleTexts());
    }
}
