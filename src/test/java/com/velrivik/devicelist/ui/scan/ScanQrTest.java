package com.velrivik.devicelist.ui.scan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.velrivik.testsupport.AppDriver;
import com.velrivik.testsupport.Cloud;
import com.velrivik.testsupport.Ui;
import com.velrivik.tsmart.app.ui.HomePageActivity;
import com.velrivik.tsmart.cloud.entity.FamilyEntity;
import com.velrivik.tsmart.cloud.entity.FamilyMemberEntity;
import com.velrivik.tsmart.devicelist.R;
import com.velrivik.tsmart.user.ui.family.QrAddMemberActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import stub.cloud.CloudStandIn;
import stub.cloud.Families;
import stub.cloud.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A family invitation QR picked from the album joins the family; an unreadable picture fails. */
@RunWith(RobolectricTestRunner.class)
public class ScanQrTest {

    @Test
    public void joinFamilyByAlbumQr() throws IOException {
        CloudStandIn cloud = Cloud.start();
        AppDriver owner = new AppDriver();
        Store.Account ann = Cloud.signIn(cloud, owner, Cloud.newAccount("ann"), "secret123");
        Families.Family flat = cloud.families.addFamily(ann.userId, "Flat", null);
        // Ann's phone shows the invitation QR that adds a member; the picture goes to Bob's album.
        FamilyEntity family = new FamilyEntity();
        family.setId(flat.id);
        family.setFamilyName(flat.name);
        FamilyMemberEntity self = new FamilyMemberEntity();
        self.setNickNameInFamily("Ann");
        // The family's id and name and the sender's nickname travel as extras; the success screen
        // later quotes "Ann" and "Flat" from them.
        Activity qrScreen = owner.open(new Intent(owner.app, QrAddMemberActivity.class).putExtra("family", family).putExtra("self", self));
        // Gives the screen time to build the invitation and draw the QR into its ImageView.
        owner.run(1500);
        ImageView qr = qrScreen.findViewById(com.velrivik.tsmart.user.R.id.image_qr);
        // The QR's bitmap is taken from the ImageView, which holds a BitmapDrawable here; any
        // other drawable would fail the cast.
        File invite = picture(owner, "invite.png", ((BitmapDrawable) qr.getDrawable()).getBitmap());
        // A fresh 200×200 ARGB bitmap is fully transparent and holds no code, so decoding it must
        // fail.
        File blank = picture(owner, "blank.png", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        qrScreen.finish();
        owner.run(100);

        AppDriver driver = new AppDriver();
        Store.Account bob = Cloud.signIn(cloud, driver, Cloud.newAccount("bob"), "secret123");
        // The camera and image permissions are granted up front and storage is reported mounted,
        // so the scanner and album proceed without prompts.
        shadowOf(driver.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HomePageActivity home = (HomePageActivity) driver.open(new Intent(driver.app, HomePageActivity.class));
        driver.run(1000);
        // The "Scan" row of the personal centre asks the home screen for the camera.
        home.onRequestCameraPermission();
        driver.run(500);
        pick(driver, blank);
        assertEquals(ActivityScanFail.class, driver.current().getClass());
        assertTrue(AppDriver.visibleTexts().contains(driver.app.getString(R.string.net_scan_photo_format_error)));
        // Re-scan goes back to the scanner, which pick() checks before it taps Album.
        Ui.click(driver.current(), R.id.btn_re_scan);
        driver.run(500);
        pick(driver, invite);
        assertEquals(ActivityScanSuccess.class, driver.current().getClass());
        assertTrue(AppDriver.visibleTexts().contains("Ann invites you to join the family \"Flat\""));
        Ui.click(driver.current(), R.id.btn_login_on_tv);
        driver.run(1500);
        assertEquals(Families.MEMBER, flat.members.get(bob.userId).userType);
        assertEquals(driver.app.getString(R.string.net_scan_join_family_success), ShadowToast.getTextOfLatestToast());
        assertEquals(HomePageActivity.class, driver.current().getClass());
    }

    private static File picture(AppDriver driver, String name, Bitmap bitmap) throws IOException {
        // Written to the owner app's cache directory. Only the file's path goes on to the scanner,
        // as a file Uri.
        File file = new File(driver.app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect and the QR's pixels
            // are kept exactly.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Taps "Album" on the scanner and the album hands back the picture. */
    private static void pick(AppDriver driver, File picture) {
        Activity scanner = driver.current();
        assertEquals(ActivityScanQr.class, scanner.getClass());
        Ui.click(scanner, R.id.tv_photo_album);
        driver.run(300);
        // AppDriver records the intents sent outside the app, and the last one is the album
        // request from the Album tap.
        Intent pick = driver.external.get(driver.external.size() - 1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers that request with RESULT_OK and the picture's Uri as data, as an album app
        // would.
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        driver.run(1500);
    }
}
