/*
 * Drives the QR scanner's decode callback directly with built texts and checks which screen it
 * starts and with what extras. qr() builds the Base64 of a share bean's JSON, and family() builds
 * the sticky family event whose user type decides whether a device-adding code opens anything. A
 * scan that starts nothing returns null, as the member case shows.
 */
package com.velrivik.devicelist.ui.scan;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.velrivik.base.bean.FamilyEvent;
import com.velrivik.base.bean.QRShareBean;
import com.velrivik.base.bean.QRShareCommon;
import com.velrivik.base.bean.QRSharePayload;
import com.velrivik.devicelist.ui.DynamicDeviceActivity;
import com.velrivik.setupnet.ui.ActivityNetFirst;
import com.velrivik.testsupport.AppDriver;
import com.velrivik.tsmart.cloud.entity.FamilyEntity;
import com.velrivik.tsmart.utils.Base64Util;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The scanner's rules for a decoded QR text: which screen it opens, with what. */
@RunWith(RobolectricTestRunner.class)
public class ScanQrRulesTest {

    @Test
    public void scannedTextOpensItsScreen() {
        AppDriver driver = new AppDriver();
        // The sticky event must be posted before the scanner opens. User type 1 is the member
        // case, which the device-adding code refuses further down.
        EventBus.getDefault().postSticky(family(1));
        ActivityScanQr scanner = (ActivityScanQr) driver.open(new Intent(driver.app, ActivityScanQr.class));

        Intent invite = scan(driver, scanner, qr("velrivik_tsmart", 3, "inv1", null));
        assertEquals(ActivityScanSuccess.class.getName(), invite.getComponent().getClassName());
        assertEquals("inv1", ((QRShareBean) invite.getSerializableExtra("qr")).getPayload().getInviteId());
        // No invitation id, another app's code, Base64 that is no JSON, plain text: the failure screen shows the text.
        for (String text : new String[]{qr("velrivik_tsmart", 3, "", null), qr("other", 3, "inv1", null), "QUJD", "hello"}) {
            // The failure screen gets the raw decoded text back under "tips", whatever made it
            // fail: an empty invitation id, a foreign source, Base64 of non-JSON, or plain text.
            Intent fail = scan(driver, scanner, text);
            assertEquals(ActivityScanFail.class.getName(), fail.getComponent().getClassName());
            assertEquals(text, fail.getStringExtra("tips"));
        }
        // A text that is not Base64 JSON but a link carrying productId and productName goes to the
        // product screen with both query values as extras.
        Intent product = scan(driver, scanner, "https://example.com/app?productId=p1&productName=Lamp");
        assertEquals(DynamicDeviceActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("p1", product.getStringExtra("productId"));
        assertEquals("Lamp", product.getStringExtra("productName"));
        // Adding a device (type 1) is for the family's creator or an administrator, not a member.
        assertNull(scan(driver, scanner, qr("velrivik_tsmart", 1, null, "p602")));
        // Only the sticky role changes between these two scans. The same code now opens network
        // setup, so the scanner reads the role when it scans, not only when it opens.
        EventBus.getDefault().postSticky(family(3));
        Intent add = scan(driver, scanner, qr("velrivik_tsmart", 1, null, "p602"));
        assertEquals(ActivityNetFirst.class.getName(), add.getComponent().getClassName());
        assertEquals("p602", add.getStringExtra("productId"));
        // EventBus.getDefault() is shared by the whole process, so the sticky event is removed to
        // keep later tests from seeing it.
        EventBus.getDefault().removeStickyEvent(FamilyEvent.class);
    }

    /** The camera decodes the text; the screen the scanner starts, if any. */
    private static Intent scan(AppDriver driver, ActivityScanQr scanner, String text) {
        // Hands the scanner a QR_CODE result with no raw bytes and no points, as if the camera had
        // decoded the text.
        scanner.onScanResultCallback(new Result(text, null, null, BarcodeFormat.QR_CODE));
        // Runs whatever the callback posted to the main thread before the started screen is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, and gives null when none was
        // started, so each scan sees only its own start.
        return shadowOf(driver.app).getNextStartedActivity();
    }

    /**
     * For example, qr("velrivik_tsmart", 3, "inv1", null) gives the Base64 of UTF-8 JSON with
     * source and type under common and inviteId under payload; Gson leaves the null productId out
     * by default.
     */
    private static String qr(String source, int type, String inviteId, String productId) {
        QRShareBean bean = new QRShareBean();
        bean.setCommon(new QRShareCommon());
        bean.getCommon().setSource(source);
        bean.getCommon().setType(type);
        bean.setPayload(new QRSharePayload());
        bean.getPayload().setInviteId(inviteId);
        bean.getPayload().setProductId(productId);
        return Base64Util.encodeToString(new Gson().toJson(bean).getBytes(StandardCharsets.UTF_8));
    }

    private static FamilyEvent family(int userType) {
        FamilyEntity entity = new FamilyEntity();
        entity.setUserType(userType);
        FamilyEvent event = new FamilyEvent();
        event.setFamilyEntity(entity);
        return event;
    }
}
