/*
 * Walks the family list opened from the personal centre. Invitations from another account show
 * beside the account's own families, and a family added on the cloud appears after a pull.
 * Families made by name or through the full form reach the cloud. Joining keeps the invited role
 * and nickname, while refusing drops the invite and its row.
 */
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

import java.util.ArrayList;
import java.util.List;

import stub.cloud.CloudStandIn;
import stub.cloud.Families;
import stub.cloud.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The family list from the personal centre, a new family, invitations accepted and refused. */
@RunWith(RobolectricTestRunner.class)
public class FamilyManagementTest {

    @Test
    public void listCreateAcceptAndRefuse() {
        CloudStandIn cloud = Cloud.start();
        AppDriver driver = new AppDriver();
        Store.Account me = Cloud.signIn(cloud, driver, Cloud.newAccount("fam"), "secret123");
        Store.Account friend = cloud.store.create(Cloud.newAccount("friend"), "secret123", "2");
        Families.Family beach = cloud.families.addFamily(friend.userId, "Beach house", null);
        Families.Family flat = cloud.families.addFamily(friend.userId, "Flat", null);
        // Beach house carries a nickname and the member role, both checked after joining. Flat is
        // refused, so its admin role is never checked.
        cloud.families.invite(friend.userId, beach.id, me, "Cousin", Families.MEMBER);
        cloud.families.invite(friend.userId, flat.id, me, null, Families.ADMIN);

        ActivityMine mine = (ActivityMine) driver.open(new Intent(driver.app, ActivityMine.class));
        driver.run(500);
        Ui.click(mine, R.id.tv_mine_home_manage);
        driver.run(1500);
        assertEquals(FamilyManagementActivity.class, driver.current().getClass());
        List<String> texts = AppDriver.visibleTexts();
        // My home is the account's own family, and the other two rows come from the invitations.
        assertTrue(texts.toString(), texts.contains("My home") && texts.contains("Beach house") && texts.contains("Flat"));

        // A family made on another phone shows after a pull.
        cloud.families.addFamily(me.userId, "Shed", null);
        // Shed was added directly on the cloud, so only the refresh started by this pull can bring
        // it into the list.
        Ui.pull(driver.current().findViewById(R.id.xrv_list_content_container));
        driver.run(1500);
        assertTrue(AppDriver.visibleTexts().contains("Shed"));

        Ui.click(driver.current(), R.id.tv_add_family);
        driver.run(300);
        Screens.enter("Cabin");
        driver.run(1500);
        assertTrue(names(cloud, me).contains("Cabin"));
        assertTrue(AppDriver.visibleTexts().contains("Cabin"));

        Screens.clickRow("Beach house");
        driver.run(300);
        AppDriver.click("Join");
        driver.run(1500);
        assertEquals(Families.MEMBER, beach.members.get(me.userId).userType);
        assertEquals("Cousin", beach.members.get(me.userId).nickNameInFamily);

        Screens.clickRow("Flat");
        driver.run(300);
        AppDriver.click("Refuse");
        driver.run(1500);
        assertFalse(flat.members.containsKey(me.userId));
        assertTrue(cloud.families.invitesOf(me.userId, null).isEmpty());
        assertFalse(AppDriver.visibleTexts().contains("Flat"));

        // The full form: a name and rooms picked from the offered ones.
        driver.open(new Intent(driver.app, AddFamilyActivity.class));
        driver.run(800);
        Ui.type(driver.current(), R.id.et_family_name, "Barn");
        Screens.tap("Study");
        AppDriver.click("Done");
        driver.run(1500);
        assertEquals(FamilyManagementActivity.class, driver.current().getClass());
        assertTrue(AppDriver.visibleTexts().contains("Barn"));
        // Takes the last of the account's families as the one just made, and the name check
        // confirms that order.
        Families.Family barn = cloud.families.familiesOf(me.userId).get(cloud.families.familiesOf(me.userId).size() - 1);
        assertEquals("Barn", barn.name);
        // Only Study was tapped, so it is expected as the new family's first room.
        assertEquals("Study", barn.rooms.get(0).name);
    }

    /**
     * Collects an account's family names in the order the cloud returns them. FamilySettingTest
     * uses it as well.
     */
    static List<String> names(CloudStandIn cloud, Store.Account account) {
        List<String> names = new ArrayList<>();
        for (Families.Family family : cloud.families.familiesOf(account.userId)) {
            names.add(family.name);
        }
        return names;
    }
}
