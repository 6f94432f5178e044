package com.velrivik.tsmart.cloud;

import com.google.gson.JsonObject;
import com.velrivik.lib.httplib.http.IHttpBaseTask;
import com.velrivik.lib.httplib.http.impl.HttpTask;
import com.velrivik.tsmart.cloud.db.DaoManager;
import com.velrivik.tsmart.cloud.entity.CurrentFamilyEntity;
import com.velrivik.tsmart.cloud.entity.FamilyEntity;
import com.velrivik.tsmart.cloud.entity.FamilyLocation;
import com.velrivik.tsmart.cloud.entity.FamilyMemberEntity;
import com.velrivik.tsmart.cloud.entity.FamilyRoomEntity;
import com.velrivik.tsmart.cloud.entity.WeatherEntity;
import com.velrivik.tsmart.interfaces.HttpFormatCallback;
import com.velrivik.tsmart.interfaces.ITBUser;
import com.velrivik.tsmart.interfaces.ITSmartFamily;
import com.velrivik.tsmart.interfaces.ITSmartUser;
import com.velrivik.tsmart.interfaces.TSmartApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 云端家庭管理. Reads are GETs with query parameters, changes are POSTs with a JSON body whose
 * fields are named as the parameters.
 */
public class TSmartFamily extends CloudApi implements ITSmartFamily {

    private volatile FamilyEntity mCurrentFamily;
    /**
     * The families of the last getFamilyList answer.
     */
    private volatile List<FamilyEntity> mFamilies = new ArrayList<>();

    /**
     * The family set by setCurrentFamily; before that the one saved for the logged-in user in the
     * local database, else the first family that is not a pending invitation (flag 2), taken
     * from the last family list. An empty family when there is none.
     */
    @Override
    public FamilyEntity getCurrentFamily() {
        FamilyEntity family = mCurrentFamily;
        if (family != null) {
            return family;
        }
        List<FamilyEntity> families = mFamilies;
        String savedId = savedFamilyId();
        for (FamilyEntity entity : families) {
            if (savedId != null && savedId.equals(entity.getId()) && entity.getFlag() != 2) {
                return entity;
            }
        }
        for (FamilyEntity entity : families) {
            if (entity.getFlag() != 2) {
                return entity;
            }
        }
        return new FamilyEntity();
    }

    private static String savedFamilyId() {
        try {
            ITSmartUser user = TSmartApi.TSmartUser();
            ITBUser loginUser = user == null ? null : user.loginUser();
            if (loginUser == null || loginUser.getUserId() == null) {
                return null;
            }
            CurrentFamilyEntity saved = DaoManager.getInstance().getDaoSession().getCurrentFamilyEntityDao()
                    .load(loginUser.getUserId());
            return saved == null ? null : saved.getFamilyId();
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public void setCurrentFamily(FamilyEntity familyEntity) {
        mCurrentFamily = familyEntity;
    }

    /**
     * A fresh list replaces the current family by its new copy (same id), or drops it when absent.
     */
    @Override
    public HttpTask getFamilyList(final HttpFormatCallback<List<FamilyEntity>> callback) {
        return get(HttpUrl.FAMILY_LIST, null, new HttpFormatCallback<List<FamilyEntity>>() {
            @Override
            public void onSuccess(IHttpBaseTask task, List<FamilyEntity> families) {
                mFamilies = families == null ? new ArrayList<>() : new ArrayList<>(families);
                FamilyEntity current = mCurrentFamily;
                if (current != null && current.getId() != null && families != null) {
                    // A family not in the list (another account's, or one left) is no longer current.
                    mCurrentFamily = null;
                    for (FamilyEntity family : families) {
                        if (current.getId().equals(family.getId())) {
                            mCurrentFamily = family;
                        }
                    }
                }
                if (callback != null) {
                    callback.onSuccess(task, families);
                }
            }

            @Override
            public void onFailure(IHttpBaseTask task, int code, String msg) {
                if (callback != null) {
                    callback.onFailure(task, code, msg);
                }
            }
        });
    }

    @Override
    public HttpTask addFamily(String familyName, String[] roomNames, HttpFormatCallback<JsonObject> callback) {
        return post(HttpUrl.ADD_FAMILY, params("familyName", familyName, "roomNames", names(roomNames)), callback);
    }

    @Override
    public HttpTask editFamilyName(String familyName, String familyId, HttpFormatCallback<JsonObject> callback) {
        return post(HttpUrl.EDIT_FAMILY_NAME, params("familyName", familyName, "familyId", familyId), callback);
    }

    @Override
    public HttpTask leaveFamily(String familyId, HttpFormatCallback<JsonObject> callback) {
        return post(HttpUrl.LEAVE_FAMILY, params("familyId", familyId), callback);
    }

    @Override
    public HttpTask getFamilyDeviceCount(String familyId, String roomId, HttpFormatCallback<Integer> callback) {
        return get(HttpUrl.FAMILY_DEVICE_COUNT, params("familyId", familyId, "roomId", roomId), callback);
    }

    @Override
    public HttpTask getFamilyLocation(String familyId, HttpFormatCallback<FamilyLocation> callback) {
        return get(HttpUrl.FAMILY_LOCATION_GET, params("familyId", familyId), callback);
    }

    @Override
    public HttpTask familySetLocation(String familyId, Double longitude, Double latitude, String country, String city,
                                      HttpFormatCallback<JsonObject> callback) {
        return post(HttpUrl.FAMILY_SET_LOCATION, params("familyId", familyId, "longitude", longitude,
                "latitude", latitude, "country", country, "city", city), callback);
    }

    @Override
    public HttpTask getFamilyWeather(String familyId, HttpFormatCallback<WeatherEntity> callback) {
        return get(HttpUrl.FAMILY_WEATHER_GET, params("familyId", familyId), callback);
    }

    @Override
    public HttpTask familyQrCodeGet(String familyId, int type, HttpFormatCallback<String> callback) {
        return get(HttpUrl.FAMILY_QR_CODE, params("familyId", familyId, "type", type), callback);
    }

    @Override
    public HttpTask familyQrCodeAddMember(String familyId, String userId, HttpFormatCallback<JsonObject> callback) {
        return post(HttpUrl.FAMILY_QR_CODE_MEMBER_ADD, params("familyId", familyId, "userId", userId), callback);
    }

    @Override
    public HttpTask familyInviteAccept(String inviteId, int status, HttpFormatCallback<JsonObject> callback) {
        return post(HttpUrl.FAMILY_INVITE_ACCEPT, params("inviteId", inviteId, "status", status), callback);
    }

    @Override
    public HttpTask getFamilyMemberList(String familyId, HttpFormatCallback<List<FamilyMemberEntity>> callback) {
        return get(HttpUrl.FAMILY_MEMBER_LIST, params("familyId", familyId), callback);
    }

    @Override
    public HttpTask recentMember(HttpFormatCallback<List<FamilyMemberEntity>> callback) {
        return get(HttpUrl.RECENT_MEMBER, null, callback);
    }

    @Override
    public HttpTask accountAddMember(String familyId, String account, String memberName, int userType,
                                     HttpFormatCallback<JsonObject> callback) {
        return post(HttpUrl.ACCOUNT_ADD_MEMBER, params("familyId", familyId, "account", account,
                "memberName", memberName, "userType", userType), callback);
    }

    @Override
    public HttpTask editMemberName(String memberName, String familyId, String userId, int invitation,
                                   HttpFormatCallback<JsonObject> callback) {
        return post(HttpUrl.EDIT_MEMBER_NAME, params("memberName", memberName, "familyId", familyId,
                "userId", userId, "invitation", invitation), callback);
    }

    @Override
    public HttpTask setUserType(String userId, String familyId, int userType, int invitation,
                                HttpFormatCallback<JsonObject> callback) {
        return post(HttpUrl.SET_USER_TYPE, params("userId", userId, "familyId", familyId,
                "userType", userType, "invitation", invitation), callback);
    }

    @Override
    public HttpTask removeMember(String familyId, String userId, int invitation, HttpFormatCallback<JsonObject> callback) {
        return post(HttpUrl.REMOVE_MEMBER, params("familyId", familyId, "userId", userId, "invitation", invitation), callback);
    }

    @Override
    public HttpTask getFamilyRoomList(String familyId, HttpFormatCallback<List<FamilyRoomEntity>> callback) {
        return get(HttpUrl.FAMILY_ROOM_LIST, params("familyId", familyId), callback);
    }

    @Override
    public HttpTask addRoom(String[] roomNames, String familyId, HttpFormatCallback<JsonObject> callback) {
        return post(HttpUrl.ADD_ROOM, params("roomNames", names(roomNames), "familyId", familyId), callback);
    }

    @Override
    public HttpTask editRoomName(String roomName, String roomId, HttpFormatCallback<JsonObject> callback) {
        return post(HttpUrl.EDIT_ROOM_NAME, params("roomName", roomName, "roomId", roomId), callback);
    }

    @Override
    public HttpTask deleteRoom(String roomId, HttpFormatCallback<JsonObject> callback) {
        return post(HttpUrl.DELETE_ROOM, params("roomId", roomId), callback);
    }

    private static List<String> names(String[] names) {
        return names == null ? null : Arrays.asList(names);
    }
}
