package com.velrivik.tsmart.user.ui.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.velrivik.base.CommonPdfActivity;
import com.velrivik.base.CommonWebPageActivity;
import com.velrivik.testsupport.AppDriver;
import com.velrivik.testsupport.Cloud;
import com.velrivik.testsupport.Ui;
import com.velrivik.tsmart.cloud.entity.TBProduct;
import com.velrivik.tsmart.user.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import stub.cloud.CloudStandIn;
import stub.cloud.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback, about with its protocol page, settings, user guides, the PDF page. */
@RunWith(RobolectricTestRunner.class)
public class HelpAndAboutTest {

    @Test
    public void feedbackReachesTheCloud() {
        CloudStandIn cloud = Cloud.start();
        AppDriver driver = new AppDriver();
        Store.Account user = Cloud.signIn(cloud, driver, Cloud.newAccount("fb"), "secret123");
        Activity feedback = driver.open(new Intent(driver.app, ActivityFeedback.class));
        Ui.type(feedback, R.id.et_contact_way, "rita@example.com");
        Ui.type(feedback, R.id.edt_feedback, "The bathroom radiator is too cold");
        Ui.click(feedback, R.id.btn_app_problem);
        Ui.click(feedback, R.id.btn_submit);
        driver.run(1500);
        // The newest entry is the one this submit added.
        Map<String, Object> sent = cloud.store.feedback.get(cloud.store.feedback.size() - 1);
        assertEquals(user.userId, sent.get("userId"));
        // Type 2 is what the app-problem choice sends.
        assertEquals(2, sent.get("type"));
        assertEquals("The bathroom radiator is too cold", sent.get("content"));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void aboutOpensProtocolSettingsAndGuides() {
        CloudStandIn cloud = Cloud.start();
        AppDriver driver = new AppDriver();
        Cloud.signIn(cloud, driver, Cloud.newAccount("about"), "secret123");
        Activity about = driver.open(new Intent(driver.app, ActivityAbout.class));
        Ui.click(about, R.id.tv_privacy_policy);
        driver.run(1500);
        Activity page = driver.current();
        assertEquals(CommonWebPageActivity.class, page.getClass());
        // Robolectric's WebView shadow gives the last loaded URL; fetching it shows the cloud
        // serves that exact page.
        String url = shadowOf((WebView) page.findViewById(com.velrivik.base.R.id.wv_h5_content)).getLastLoadedUrl();
        assertTrue(url, new String(Cloud.fetch(url), StandardCharsets.UTF_8).contains("<h3>Privacy policy</h3>"));

        Activity settings = driver.open(new Intent(driver.app, ActivityCommonSetting.class));
        // The flag is read first, so the test holds whichever way the switch starts.
        boolean notify = com.velrivik.base.utils.SPHelper.getIsShowNotification();
        Ui.click(settings, R.id.v_switch_notification);
        driver.run(200);
        assertEquals(!notify, com.velrivik.base.utils.SPHelper.getIsShowNotification());

        TBProduct product = new TBProduct();
        product.setId("623");
        product.setProductTypeId("7");
        // The cast selects putExtra's Parcelable overload.
        Activity guides = driver.open(new Intent(driver.app, ActivityUserGuide.class).putExtra("product", (android.os.Parcelable) product));
        driver.run(1500);
        // Guide row titles carry the product id set above.
        assertTrue(AppDriver.visibleTexts().toString(), AppDriver.visibleTexts().contains("Installation 623"));
        Ui.clickRow(guides, "Operation 623");
        driver.run(500);
        assertEquals(CommonWebPageActivity.class, driver.current().getClass());
        url = shadowOf((WebView) driver.current().findViewById(com.velrivik.base.R.id.wv_h5_content)).getLastLoadedUrl();
        assertTrue(url, new String(Cloud.fetch(url), StandardCharsets.UTF_8).contains("<h3>Operation 623</h3>"));

        driver.open(new Intent(driver.app, ActivityUserGuideEnglish.class));
        driver.run(200);
        assertTrue(AppDriver.visibleTexts().contains(driver.app.getString(R.string.user_personal_help)));
        // The path names no existing file, yet the screen must still show the title.
        driver.open(new Intent(driver.app, CommonPdfActivity.class).putExtra("title", "Manual").putExtra("path", "missing.pdf"));
        driver.run(200);
        assertTrue(AppDriver.visibleTexts().contains("Manual"));
    }
}
