/*
 * Walks the member screens of a family the signed-in account owns. Bob, already in Flat, is
 * renamed, made admin and removed, and a refused admin change must leave the switch as it was. New
 * members are then invited by account and from the recent members on the add-member screen. A QR
 * code is added as well, which Erin posts to the cloud. Dave shares the owner's default home but
 * not Flat.
 */
package com.velrivik.tsmart.user.ui.family;

import android.content.Intent;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.velrivik.base.view.customswitch.TrackTextSwitch;
import com.velrivik.testsupport.AppDriver;
import com.velrivik.testsupport.Cloud;
import com.velrivik.testsupport.Ui;
import com.velrivik.tsmart.cloud.HttpUrl;
import com.velrivik.tsmart.user.R;
import com.velrivik.tsmart.user.ui.personalcenter.ActivityMine;
import com.velrivik.tsmart.user.vm.family.FamilySettingActivityVM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stub.cloud.CloudStandIn;
import stub.cloud.Families;
import stub.cloud.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Members: rename, make admin, remove; add by account, from recent members, by QR code. */
@RunWith(RobolectricTestRunner.class)
public class FamilyMemberTest {

    @Test
    public void manageAndAddMembers() {
        CloudStandIn cloud = Cloud.start();
        AppDriver driver = new AppDriver();
        Store.Account me = Cloud.signIn(cloud, driver, Cloud.newAccount("own"), "secret123");
        Store.Account bob = cloud.store.create(Cloud.newAccount("bob"), "secret123", "2");
        Store.Account carol = cloud.store.create(Cloud.newAccount("carol"), "secret123", "2");
        Store.Account dave = cloud.store.create(Cloud.newAccount("dave"), "secret123", "2");
        Store.Account erin = cloud.store.create(Cloud.newAccount("erin"), "secret123", "2");
        Families.Family flat = cloud.families.addFamily(me.userId, "Flat", null);
        // Answering 1 accepts the invite, so Bob is a member of Flat before any screen opens.
        cloud.families.answer(bob.userId, cloud.families.invite(me.userId, flat.id, bob, "Bob", Families.MEMBER).id, 1);
        Families.Family home = cloud.families.defaultFamily(me.userId);
        cloud.families.answer(dave.userId, cloud.families.invite(me.userId, home.id, dave, "Dave", Families.MEMBER).id, 1);

        ActivityMine mine = (ActivityMine) driver.open(new Intent(driver.app, ActivityMine.class));
        driver.run(500);
        Ui.click(mine, R.id.tv_mine_home_manage);
        driver.run(1500);
        Screens.clickRow("Flat");
        driver.run(1500);
        Screens.clickRow("Bob");
        driver.run(1000);
        assertEquals(FamilyMemberActivity.class, driver.current().getClass());
        Ui.click(driver.current(), R.id.tv_user_name);
        driver.run(300);
        Screens.enter("Grandpa");
        driver.run(1000);
        assertEquals("Grandpa", flat.members.get(bob.userId).nickNameInFamily);
        Ui.click(driver.current(), R.id.tv_settting_administrator_value);
        driver.run(1000);
        assertEquals(Families.ADMIN, flat.members.get(bob.userId).userType);
        // A change that the cloud refuses puts the switch back.
        Families.Member admin = flat.members.remove(bob.userId);
        Ui.click(driver.current(), R.id.tv_settting_administrator_value);
        driver.run(1000);
        // The switch was on after the earlier change. Still being checked shows it was put back
        // after the refusal.
        assertTrue(((TrackTextSwitch) driver.current().findViewById(R.id.tv_settting_administrator_value)).isChecked());
        flat.members.put(bob.userId, admin);
        Ui.click(driver.current(), R.id.tv_remove_menber);
        driver.run(300);
        AppDriver.click("Remove");
        driver.run(1500);
        assertFalse(flat.members.containsKey(bob.userId));
        assertEquals(FamilySettingActivity.class, driver.current().getClass());
        assertFalse(AppDriver.visibleTexts().contains("Grandpa"));

        // Add by account: Carol is invited and sees the family as pending.
        Ui.click(driver.current(), R.id.v_common_btn);
        driver.run(800);
        assertEquals(AccountAddMemberActivity.class, driver.current().getClass());
        Ui.type(driver.current(), R.id.et_member_name, "Carol");
        Ui.type(driver.current(), R.id.et_member_account, carol.email);
        Ui.click(driver.current(), R.id.btn_add_member);
        driver.run(1500);
        // Carol's invite stays pending with the member role, so she is not yet in Flat's members.
        assertEquals(Families.MEMBER, cloud.families.pending(flat.id, carol.userId).userType);
        assertEquals(FamilySettingActivity.class, driver.current().getClass());

        // The add-member screen: Dave from the recent members, then a QR code that Erin scans.
        FamilySettingActivityVM settings = ((FamilySettingActivity) driver.current()).getVm();
        Intent add = new Intent(driver.app, AddMemberActivity.class);
        add.putExtra("family", settings.getFamilyEntity());
        add.putExtra("self", settings.getSelfLiveData().getValue());
        driver.open(add);
        driver.run(1500);
        Screens.clickRow(dave.email);
        driver.run(300);
        // Clicking Member after Dave's row leaves a pending invite for him in Flat.
        AppDriver.click("Member");
        driver.run(1500);
        assertNotNull(cloud.families.pending(flat.id, dave.userId));
        Ui.click(driver.current(), R.id.tv_qr_add);
        driver.run(2000);
        assertEquals(QrAddMemberActivity.class, driver.current().getClass());
        assertNotNull(((ImageView) driver.current().findViewById(R.id.image_qr)).getDrawable());
        // The last QR id listed for Flat is taken as the one this screen made. Erin posts it with
        // the first value her login returns as her token.
        List<String> qr = cloud.families.qrIds(flat.id);
        JsonObject scan = new JsonObject();
        scan.addProperty("familyId", qr.get(qr.size() - 1));
        scan.addProperty("userId", erin.userId);
        Cloud.post(cloud, HttpUrl.FAMILY_QR_CODE_MEMBER_ADD, scan, cloud.store.login(erin, true)[0]);
        assertEquals(Families.MEMBER, flat.members.get(erin.userId).userType);
    }
}
