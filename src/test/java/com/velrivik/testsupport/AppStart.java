package com.velrivik.testsupport;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * The start command (see README): boots the app from its manifest, launches the launcher
 * activity and prints each screen reached, with its visible texts, dialogs and popups included.
 * The app talks to the cloud stand-in (stubs/cloud), started first on 127.0.0.1 (-Dcloud.port,
 * else any free port); its log shows each verification code. -Dapp.seconds sets how long it runs.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        stub.cloud.CloudStandIn cloud = Cloud.start();
        stub.cloud.CloudStandIn.log("the app talks to " + cloud.url("") + "; codes: GET " + cloud.url("/stub/codes?account=..."));
        AppDriver driver = new AppDriver();
        // The launched screen, even when it is already closing (a slow first boot).
        Activity first = driver.launch();
        String shown = "== " + first.getClass().getName() + "\n    " + String.join("\n    ", AppDriver.visibleTexts());
        System.out.println(shown);
        long seconds = Long.getLong("app.seconds", 8);
        for (long spent = 0; spent < seconds * 1000; spent += 250) {
            driver.run(250);
            Activity current = driver.current();
            String screen = current == null ? "== (app closed)"
                    : "== " + current.getClass().getName() + "\n    " + String.join("\n    ", AppDriver.visibleTexts());
            if (!screen.equals(shown)) {
                System.out.println(screen);
                shown = screen;
            }
            if (current == null) {
                return;
            }
        }
    }
}
