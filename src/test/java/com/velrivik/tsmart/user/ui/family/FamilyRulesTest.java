/*
 * Checks family rules from the signed-in account's side. The owner cannot leave their default
 * family. A plain member sees Beach house without add, remove or admin controls, is refused a
 * rename by the cloud, and can still leave. An invite to an email with no account creates nothing,
 * and one account cannot accept another's invite. JUnit builds a new instance per test, so each
 * test gets fresh fields.
 */
package com.velrivik.tsmart.user.ui.family;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.velrivik.testsupport.AppDriver;
import com.velrivik.testsupport.Cloud;
import com.velrivik.testsupport.Ui;
import com.velrivik.tsmart.cloud.HttpUrl;
import com.velrivik.tsmart.interfaces.TSmartApi;
import com.velrivik.tsmart.user.R;
import com.velrivik.tsmart.user.ui.personalcenter.ActivityMine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.cloud.CloudStandIn;
import stub.cloud.Families;
import stub.cloud.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The family rules: who may leave, who may manage, who an invitation reaches. */
@RunWith(RobolectricTestRunner.class)
public class FamilyRulesTest {
    private final CloudStandIn cloud = Cloud.start();
    private final AppDriver driver = new AppDriver();

    /**
     * Reaches the named family's settings through the personal centre and the family list, finding
     * the row by its shown name.
     */
    private void openFamily(String name) {
        ActivityMine mine = (ActivityMine) driver.open(new Intent(driver.app, ActivityMine.class));
        driver.run(500);
        Ui.click(mine, R.id.tv_mine_home_manage);
        driver.run(1500);
        Screens.clickRow(name);
        driver.run(1500);
        assertEquals(FamilySettingActivity.class, driver.current().getClass());
    }

    @Test
    public void ownDefaultFamilyCannotBeLeft() {
        Store.Account me = Cloud.signIn(cloud, driver, Cloud.newAccount("def"), "secret123");
        openFamily("My home");
        Ui.click(driver.current(), R.id.tv_leave_family);
        driver.run(500);
        assertTrue(AppDriver.visibleTexts().toString(), AppDriver.visibleTexts().contains("Cannot leave the family"));
        // One family remains because the refusal left the default family in place.
        assertEquals(1, cloud.families.familiesOf(me.userId).size());
    }

    @Test
    public void memberSeesFamilyReadOnlyAndMayOnlyLeave() {
        Store.Account me = Cloud.signIn(cloud, driver, Cloud.newAccount("mem"), "secret123");
        Store.Account owner = cloud.store.create(Cloud.newAccount("owner"), "secret123", "2");
        Families.Family beach = cloud.families.addFamily(owner.userId, "Beach house", null);
        cloud.families.answer(me.userId, cloud.families.invite(owner.userId, beach.id, me, "Me", Families.MEMBER).id, 1);
        // The owner's nickname is set directly on the cloud so his row can be found by the text
        // Boss.
        beach.members.get(owner.userId).nickNameInFamily = "Boss";

        openFamily("Beach house");
        // The member gets no add-member button, the one that leads to the account form in
        // FamilyMemberTest.
        assertEquals(View.GONE, driver.current().findViewById(R.id.v_common_btn).getVisibility());
        Screens.clickRow("Boss");
        driver.run(1000);
        assertEquals(FamilyMemberActivity.class, driver.current().getClass());
        assertEquals(View.GONE, driver.current().findViewById(R.id.tv_remove_menber).getVisibility());
        assertEquals(View.GONE, driver.current().findViewById(R.id.tv_settting_administrator_value).getVisibility());
        // The cloud refuses what the screens hide: a member renaming the family.
        JsonObject rename = new JsonObject();
        rename.addProperty("familyId", beach.id);
        rename.addProperty("familyName", "Mine now");
        refused(HttpUrl.EDIT_FAMILY_NAME, rename);
        assertEquals("Beach house", beach.name);

        // Closing the member screen returns to the family settings, where the leave button is.
        driver.current().finish();
        driver.run(500);
        Ui.click(driver.current(), R.id.tv_leave_family);
        driver.run(300);
        AppDriver.click("Leave");
        driver.run(1500);
        // Leaving removes only the member; the owner stays in Beach house.
        assertFalse(beach.members.containsKey(me.userId));
        assertTrue(beach.members.containsKey(owner.userId));
    }

    @Test
    public void invitationsReachOnlyExistingAccountsAndOnlyTheInvitedAnswers() {
        Store.Account me = Cloud.signIn(cloud, driver, Cloud.newAccount("inv"), "secret123");
        Store.Account other = cloud.store.create(Cloud.newAccount("other"), "secret123", "2");
        Store.Account owner = cloud.store.create(Cloud.newAccount("owner"), "secret123", "2");
        openFamily("My home");
        Ui.click(driver.current(), R.id.v_common_btn);
        driver.run(800);
        Ui.type(driver.current(), R.id.et_member_name, "Nobody");
        Ui.type(driver.current(), R.id.et_member_account, "nobody@example.com");
        Ui.click(driver.current(), R.id.btn_add_member);
        driver.run(1500);
        // The screen stays on the account form because the unknown email was not taken.
        assertEquals(AccountAddMemberActivity.class, driver.current().getClass());
        assertTrue(cloud.families.invitesOf(null, cloud.families.defaultFamily(me.userId).id).isEmpty());

        // Owner invites other, but the app stays signed in as me. The accept below therefore goes
        // out with my token.
        Families.Invite invite = cloud.families.invite(owner.userId, cloud.families.defaultFamily(owner.userId).id, other, null, Families.MEMBER);
        JsonObject accept = new JsonObject();
        accept.addProperty("inviteId", invite.id);
        accept.addProperty("status", 1);
        refused(HttpUrl.FAMILY_INVITE_ACCEPT, accept);
        assertNotNull(cloud.families.pending(invite.familyId, other.userId));
        assertNull(cloud.families.family(invite.familyId).members.get(me.userId));
    }

    /** Posts as the signed-in app would and expects the cloud to refuse. */
    private void refused(String path, JsonObject body) {
        // Cloud.post is expected to throw an AssertionError whose message contains refused. If the
        // post returns, the error thrown by fail is caught too, and the test then fails on the
        // message check.
        try {
            Cloud.post(cloud, path, body, TSmartApi.TSmartUser().getToken());
            fail(path + " was accepted");
        } catch (AssertionError expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("refused"));
        }
    }
}
