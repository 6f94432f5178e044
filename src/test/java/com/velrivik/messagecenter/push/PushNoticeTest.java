package com.velrivik.messagecenter.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.gson.JsonObject;
import com.velrivik.messagecenter.ui.MessageTransferActivity;
import com.velrivik.testsupport.AppDriver;
import com.velrivik.testsupport.Cloud;
import com.velrivik.tsmart.AppMqtt;
import com.velrivik.tsmart.cloud.HttpUrl;
import com.velrivik.tsmart.messagecenter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import stub.cloud.CloudStandIn;
import stub.cloud.Families;
import stub.cloud.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Another account invites the user; the notice arrives over MQTT and its dialog accepts. */
@RunWith(RobolectricTestRunner.class)
public class PushNoticeTest {

    @Test
    public void anInvitationArrivesAndIsAccepted() {
        CloudStandIn cloud = Cloud.start();
        Store.Account inviter = cloud.store.create(Cloud.newAccount("host"), "secret123", "2");
        // login returns an array whose first element is used as the inviter's token.
        String inviterToken = cloud.store.login(inviter, true)[0];
        Families.Family family = cloud.families.addFamily(inviter.userId, "Lake house", Collections.singletonList("Hall"));

        AppDriver driver = new AppDriver();
        String account = Cloud.newAccount("guest");
        Store.Account user = Cloud.signIn(cloud, driver, account, "secret123");
        // The login makes the MQTT link anew for this user (a link of an earlier test may still be up).
        driver.run(1000);
        // Polls up to 40 × 50 ms more, beyond the first second, for the MQTT link to come up
        // before the invitation is sent.
        for (int i = 0; i < 40 && !AppMqtt.instance().isConnected(); i++) {
            driver.run(50);
        }
        assertTrue(AppMqtt.instance().isConnected());

        JsonObject invite = new JsonObject();
        invite.addProperty("familyId", family.id);
        invite.addProperty("account", account);
        invite.addProperty("memberName", "Guest");
        // Posted with the inviter's token, so the cloud sends the invitation as the inviter.
        Cloud.post(cloud, HttpUrl.ACCOUNT_ADD_MEMBER, invite, inviterToken);
        driver.run(1500);

        // Shown in the notification bar, and the invitation dialog opens.
        NotificationManager manager = (NotificationManager) driver.app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Exactly one notification, so the invitation was shown once and no other notice came.
        assertEquals(1, shown.size());
        assertEquals("Family invitation", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MessageTransferActivity.class, driver.current().getClass());
        assertTrue(AppDriver.visibleTexts().toString(), AppDriver.visibleTexts().contains("Family invitation"));

        // The accept button is found by its string resource text.
        AppDriver.click(driver.app.getString(R.string.user_accept_invite));
        driver.run(1500);
        assertTrue(family.members.containsKey(user.userId));
        // Accepting must use up the invitation, leaving the user no pending ones.
        assertTrue(cloud.families.invitesOf(user.userId, null).isEmpty());
    }
}
