package com.velrivik.tsmart.user.ui.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.velrivik.testsupport.AppDriver;
import com.velrivik.testsupport.Cloud;
import com.velrivik.testsupport.Ui;
import com.velrivik.tsmart.interfaces.TSmartApi;
import com.velrivik.tsmart.user.R;
import com.velrivik.tsmart.user.ui.loginregister.ActivityLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import stub.cloud.CloudStandIn;
import stub.cloud.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account and safety: nickname, avatar (album, crop, upload), log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountAndSafeTest {

    @Test
    public void nicknameThenLogOut() {
        CloudStandIn cloud = Cloud.start();
        AppDriver driver = new AppDriver();
        Store.Account user = Cloud.signIn(cloud, driver, Cloud.newAccount("safe"), "secret123");
        Activity screen = driver.open(new Intent(driver.app, ActivityAccountAndSafe.class));
        driver.run(1000);

        Ui.click(screen, R.id.tv_personal_nick_name_bg);
        driver.run(300);
        Ui.typeInDialog("Radiator Rita");
        // The confirm label comes from resources, so it matches the button the dialog shows.
        AppDriver.click(driver.app.getString(R.string.common_text_confirm));
        driver.run(1500);
        assertEquals("Radiator Rita", user.nickName);
        assertTrue(AppDriver.visibleTexts().contains("Radiator Rita"));

        Ui.click(screen, R.id.btn_account_logout);
        driver.run(300);
        AppDriver.click(driver.app.getString(R.string.common_text_confirm));
        driver.run(1500);
        // Logging out must end the session in the cloud as well as in the app.
        assertEquals(0, cloud.store.sessions(user));
        assertFalse(TSmartApi.TSmartUser().hasLogin());
        assertEquals(ActivityLogin.class, driver.current().getClass());
    }

    @Test
    public void avatarFromAlbum() throws IOException {
        CloudStandIn cloud = Cloud.start();
        AppDriver driver = new AppDriver();
        Store.Account user = Cloud.signIn(cloud, driver, Cloud.newAccount("avatar"), "secret123");
        // Both the older storage permissions and the media-images permission are granted, so the
        // album path can proceed whichever of them the app checks.
        shadowOf(driver.app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, "android.permission.READ_MEDIA_IMAGES");
        Activity screen = driver.open(new Intent(driver.app, ActivityAccountAndSafe.class));
        driver.run(800);
        Ui.click(screen, R.id.tv_personal_portrait_bg);
        driver.run(300);
        AppDriver.click(driver.app.getString(R.string.user_personal_choose_from_album));
        driver.run(300);
        // driver.external records intents sent outside the app; the last one is the album request.
        Intent pick = driver.external.get(driver.external.size() - 1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // The album hands back a picture file.
        File picture = new File(driver.app.getCacheDir(), "picked.png");
        // Any decodable image will do, so a small solid-colour PNG is written to the cache
        // directory.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xffcc3300);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the album's answer to the pick request as a file URI, as a real gallery would
        // return it.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        driver.run(800);
        // The crop screen: confirm its crop.
        Activity crop = driver.current();
        // The crop screen is matched by class name, so the test needs no compile-time reference to
        // that class.
        assertEquals("com.velrivik.viewlib.ucrop.UCropActivity", crop.getClass().getName());
        cropAndConfirm(crop);
        driver.run(2000);
        assertNotNull(user.headImg);
        assertTrue(user.headImg.length > 0);
        // The app's logged-in user now holds the URL the cloud recorded for the upload.
        assertEquals(user.headImgUrl, TSmartApi.TSmartUser().loginUser().getAppUserInfo().getHeadImgUrl());
        // The address the screens load the avatar from serves the uploaded image.
        assertArrayEquals(user.headImg, Cloud.fetch(TSmartApi.TSmartUser().loginUser().getAppUserInfo().getHeadImgUrl()));
    }

    /**
     * Looks up the base_common_confirm string by name in the crop activity's own package, then
     * clicks the view that shows that text.
     */
    private static void cropAndConfirm(Activity crop) {
        Ui.clickText(crop, crop.getString(crop.getResources().getIdentifier("base_common_confirm", "string", crop.getPackageName())));
    }
}
