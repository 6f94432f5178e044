/*
 * Drives a family's settings screens with location permission and a last known GPS position set up
 * by the test. Geocoding is answered by PhoneGeocoder, which the Config annotation installs for
 * Geocoder. The first test renames Flat, reads its device count, and shows the place nearest the
 * position. It then searches Bath, saves Royal Crescent to the cloud and dissolves the family. The
 * second test checks that Save does nothing when no place was found.
 */
package com.velrivik.tsmart.user.ui.family;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.velrivik.amaplib.AMapManager;
import com.velrivik.base.utils.DialogUtil;
import com.velrivik.testsupport.AppDriver;
import com.velrivik.testsupport.Cloud;
import com.velrivik.testsupport.Ui;
import com.velrivik.tsmart.cloud.entity.FamilyEntity;
import com.velrivik.tsmart.user.R;
import com.velrivik.tsmart.user.ui.personalcenter.ActivityMine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import stub.cloud.CloudStandIn;
import stub.cloud.Devices;
import stub.cloud.Families;
import stub.cloud.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A family's settings: rename, device count, location on the map and by search, dissolve. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneGeocoder.class)
public class FamilySettingTest {

    @Test
    public void renameLocateAndDissolve() {
        CloudStandIn cloud = Cloud.start();
        AppDriver driver = new AppDriver();
        Store.Account me = Cloud.signIn(cloud, driver, Cloud.newAccount("set"), "secret123");
        Families.Family flat = cloud.families.addFamily(me.userId, "Flat", Collections.singletonList("Kitchen"));
        // Binding one device to Flat's only room, Kitchen, is what makes the settings show 1
        // devices. The nano time keeps the device id unique.
        cloud.devices.bind(cloud.devices.add("uid-s" + System.nanoTime(), "AA0000000003", "602", Devices.THERMOSTAT, null, "Radiator"),
                flat.id, flat.rooms.get(0).id);
        // The phone: location allowed, a GPS fix near Westminster, a geocoder that knows two places.
        shadowOf(driver.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5001);
        fix.setLongitude(-0.1247);
        fix.setTime(System.currentTimeMillis());
        shadowOf(driver.app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The places list is static and outlives a test, so it is emptied before the two known
        // places are added.
        PhoneGeocoder.places.clear();
        PhoneGeocoder.place("Parliament Square", "London", "Westminster", "United Kingdom", 51.5007, -0.1246);
        PhoneGeocoder.place("Royal Crescent", "Bath", "Lansdown", "United Kingdom", 51.3870, -2.3677);
        AMapManager.getInstance().updatePrivacyAgree(true);

        ActivityMine mine = (ActivityMine) driver.open(new Intent(driver.app, ActivityMine.class));
        driver.run(500);
        Ui.click(mine, R.id.tv_mine_home_manage);
        driver.run(1500);
        Screens.clickRow("Flat");
        driver.run(1500);
        assertEquals(FamilySettingActivity.class, driver.current().getClass());
        assertTrue(AppDriver.visibleTexts().toString(), AppDriver.visibleTexts().contains("1 devices"));

        Ui.click(driver.current(), R.id.tv_family_name);
        driver.run(300);
        Screens.enter("Loft");
        driver.run(1500);
        assertEquals("Loft", flat.name);
        assertTrue(AppDriver.visibleTexts().contains("Loft"));

        Ui.click(driver.current(), R.id.tv_family_location);
        driver.run(2000);
        assertEquals(FamilyLocationActivity.class, driver.current().getClass());
        // Parliament Square is nearest the position, about 0.0006 degrees away against about 2.25
        // for Royal Crescent. The expected text has London twice, matching place setting both
        // admin area and locality, followed by Westminster.
        assertTrue(AppDriver.visibleTexts().toString(), AppDriver.visibleTexts().contains("LondonLondonWestminster"));
        // Search a place instead and take it.
        Ui.click(driver.current(), R.id.text_location);
        driver.run(800);
        assertEquals(LocationSearchActivity.class, driver.current().getClass());
        // Bath matches only Royal Crescent, since the search covers feature name and locality.
        Ui.type(driver.current(), R.id.et_search, "Bath");
        driver.run(1500);
        Screens.clickRow("Royal Crescent");
        driver.run(1000);
        assertEquals(FamilyLocationActivity.class, driver.current().getClass());
        AppDriver.click("Save");
        driver.run(1500);
        assertEquals("Bath", flat.city);
        assertEquals("United Kingdom", flat.country);
        // The latitude is kept as text, and the geocoder's 51.3870 must start with 51.38.
        assertTrue(flat.latitude, flat.latitude.startsWith("51.38"));
        assertEquals(FamilySettingActivity.class, driver.current().getClass());
        // Bath Lansdown is Royal Crescent's locality followed by its sub-locality.
        assertTrue(AppDriver.visibleTexts().toString(), AppDriver.visibleTexts().contains("Bath Lansdown"));

        Ui.click(driver.current(), R.id.tv_leave_family);
        driver.run(300);
        AppDriver.click("Dissolve");
        driver.run(1500);
        // Dissolving removes the family from the account's families on the cloud and returns to
        // the family list.
        assertFalse(FamilyManagementTest.names(cloud, me).contains("Loft"));
        assertEquals(FamilyManagementActivity.class, driver.current().getClass());
    }

    @Test
    public void aPlaceWithoutCoordinatesIsNotSaved() {
        CloudStandIn cloud = Cloud.start();
        AppDriver driver = new AppDriver();
        Store.Account me = Cloud.signIn(cloud, driver, Cloud.newAccount("noloc"), "secret123");
        // The entity carries only the default family's id, which is all the location screen is
        // given here.
        FamilyEntity family = new FamilyEntity();
        family.setId(cloud.families.defaultFamily(me.userId).id);
        Intent intent = new Intent(driver.app, FamilyLocationActivity.class);
        intent.putExtra("family", family);
        driver.open(intent);
        driver.run(500);
        // Location is not allowed: the explanation closes unanswered and no place is found.
        DialogUtil.dismissDialog();
        driver.run(1000);
        AppDriver.click("Save");
        driver.run(500);
        // With no place chosen, Save must not start the loading dialog and must keep the screen
        // open.
        assertFalse(DialogUtil.isLoading());
        assertEquals(FamilyLocationActivity.class, driver.current().getClass());
    }
}
