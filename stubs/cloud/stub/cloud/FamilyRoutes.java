/*
 * Part of the cloud stand-in (see CloudStandIn): the family, room and member paths of the user
 * service, as com.velrivik.tsmart.cloud.TSmartFamily calls them, answered from Families and the
 * Store in the shapes of the app's entities (FamilyEntity, FamilyMemberEntity, FamilyRoomEntity,
 * FamilyLocation). An invitation by account also leaves a family message for the invited account.
 */
package stub.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.velrivik.tsmart.cloud.HttpUrl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.cloud.Families.Family;
import stub.cloud.Families.Invite;
import stub.cloud.Families.Member;
import stub.cloud.Families.Room;
import stub.cloud.Store.Account;

public final class FamilyRoutes {
    private FamilyRoutes() {
    }

    public static void register(CloudStandIn cloud) {
        Store store = cloud.store;
        Families families = cloud.families;

        cloud.route(HttpUrl.FAMILY_LIST, r -> {
            Account a = store.caller(r);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Family family : families.familiesOf(a.userId)) {
                list.add(family(families, family, a.userId));
            }
            for (Invite invite : families.invitesOf(a.userId, null)) {
                Map<String, Object> pending = family(families, families.family(invite.familyId), null);
                pending.put("userType", invite.userType);
                pending.put("flag", 2);
                pending.put("inviteId", invite.id);
                Account sender = store.byId(invite.senderId);
                pending.put("sender", sender == null ? null : sender.nickName != null ? sender.nickName : sender.name());
                list.add(pending);
            }
            return list;
        });
        cloud.route(HttpUrl.ADD_FAMILY, r -> {
            Family family = families.addFamily(store.caller(r).userId, r.required("familyName"), names(r.body.get("roomNames")));
            return done("familyId", family.id);
        });
        cloud.route(HttpUrl.EDIT_FAMILY_NAME, r -> {
            families.rename(store.caller(r).userId, r.required("familyId"), r.required("familyName"));
            return done("familyId", r.text("familyId"));
        });
        cloud.route(HttpUrl.LEAVE_FAMILY, r -> {
            families.leave(store.caller(r).userId, r.required("familyId"));
            return done("familyId", r.text("familyId"));
        });
        cloud.route(HttpUrl.FAMILY_DEVICE_COUNT, r -> {
            families.familyOf(store.caller(r).userId, r.required("familyId"));
            return families.deviceCount.apply(r.text("familyId"), r.text("roomId"));
        });
        cloud.route(HttpUrl.FAMILY_LOCATION_GET, r -> {
            Family family = families.familyOf(store.caller(r).userId, r.required("familyId"));
            Map<String, Object> location = new LinkedHashMap<>();
            location.put("familyId", family.id);
            location.put("longitude", family.longitude);
            location.put("latitude", family.latitude);
            location.put("country", family.country);
            location.put("city", family.city);
            return location;
        });
        cloud.route(HttpUrl.FAMILY_SET_LOCATION, r -> {
            families.setLocation(store.caller(r).userId, r.required("familyId"), r.required("longitude"),
                    r.required("latitude"), r.text("country"), r.text("city"));
            return done("familyId", r.text("familyId"));
        });

        cloud.route(HttpUrl.FAMILY_MEMBER_LIST, r -> {
            Account a = store.caller(r);
            Family family = families.familyOf(a.userId, r.required("familyId"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Member member : family.members.values()) {
                list.add(member(store.byId(member.userId), family.id, member.userType, member.nickNameInFamily, member.createTime));
            }
            for (Invite invite : families.invitesOf(null, family.id)) {
                list.add(member(store.byId(invite.userId), family.id, Families.INVITED, invite.memberName, invite.createTime));
            }
            return list;
        });
        cloud.route(HttpUrl.RECENT_MEMBER, r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String userId : families.recentMembers(store.caller(r).userId)) {
                Account member = store.byId(userId);
                if (member != null) {
                    list.add(member(member, null, Families.MEMBER, member.nickName, 0));
                }
            }
            return list;
        });
        cloud.route(HttpUrl.ACCOUNT_ADD_MEMBER, r -> {
            Account a = store.caller(r);
            Account invited = store.find(r.required("account"));
            if (invited != null && invited.userId.equals(a.userId)) {
                throw new CloudStandIn.Refused(Families.STATUS_CONFLICT, "you are in this family already");
            }
            Invite invite = families.invite(a.userId, r.required("familyId"), invited, r.text("memberName"),
                    r.number("userType", Families.MEMBER));
            String familyName = families.family(invite.familyId).name;
            cloud.messages.family(invited.userId, invite.familyId, "Family invitation",
                    (a.nickName != null ? a.nickName : a.name()) + " invites you to join the family " + familyName, invite.id);
            return done("inviteId", invite.id);
        });
        cloud.route(HttpUrl.FAMILY_INVITE_ACCEPT, r -> {
            Family family = families.answer(store.caller(r).userId, r.required("inviteId"), r.number("status", 0));
            return done("familyId", family.id);
        });
        cloud.route(HttpUrl.FAMILY_QR_CODE, r -> families.qrInvite(store.caller(r).userId, r.required("familyId")));
        // The app sends the scanned invitation id as familyId, with the scanning account's userId.
        cloud.route(HttpUrl.FAMILY_QR_CODE_MEMBER_ADD, r -> {
            Family family = families.joinByQr(store.caller(r).userId, r.required("familyId"));
            return done("familyId", family.id);
        });
        cloud.route(HttpUrl.EDIT_MEMBER_NAME, r -> {
            families.renameMember(store.caller(r).userId, r.required("familyId"), r.required("userId"),
                    r.number("invitation", 0) == 1, r.required("memberName"));
            return done("userId", r.text("userId"));
        });
        cloud.route(HttpUrl.SET_USER_TYPE, r -> {
            families.setUserType(store.caller(r).userId, r.required("familyId"), r.required("userId"),
                    r.number("invitation", 0) == 1, r.number("userType", -1));
            return done("userId", r.text("userId"));
        });
        cloud.route(HttpUrl.REMOVE_MEMBER, r -> {
            families.removeMember(store.caller(r).userId, r.required("familyId"), r.required("userId"),
                    r.number("invitation", 0) == 1);
            return done("userId", r.text("userId"));
        });

        cloud.route(HttpUrl.FAMILY_ROOM_LIST, r -> {
            Family family = families.familyOf(store.caller(r).userId, r.required("familyId"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Room room : family.rooms) {
                list.add(room(families, room));
            }
            return list;
        });
        cloud.route(HttpUrl.ADD_ROOM, r -> {
            List<String> names = names(r.body.get("roomNames"));
            if (names == null || names.isEmpty()) {
                throw new CloudStandIn.Refused(CloudStandIn.STATUS_BAD_PARAM, "roomNames is required");
            }
            List<String> ids = new ArrayList<>();
            for (Room room : families.addRooms(store.caller(r).userId, r.required("familyId"), names)) {
                ids.add(room.id);
            }
            return done("roomIds", ids);
        });
        cloud.route(HttpUrl.EDIT_ROOM_NAME, r -> {
            families.renameRoom(store.caller(r).userId, r.required("roomId"), r.required("roomName"));
            return done("roomId", r.text("roomId"));
        });
        cloud.route(HttpUrl.DELETE_ROOM, r -> {
            families.deleteRoom(store.caller(r).userId, r.required("roomId"));
            return done("roomId", r.text("roomId"));
        });
    }

    /** A FamilyEntity as the account (userId; null for none) sees the family. */
    private static Map<String, Object> family(Families families, Family family, String userId) {
        Map<String, Object> entity = new LinkedHashMap<>();
        entity.put("id", family.id);
        entity.put("familyName", family.name);
        Member self = userId == null ? null : family.members.get(userId);
        if (self != null) {
            entity.put("userType", self.userType);
            // 0: the account's own default family (it can't leave it), 1: any other.
            entity.put("flag", family.isDefault && family.creatorId.equals(userId) ? 0 : 1);
        }
        entity.put("timeZone", family.timeZone);
        entity.put("longitude", family.longitude);
        entity.put("latitude", family.latitude);
        entity.put("country", family.country);
        entity.put("city", family.city);
        entity.put("deviceCount", families.deviceCount.apply(family.id, null));
        entity.put("createTime", String.valueOf(family.createTime));
        entity.put("roomNum", family.rooms.size());
        return entity;
    }

    private static Map<String, Object> member(Account account, String familyId, int userType, String nickName, long createTime) {
        Map<String, Object> entity = new LinkedHashMap<>();
        entity.put("id", account == null ? null : familyId + ":" + account.userId);
        entity.put("familyId", familyId);
        entity.put("userId", account == null ? null : account.userId);
        entity.put("nickNameInFamily", nickName);
        if (account != null) {
            entity.put("userName", account.nickName);
            entity.put("phone", account.phone);
            entity.put("email", account.email);
            entity.put("headImgUrl", account.headImgUrl);
        }
        entity.put("userType", userType);
        entity.put("createTime", createTime);
        return entity;
    }

    private static Map<String, Object> room(Families families, Room room) {
        Map<String, Object> entity = new LinkedHashMap<>();
        entity.put("id", room.id);
        entity.put("familyId", room.familyId);
        entity.put("roomName", room.name);
        entity.put("deviceNum", families.deviceCount.apply(room.familyId, room.id));
        entity.put("sort", room.sort);
        return entity;
    }

    private static List<String> names(JsonElement value) {
        if (value == null || !value.isJsonArray()) {
            return null;
        }
        List<String> names = new ArrayList<>();
        for (JsonElement name : (JsonArray) value) {
            names.add(name.getAsString());
        }
        return names;
    }

    private static Map<String, Object> done(String key, Object value) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(key, value);
        return data;
    }
}
