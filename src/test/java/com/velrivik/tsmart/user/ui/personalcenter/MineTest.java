/*
 * Checks the personal centre for a signed-in user. The nickname is set directly on the cloud
 * record after sign-in, so seeing it on screen shows that ActivityMine reads user info from the
 * cloud when it opens. The account name must be shown as well. Four rows are then clicked in turn.
 * After each click the test asserts the class of the opened screen, then finishes that screen so
 * the next click lands on ActivityMine again.
 */
package com.velrivik.tsmart.user.ui.personalcenter;

import android.content.Intent;

import com.velrivik.testsupport.AppDriver;
import com.velrivik.testsupport.Cloud;
import com.velrivik.testsupport.Ui;
import com.velrivik.tsmart.user.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.cloud.CloudStandIn;
import stub.cloud.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The personal centre shows the cloud's user info and leads to the screens below it. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    @Test
    public void showsUserInfoAndRows() {
        CloudStandIn cloud = Cloud.start();
        AppDriver driver = new AppDriver();
        String account = Cloud.newAccount("mine");
        Store.Account user = Cloud.signIn(cloud, driver, account, "secret123");
        // Set after sign-in, so the value on screen must come from a request made after this line.
        user.nickName = "Heating Fan";
        ActivityMine mine = (ActivityMine) driver.open(new Intent(driver.app, ActivityMine.class));
        driver.run(1500);
        assertTrue(AppDriver.visibleTexts().toString(), AppDriver.visibleTexts().contains("Heating Fan"));
        assertTrue(AppDriver.visibleTexts().contains(account));

        Ui.click(mine, R.id.tv_mine_account);
        driver.run(800);
        assertEquals(ActivityAccountAndSafe.class, driver.current().getClass());
        // Finishing returns to the personal centre; the wait lets that happen before the next
        // click.
        driver.current().finish();
        driver.run(300);
        Ui.click(mine, R.id.tv_mine_feedback);
        driver.run(800);
        assertEquals(ActivityFeedback.class, driver.current().getClass());
        driver.current().finish();
        driver.run(300);
        Ui.click(mine, R.id.tv_mine_about);
        driver.run(800);
        assertEquals(ActivityAbout.class, driver.current().getClass());
        driver.current().finish();
        driver.run(300);
        Ui.click(mine, R.id.tv_mine_setting);
        driver.run(800);
        assertEquals(ActivityCommonSetting.class, driver.current().getClass());
    }
}
