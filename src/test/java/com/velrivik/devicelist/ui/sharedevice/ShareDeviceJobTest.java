/*
 * The owner picks a device, shares it with Bob by email, and opens the share-by-QR screen. The
 * test reads the invitation code back out of the drawn QR, refreshes it, and has Carol accept the
 * new code straight through the cloud. The device's share management then lists both, and Bob's
 * share is cancelled through its row and confirm dialog. The cloud's share-user list is the final
 * check. invitation() and read() turn the QR bitmap into its code the way a scanner would.
 */
package com.velrivik.devicelist.ui.sharedevice;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.velrivik.base.utils.RouterRuler;
import com.velrivik.testsupport.AppDriver;
import com.velrivik.testsupport.Cloud;
import com.velrivik.testsupport.Ui;
import com.velrivik.tsmart.cloud.HttpUrl;
import com.velrivik.tsmart.devicelist.R;
import com.velrivik.tsmart.interfaces.TSmartApi;
import com.velrivik.tsmart.utils.Base64Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stub.cloud.CloudStandIn;
import stub.cloud.Devices;
import stub.cloud.Store;
import stub.mqtt.SimulatedDevices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Share a device by account and by QR code, see its shared users, cancel a share. */
@RunWith(RobolectricTestRunner.class)
public class ShareDeviceJobTest {

    @Test
    public void shareByAccountAndByQrCodeThenCancel() throws Exception {
        CloudStandIn cloud = Cloud.start();
        AppDriver driver = new AppDriver();
        Store.Account me = Cloud.signIn(cloud, driver, Cloud.newAccount("owner"), "secret123");
        // Bob and Carol exist only in the cloud store; neither is signed in on a phone.
        Store.Account bob = cloud.store.create(Cloud.newAccount("bob"), "secret123", "2");
        Store.Account carol = cloud.store.create(Cloud.newAccount("carol"), "secret123", "2");
        Devices.Device device = cloud.devices.add("A1B2C3D4E5F6", "A1B2C3D4E5F6", SimulatedDevices.P623, Devices.THERMOSTAT, null, "Thermostat 623");
        // Bound to the owner's default family so it shows on the share screen's device list.
        cloud.devices.bind(device, cloud.families.defaultFamily(me.userId).id, null);

        RouterRuler.getInstance().startShareDeviceListActivity(driver.app);
        driver.run(2000);
        assertEquals(ActivityShareDevice.class, driver.current().getClass());
        // Nothing is chosen yet, so there is nothing to share.
        assertFalse(driver.current().findViewById(R.id.tv_share_text_for_share_footer).isEnabled());
        // Tapping the row chooses the device, which the footer's add action then shares.
        Ui.clickRow(driver.current(), "Thermostat 623");
        driver.run(1500);
        Ui.click(driver.current(), R.id.iv_footer_add_device);
        driver.run(1000);
        ActivityForShareWithAccount byAccount = (ActivityForShareWithAccount) driver.current();
        Ui.type(byAccount, R.id.input_layout_account, bob.email);
        driver.run(300);
        Ui.click(byAccount, R.id.btn_confirm);
        driver.run(1500);

        // The QR code, scanned by Carol's phone, which accepts the invitation it carries.
        TextView link = byAccount.findViewById(R.id.tv_share_by_qr);
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        driver.run(2000);
        ImageView qr = driver.current().findViewById(R.id.image_qrcode);
        String first = invitation(qr);
        // Refresh asks for a new invitation and draws it.
        Ui.click(driver.current(), R.id.tv_share_qr_refresh);
        driver.run(2000);
        String code = invitation(qr);
        // The refreshed code must differ from the first, and the refresh spinner must be hidden
        // once it is drawn.
        assertNotEquals(first, code);
        assertEquals(View.GONE, driver.current().findViewById(R.id.progress_share_qr_refresh).getVisibility());
        JsonObject accept = new JsonObject();
        accept.addProperty("invitationCode", code);
        // login returns an array whose first element is used as Carol's token, so the acceptance
        // is posted as her.
        Cloud.post(cloud, HttpUrl.INVITE_BY_CODE2, accept, cloud.store.login(carol, true)[0]);

        // Back on the device list, the device's share management shows both; Bob's share is cancelled.
        driver.current().finish();
        byAccount.finish();
        driver.run(300);
        driver.current().finish();
        driver.run(300);
        Ui.clickRow(driver.current(), "Thermostat 623");
        driver.run(1500);
        assertTrue(AppDriver.visibleTexts().containsAll(List.of(bob.email, carol.email)));
        // findText gives the email's own text view. Climbing until the parent is the RecyclerView
        // yields the whole row, so the cancel found next is Bob's and not Carol's.
        android.view.View row = Ui.findText(driver.current().getWindow().getDecorView(), bob.email);
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (android.view.View) row.getParent();
        }
        row.findViewById(R.id.text_cancel_share).performClick();
        driver.run(300);
        // Cancelling asks for confirmation; the share is only removed after the dialog's confirm.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        driver.run(1500);
        assertFalse(AppDriver.visibleTexts().contains(bob.email));
        JsonObject ask = new JsonObject();
        ask.addProperty("deviceId", device.uid);
        List<String> shared = new ArrayList<>();
        // Asked with the signed-in owner's token, the cloud's list of shared users must now hold
        // Carol alone.
        for (JsonElement user : Cloud.post(cloud, HttpUrl.SHARE_USERS, ask, TSmartApi.TSmartUser().getToken()).getAsJsonArray()) {
            shared.add(user.getAsJsonObject().get("email").getAsString());
        }
        assertEquals(List.of(carol.email), shared);
    }

    /** The invitation code that the screen's QR code carries. */
    private static String invitation(ImageView qr) throws Exception {
        // The QR text is Base64, and its UTF-8 decoding is a JSON string literal, so Gson parses
        // it as a String to strip the quotes and escapes.
        return new Gson().fromJson(new String(Base64Util.decode(read(((BitmapDrawable) qr.getDrawable()).getBitmap())),
                StandardCharsets.UTF_8), String.class);
    }

    /** The text of a QR code drawn in colour on a clear ground, as a scanner reads it. */
    private static String read(Bitmap bitmap) throws Exception {
        // Reads every pixel row by row, with the bitmap width as the stride.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            // The QR is drawn in colour on a transparent ground. Any pixel that is not fully clear
            // becomes black and the rest white, giving the dark-on-light picture the reader
            // expects.
            pixels[i] = Color.alpha(pixels[i]) == 0 ? Color.WHITE : Color.BLACK;
        }
        // ZXing's QRCodeReader throws if it finds no code, which fails the test instead of
        // returning a text.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }
}
