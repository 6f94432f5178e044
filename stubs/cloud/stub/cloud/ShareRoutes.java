/*
 * Part of the cloud stand-in (see CloudStandIn): sharing devices with other accounts, standing in
 * for the cloud's invitation service. A device is shared by the uid of its link (a gateway and
 * its bound thermostats go together), which the app sends as deviceId. The devices a user may
 * share ("my devices") are those of the families the user manages (creator or administrator);
 * only such a user shares, lists and cancels the shares of a device.
 *
 * By account (shareInvitionByAccount {deviceId, email: the phone or email of an existing
 * account}) the account is a shared user at once. By QR code: addInvition {type: the
 * comma-joined uids the code shares} makes a random invitation code (the data, a string) that
 * the app draws into its QR code; whoever posts it to inviteByCode2 {invitationCode} while it is
 * fresh (Families.QR_LIFE_MS) becomes a shared user of those devices. An unknown or expired code
 * is refused with STATUS_CODE_INVALID. Shared users are answered as the app's ShareUser:
 * {userId, userName, phone, email, headImg, nickName, createTime}.
 */
package stub.cloud;

import com.velrivik.tsmart.cloud.HttpUrl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import stub.cloud.Devices.Device;
import stub.cloud.Store.Account;

public final class ShareRoutes {
    public static final int STATUS_CODE_INVALID = 200305;

    /** An invitation code and the uids it shares. */
    private static final class Invitation {
        final String ownerId;
        final List<String> uids;
        final long issued = System.currentTimeMillis();

        Invitation(String ownerId, List<String> uids) {
            this.ownerId = ownerId;
            this.uids = uids;
        }
    }

    /** uid (lower case) -> userId -> when it was shared. */
    private final Map<String, Map<String, Long>> shares = new LinkedHashMap<>();
    private final Map<String, Invitation> invitations = new LinkedHashMap<>();

    private ShareRoutes() {
    }

    public static void register(CloudStandIn cloud) {
        ShareRoutes s = new ShareRoutes();
        cloud.route(HttpUrl.FIND_MY_DEVICES, r -> {
            String userId = cloud.store.caller(r).userId;
            String search = r.text("searchName");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Families.Family family : cloud.families.familiesOf(userId)) {
                int role = family.members.get(userId).userType;
                if (role != Families.CREATOR && role != Families.ADMIN) {
                    continue;
                }
                for (Device device : cloud.devices.inFamily(family.id, null, null)) {
                    if (search == null || search.isEmpty() || device.name.toLowerCase().contains(search.toLowerCase())) {
                        rows.add(DeviceRoutes.json(cloud.devices, cloud.families, device));
                    }
                }
            }
            return rows;
        });
        cloud.route(HttpUrl.SHARE_INVITION_BY_ACCOUNT, r -> {
            String uid = owned(cloud, r, r.required("deviceId"));
            Account invited = cloud.store.find(r.required("email"));
            if (invited == null) {
                throw new CloudStandIn.Refused(CloudStandIn.STATUS_NOT_FOUND, "no account " + r.text("email"));
            }
            if (invited.userId.equals(cloud.store.caller(r).userId)) {
                throw new CloudStandIn.Refused(Families.STATUS_CONFLICT, "a device is not shared with its owner");
            }
            s.share(uid, invited.userId);
            return null;
        });
        cloud.route(HttpUrl.SHARE_USERS, r -> {
            String uid = owned(cloud, r, r.required("deviceId"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map.Entry<String, Long> share : s.usersOf(uid).entrySet()) {
                Account a = cloud.store.byId(share.getKey());
                if (a == null) {
                    continue;
                }
                Map<String, Object> user = new LinkedHashMap<>();
                user.put("userId", a.userId);
                user.put("userName", a.name());
                user.put("phone", a.phone);
                user.put("email", a.email);
                user.put("headImg", a.headImgUrl);
                user.put("nickName", a.nickName);
                user.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(share.getValue())));
                rows.add(user);
            }
            return rows;
        });
        cloud.route(HttpUrl.REMOVE_SHARED_USER, r -> {
            String uid = owned(cloud, r, r.required("deviceId"));
            s.unshare(uid, r.required("userId"));
            return null;
        });
        cloud.route(HttpUrl.ADD_INVITION, r -> {
            String userId = cloud.store.caller(r).userId;
            List<String> uids = new ArrayList<>();
            for (String uid : r.required("type").split(",")) {
                if (!uid.trim().isEmpty()) {
                    uids.add(owned(cloud, r, uid.trim()));
                }
            }
            String code = UUID.randomUUID().toString().replace("-", "");
            synchronized (s) {
                s.invitations.put(code, new Invitation(userId, uids));
            }
            return code;
        });
        cloud.route(HttpUrl.INVITE_BY_CODE2, r -> {
            String userId = cloud.store.caller(r).userId;
            Invitation invitation;
            synchronized (s) {
                invitation = s.invitations.get(r.required("invitationCode"));
            }
            if (invitation == null || System.currentTimeMillis() - invitation.issued > Families.QR_LIFE_MS) {
                throw new CloudStandIn.Refused(STATUS_CODE_INVALID, "the invitation code is unknown or expired");
            }
            if (invitation.ownerId.equals(userId)) {
                throw new CloudStandIn.Refused(Families.STATUS_CONFLICT, "a device is not shared with its owner");
            }
            for (String uid : invitation.uids) {
                s.share(uid, userId);
            }
            return null;
        });
    }

    /** The users a device (uid) is shared with, and since when. */
    public synchronized Map<String, Long> usersOf(String uid) {
        return new LinkedHashMap<>(shares.getOrDefault(uid.toLowerCase(), new LinkedHashMap<>()));
    }

    private synchronized void share(String uid, String userId) {
        shares.computeIfAbsent(uid.toLowerCase(), k -> new LinkedHashMap<>()).putIfAbsent(userId, System.currentTimeMillis());
    }

    private synchronized void unshare(String uid, String userId) {
        Map<String, Long> users = shares.get(uid.toLowerCase());
        if (users == null || users.remove(userId) == null) {
            throw new CloudStandIn.Refused(CloudStandIn.STATUS_NOT_FOUND, "device " + uid + " is not shared with " + userId);
        }
    }

    /** The uid of a device link, if the caller manages the family it is in. */
    private static String owned(CloudStandIn cloud, CloudStandIn.Request r, String uid) {
        Device device = cloud.devices.find(uid, null);
        if (device == null || device.familyId == null) {
            throw new CloudStandIn.Refused(CloudStandIn.STATUS_NOT_FOUND, "no bound device " + uid);
        }
        cloud.families.managed(cloud.store.caller(r).userId, device.familyId);
        return device.uid;
    }
}
