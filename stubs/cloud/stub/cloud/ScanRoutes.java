/*
 * Part of the cloud stand-in (see CloudStandIn): logging in a TV with a QR code that the phone
 * scans, standing in for the cloud's TV login. The TV (not here) asks for a login id at
 * GET /stub/tv/qr and shows it in a QR code; the app posts the scanned id as token to
 * SCAN_LOGIN_TV and the cloud opens a session of the caller's account for that TV, which the TV
 * reads at GET /stub/tv/session?clientId= ({userId, token}, both null while it waits). An id is
 * good once and for Families.QR_LIFE_MS; an unknown, used or expired one is refused with
 * Families.STATUS_QR_INVALID. Joining a family by a scanned QR is in FamilyRoutes.
 */
package stub.cloud;

import com.velrivik.tsmart.cloud.HttpUrl;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class ScanRoutes {
    /** A login id a TV shows, and the session it got once scanned. */
    private static final class TvLogin {
        final long issued = System.currentTimeMillis();
        String userId;
        String token;
    }

    private final Map<String, TvLogin> tvLogins = new LinkedHashMap<>();

    private ScanRoutes() {
    }

    public static void register(CloudStandIn cloud) {
        ScanRoutes scan = new ScanRoutes();
        cloud.route("/stub/tv/qr", r -> scan.tvQr());
        cloud.route("/stub/tv/session", r -> scan.session(r.required("clientId")));
        cloud.route(HttpUrl.SCAN_LOGIN_TV, r -> scan.login(cloud.store, cloud.store.caller(r), r.required("token")));
    }

    private synchronized String tvQr() {
        String clientId = UUID.randomUUID().toString().replace("-", "");
        tvLogins.put(clientId, new TvLogin());
        return clientId;
    }

    private synchronized Map<String, Object> login(Store store, Store.Account a, String clientId) {
        TvLogin tv = tvLogins.get(clientId);
        if (tv == null || tv.userId != null || System.currentTimeMillis() - tv.issued > Families.QR_LIFE_MS) {
            throw new CloudStandIn.Refused(Families.STATUS_QR_INVALID, "the TV login code is unknown, used or expired");
        }
        tv.userId = a.userId;
        tv.token = store.login(a, true)[0];
        CloudStandIn.log("TV " + clientId + " logged in as " + a.name());
        Map<String, Object> data = new HashMap<>();
        data.put("clientId", clientId);
        return data;
    }

    private synchronized Map<String, Object> session(String clientId) {
        TvLogin tv = tvLogins.get(clientId);
        if (tv == null) {
            throw new CloudStandIn.Refused(CloudStandIn.STATUS_NOT_FOUND, "unknown TV login code");
        }
        Map<String, Object> data = new HashMap<>();
        data.put("userId", tv.userId);
        data.put("token", tv.token);
        return data;
    }
}
