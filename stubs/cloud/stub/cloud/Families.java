/*
 * Part of the cloud stand-in (see CloudStandIn): the families, rooms, members and invitations the
 * cloud keeps, standing in for its family service. FamilyRoutes maps the app's paths onto the
 * public methods here; other parts (devices) find families and rooms through them.
 *
 * Roles (FamilyMemberEntity.userType as the app shows them): 3 creator, 0 administrator,
 * 1 member, 2 invited and not yet joined. A creator or an administrator manages the family;
 * members are managed only by someone of a higher role, and nobody changes the creator.
 * Every account has one default family, made on its first use: its creator can neither leave
 * nor dissolve it (status 200144). A creator leaving another family dissolves it.
 * Invitations go to an existing account, which sees the family as pending (flag 2) until it
 * accepts (status 1) or refuses (2). A QR invitation id lets whoever scans it join as a member
 * while it is fresh. All methods are synchronized on this object.
 */
package stub.cloud;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiFunction;
import java.util.function.Consumer;

import stub.cloud.CloudStandIn.Refused;

public class Families {
    public static final int CREATOR = 3, ADMIN = 0, MEMBER = 1, INVITED = 2;
    /** The cloud's own name of a default family; the app shows it in the user's language. */
    public static final String DEFAULT_NAME = "我的家庭";
    /** The family's default or the account's leaving it is refused with this (the app's number). */
    public static final int STATUS_CANNOT_LEAVE = 200144;
    /** A scanned QR invitation that is unknown or expired, or a scanner already in the family (the app's numbers). */
    public static final int STATUS_QR_INVALID = 200140, STATUS_QR_JOINED = 200143;
    public static final int STATUS_FORBIDDEN = 403;
    public static final int STATUS_CONFLICT = 409;
    /** How long a QR invitation id stays valid. */
    public static final long QR_LIFE_MS = 10 * 60 * 1000;

    public static class Family {
        public final String id;
        public String name;
        public final String creatorId;
        public final boolean isDefault;
        public final long createTime = System.currentTimeMillis();
        public String longitude, latitude, country, city;
        public final String timeZone = java.util.TimeZone.getDefault().getID();
        public final Map<String, Member> members = new LinkedHashMap<>();
        public final List<Room> rooms = new ArrayList<>();

        Family(String id, String name, String creatorId, boolean isDefault) {
            this.id = id;
            this.name = name;
            this.creatorId = creatorId;
            this.isDefault = isDefault;
        }
    }

    public static class Member {
        public final String userId;
        public int userType;
        public String nickNameInFamily;
        public final long createTime = System.currentTimeMillis();

        Member(String userId, int userType, String nickNameInFamily) {
            this.userId = userId;
            this.userType = userType;
            this.nickNameInFamily = nickNameInFamily;
        }
    }

    public static class Room {
        public final String id;
        public final String familyId;
        public String name;
        public final int sort;

        Room(String id, String familyId, String name, int sort) {
            this.id = id;
            this.familyId = familyId;
            this.name = name;
            this.sort = sort;
        }
    }

    /** An invitation by account: the role offered and the name the inviter gave. */
    public static class Invite {
        public final String id;
        public final String familyId;
        public final String userId;
        public final String senderId;
        public int userType;
        public String memberName;
        public final long createTime = System.currentTimeMillis();

        Invite(String id, String familyId, String userId, String senderId, int userType, String memberName) {
            this.id = id;
            this.familyId = familyId;
            this.userId = userId;
            this.senderId = senderId;
            this.userType = userType;
            this.memberName = memberName;
        }
    }

    private static class QrInvite {
        final String familyId;
        final long issued = System.currentTimeMillis();

        QrInvite(String familyId) {
            this.familyId = familyId;
        }
    }

    private final AtomicLong lastId = new AtomicLong(5000);
    private final Map<String, Family> families = new LinkedHashMap<>();
    private final Map<String, Invite> invites = new LinkedHashMap<>();
    private final Map<String, QrInvite> qrInvites = new LinkedHashMap<>();
    private final Map<String, String> defaults = new LinkedHashMap<>();
    /** Devices in a family (room null: all of it); set by the devices part once it is there. */
    public BiFunction<String, String, Integer> deviceCount = (familyId, roomId) -> 0;
    /** Told of a room or family that goes away (its id), so that devices leave it. */
    public Consumer<String> onRoomDropped = roomId -> { }, onFamilyDropped = familyId -> { };

    private String newId() {
        return String.valueOf(lastId.incrementAndGet());
    }

    // ---------------------------------------------------------------- families

    /** The account's default family, made on first use. */
    public synchronized Family defaultFamily(String userId) {
        Family family = families.get(defaults.get(userId));
        if (family == null) {
            family = new Family(newId(), DEFAULT_NAME, userId, true);
            family.members.put(userId, new Member(userId, CREATOR, null));
            families.put(family.id, family);
            defaults.put(userId, family.id);
        }
        return family;
    }

    /** The families the account belongs to, its default first. */
    public synchronized List<Family> familiesOf(String userId) {
        defaultFamily(userId);
        List<Family> list = new ArrayList<>();
        for (Family family : families.values()) {
            if (family.members.containsKey(userId)) {
                list.add(family);
            }
        }
        return list;
    }

    public synchronized Family family(String familyId) {
        Family family = familyId == null ? null : families.get(familyId);
        if (family == null) {
            throw new Refused(CloudStandIn.STATUS_NOT_FOUND, "no family " + familyId);
        }
        return family;
    }

    /** The family, if the account is one of its members (else refused). */
    public synchronized Family familyOf(String userId, String familyId) {
        Family family = family(familyId);
        if (!family.members.containsKey(userId)) {
            throw new Refused(STATUS_FORBIDDEN, "not a member of family " + familyId);
        }
        return family;
    }

    /** The family, if the account may manage it: its creator or an administrator. */
    public synchronized Family managed(String userId, String familyId) {
        Family family = familyOf(userId, familyId);
        int role = family.members.get(userId).userType;
        if (role != CREATOR && role != ADMIN) {
            throw new Refused(STATUS_FORBIDDEN, "only the creator or an administrator may do this");
        }
        return family;
    }

    public synchronized Family addFamily(String userId, String name, List<String> roomNames) {
        defaultFamily(userId);
        Family family = new Family(newId(), name(name), userId, false);
        family.members.put(userId, new Member(userId, CREATOR, null));
        families.put(family.id, family);
        if (roomNames != null) {
            addRooms(userId, family.id, roomNames);
        }
        return family;
    }

    public synchronized void rename(String userId, String familyId, String name) {
        managed(userId, familyId).name = name(name);
    }

    public synchronized void setLocation(String userId, String familyId, String longitude, String latitude,
                                         String country, String city) {
        Family family = managed(userId, familyId);
        family.longitude = longitude;
        family.latitude = latitude;
        family.country = country;
        family.city = city;
    }

    /** A member leaves; a creator leaving dissolves the family; nobody leaves a default family's creator. */
    public synchronized void leave(String userId, String familyId) {
        Family family = familyOf(userId, familyId);
        if (family.members.get(userId).userType != CREATOR) {
            family.members.remove(userId);
        } else if (family.isDefault) {
            throw new Refused(STATUS_CANNOT_LEAVE, "the default family can't be left or dissolved");
        } else {
            families.remove(familyId);
            invites.values().removeIf(invite -> invite.familyId.equals(familyId));
            qrInvites.values().removeIf(qr -> qr.familyId.equals(familyId));
            onFamilyDropped.accept(familyId);
        }
    }

    // ---------------------------------------------------------------- members and invitations

    /** An invitation of an existing account by the family's creator or an administrator. */
    public synchronized Invite invite(String senderId, String familyId, Store.Account invited, String memberName, int userType) {
        Family family = managed(senderId, familyId);
        if (invited == null) {
            throw new Refused(CloudStandIn.STATUS_NOT_FOUND, "no such account");
        }
        if (userType != ADMIN && userType != MEMBER) {
            throw new Refused(CloudStandIn.STATUS_BAD_PARAM, "userType must be 0 or 1");
        }
        if (family.members.containsKey(invited.userId) || pending(familyId, invited.userId) != null) {
            throw new Refused(STATUS_CONFLICT, "the account is already in or invited to this family");
        }
        Invite invite = new Invite(newId(), familyId, invited.userId, senderId, userType, memberName);
        invites.put(invite.id, invite);
        return invite;
    }

    /** The account's open invitation to the family, or null. */
    public synchronized Invite pending(String familyId, String userId) {
        for (Invite invite : invites.values()) {
            if (invite.familyId.equals(familyId) && invite.userId.equals(userId)) {
                return invite;
            }
        }
        return null;
    }

    /** The open invitations to the account, or (userId null) to the family. */
    public synchronized List<Invite> invitesOf(String userId, String familyId) {
        List<Invite> list = new ArrayList<>();
        for (Invite invite : invites.values()) {
            if ((userId == null || invite.userId.equals(userId)) && (familyId == null || invite.familyId.equals(familyId))) {
                list.add(invite);
            }
        }
        return list;
    }

    /** The invited account accepts (1: joins in the offered role) or refuses (2). */
    public synchronized Family answer(String userId, String inviteId, int status) {
        Invite invite = inviteId == null ? null : invites.get(inviteId);
        if (invite == null || !invite.userId.equals(userId)) {
            throw new Refused(CloudStandIn.STATUS_NOT_FOUND, "no invitation " + inviteId + " for this account");
        }
        if (status != 1 && status != 2) {
            throw new Refused(CloudStandIn.STATUS_BAD_PARAM, "status must be 1 (accept) or 2 (refuse)");
        }
        invites.remove(inviteId);
        Family family = family(invite.familyId);
        if (status == 1) {
            family.members.put(userId, new Member(userId, invite.userType, invite.memberName));
        }
        return family;
    }

    /** A new QR invitation id for the family. */
    public synchronized String qrInvite(String userId, String familyId) {
        managed(userId, familyId);
        String id = java.util.UUID.randomUUID().toString().replace("-", "");
        qrInvites.put(id, new QrInvite(familyId));
        return id;
    }

    /** The QR invitation ids issued for the family, oldest first. */
    public synchronized List<String> qrIds(String familyId) {
        List<String> ids = new ArrayList<>();
        qrInvites.forEach((id, qr) -> {
            if (qr.familyId.equals(familyId)) {
                ids.add(id);
            }
        });
        return ids;
    }

    /** Whoever scanned a fresh QR invitation joins its family as a member. */
    public synchronized Family joinByQr(String userId, String qrId) {
        QrInvite qr = qrId == null ? null : qrInvites.get(qrId);
        if (qr == null || System.currentTimeMillis() - qr.issued > QR_LIFE_MS) {
            throw new Refused(STATUS_QR_INVALID, "the invitation code is unknown or expired");
        }
        Family family = family(qr.familyId);
        if (family.members.containsKey(userId)) {
            throw new Refused(STATUS_QR_JOINED, "already a member of this family");
        }
        Invite invite = pending(family.id, userId);
        if (invite != null) {
            invites.remove(invite.id);
        }
        family.members.put(userId, new Member(userId, MEMBER, null));
        return family;
    }

    /**
     * The role a caller may act on: itself (renaming only), or a member or invitation of a lower
     * role when the caller manages the family. invitation 1 names an open invitation of userId.
     */
    private Object target(String callerId, String familyId, String userId, boolean invitation, boolean selfAllowed) {
        Family family = familyOf(callerId, familyId);
        if (invitation) {
            managed(callerId, familyId);
            Invite invite = pending(familyId, userId);
            if (invite == null) {
                throw new Refused(CloudStandIn.STATUS_NOT_FOUND, "no invitation of " + userId);
            }
            return invite;
        }
        Member member = family.members.get(userId);
        if (member == null) {
            throw new Refused(CloudStandIn.STATUS_NOT_FOUND, "no member " + userId);
        }
        if (selfAllowed && callerId.equals(userId)) {
            return member;
        }
        if (rank(family.members.get(callerId).userType) < 2 || rank(family.members.get(callerId).userType) <= rank(member.userType)) {
            throw new Refused(STATUS_FORBIDDEN, "only a higher role may change this member");
        }
        return member;
    }

    private static int rank(int userType) {
        return userType == CREATOR ? 3 : userType == ADMIN ? 2 : 1;
    }

    public synchronized void renameMember(String callerId, String familyId, String userId, boolean invitation, String name) {
        Object target = target(callerId, familyId, userId, invitation, true);
        if (target instanceof Invite) {
            ((Invite) target).memberName = name;
        } else {
            ((Member) target).nickNameInFamily = name;
        }
    }

    public synchronized void setUserType(String callerId, String familyId, String userId, boolean invitation, int userType) {
        if (userType != ADMIN && userType != MEMBER) {
            throw new Refused(CloudStandIn.STATUS_BAD_PARAM, "userType must be 0 or 1");
        }
        Object target = target(callerId, familyId, userId, invitation, false);
        if (target instanceof Invite) {
            ((Invite) target).userType = userType;
        } else {
            ((Member) target).userType = userType;
        }
    }

    public synchronized void removeMember(String callerId, String familyId, String userId, boolean invitation) {
        Object target = target(callerId, familyId, userId, invitation, false);
        if (target instanceof Invite) {
            invites.remove(((Invite) target).id);
        } else {
            family(familyId).members.remove(userId);
        }
    }

    /** The people the account shares a family with or invited, newest first, without itself. */
    public synchronized List<String> recentMembers(String userId) {
        List<String> list = new ArrayList<>();
        for (Family family : familiesOf(userId)) {
            for (Member member : family.members.values()) {
                list.remove(member.userId);
                list.add(0, member.userId);
            }
        }
        for (Invite invite : invites.values()) {
            if (invite.senderId.equals(userId)) {
                list.remove(invite.userId);
                list.add(0, invite.userId);
            }
        }
        list.remove(userId);
        return list;
    }

    // ---------------------------------------------------------------- rooms

    public synchronized List<Room> addRooms(String userId, String familyId, List<String> names) {
        Family family = managed(userId, familyId);
        List<Room> added = new ArrayList<>();
        for (String name : names) {
            name = name(name);
            for (Room room : family.rooms) {
                if (room.name.equals(name)) {
                    throw new Refused(STATUS_CONFLICT, "the family already has a room " + name);
                }
            }
            Room room = new Room(newId(), familyId, name, family.rooms.size() + 1);
            family.rooms.add(room);
            added.add(room);
        }
        return added;
    }

    /** The room with this id in any family. */
    public synchronized Room room(String roomId) {
        for (Family family : families.values()) {
            for (Room room : family.rooms) {
                if (room.id.equals(roomId)) {
                    return room;
                }
            }
        }
        throw new Refused(CloudStandIn.STATUS_NOT_FOUND, "no room " + roomId);
    }

    public synchronized void renameRoom(String userId, String roomId, String name) {
        Room room = room(roomId);
        managed(userId, room.familyId);
        room.name = name(name);
    }

    public synchronized void deleteRoom(String userId, String roomId) {
        Room room = room(roomId);
        managed(userId, room.familyId).rooms.remove(room);
        onRoomDropped.accept(roomId);
    }

    private static String name(String name) {
        if (name == null || name.trim().isEmpty()) {
            throw new Refused(CloudStandIn.STATUS_BAD_PARAM, "a name is required");
        }
        return name;
    }
}
