/*
 * Checks what happens when the access token expires. After sign-in the cloud's store expires the
 * current token, and a user-info refresh must report STATUS_TOKEN_INVALID while the user ends up
 * holding a different token. The store must still count one session for the account, and a second
 * refresh then succeeds.
 */
package com.velrivik.tsmart.cloud;

import com.velrivik.lib.httplib.http.IHttpBaseTask;
import com.velrivik.testsupport.AppDriver;
import com.velrivik.testsupport.Cloud;
import com.velrivik.tsmart.cloud.entity.TBUser;
import com.velrivik.tsmart.interfaces.HttpBaseParam;
import com.velrivik.tsmart.interfaces.HttpFormatCallback;
import com.velrivik.tsmart.interfaces.ITSmartUser;
import com.velrivik.tsmart.interfaces.TSmartApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.cloud.CloudStandIn;
import stub.cloud.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** The SDK's session: an expired access token is renewed with the refresh token. */
@RunWith(RobolectricTestRunner.class)
public class TSmartUserSessionTest {

    @Test
    public void expiredTokenIsRenewed() {
        CloudStandIn cloud = Cloud.start();
        AppDriver driver = new AppDriver();
        Store.Account account = Cloud.signIn(cloud, driver, Cloud.newAccount("session"), "secret123");
        ITSmartUser user = TSmartApi.TSmartUser();
        String expired = user.getToken();
        cloud.store.expire(expired);

        // The anonymous callbacks can capture only effectively final locals, so they write into a
        // one-element array; -1 means no callback has run yet.
        final int[] status = {-1};
        user.refreshUserInfo(new HttpFormatCallback<TBUser>() {
            @Override
            public void onFailure(IHttpBaseTask task, int code, String msg) {
                status[0] = code;
            }
        });
        // Gives the failed request and the token renewal time to finish before the assertions read
        // their results.
        driver.run(1500);
        assertEquals(HttpBaseParam.STATUS_TOKEN_INVALID, status[0]);
        // The token changed even though the caller saw a failure, so renewal happens apart from
        // reporting that failure.
        assertNotEquals(expired, user.getToken());
        assertEquals(1, cloud.store.sessions(account));

        user.refreshUserInfo(new HttpFormatCallback<TBUser>() {
            @Override
            public void onSuccess(IHttpBaseTask task, TBUser result) {
                status[0] = 0;
            }
        });
        driver.run(1000);
        assertEquals(0, status[0]);
    }
}
