package com.velrivik.tsmart.interfaces;

import com.google.gson.JsonObject;
import com.velrivik.lib.httplib.http.impl.HttpTask;
import com.velrivik.tsmart.cloud.entity.FamilyEntity;
import com.velrivik.tsmart.cloud.entity.FamilyLocation;
import com.velrivik.tsmart.cloud.entity.FamilyMemberEntity;
import com.velrivik.tsmart.cloud.entity.FamilyRoomEntity;
import com.velrivik.tsmart.cloud.entity.WeatherEntity;

import java.util.List;

/**
 * 云端家庭管理接口
 */
public interface ITSmartFamily {

    /**
     * @return the family set by {@link #setCurrentFamily}; before that the one saved for the user
     * or the first of the last family list; an empty family when there is none
     */
    FamilyEntity getCurrentFamily();

    void setCurrentFamily(FamilyEntity familyEntity);

    HttpTask getFamilyList(HttpFormatCallback<List<FamilyEntity>> callback);

    /**
     * @param roomNames rooms created with the family
     */
    HttpTask addFamily(String familyName, String[] roomNames, HttpFormatCallback<JsonObject> callback);

    HttpTask editFamilyName(String familyName, String familyId, HttpFormatCallback<JsonObject> callback);

    HttpTask leaveFamily(String familyId, HttpFormatCallback<JsonObject> callback);

    /**
     * @param roomId null counts the devices of the whole family
     */
    HttpTask getFamilyDeviceCount(String familyId, String roomId, HttpFormatCallback<Integer> callback);

    HttpTask getFamilyLocation(String familyId, HttpFormatCallback<FamilyLocation> callback);

    HttpTask familySetLocation(String familyId, Double longitude, Double latitude, String country, String city,
                               HttpFormatCallback<JsonObject> callback);

    HttpTask getFamilyWeather(String familyId, HttpFormatCallback<WeatherEntity> callback);

    /**
     * @param type kind of the code content (1: member invitation)
     * @return the text to put into the QR code
     */
    HttpTask familyQrCodeGet(String familyId, int type, HttpFormatCallback<String> callback);

    HttpTask familyQrCodeAddMember(String familyId, String userId, HttpFormatCallback<JsonObject> callback);

    /**
     * @param status 1 accept, 2 refuse
     */
    HttpTask familyInviteAccept(String inviteId, int status, HttpFormatCallback<JsonObject> callback);

    HttpTask getFamilyMemberList(String familyId, HttpFormatCallback<List<FamilyMemberEntity>> callback);

    HttpTask recentMember(HttpFormatCallback<List<FamilyMemberEntity>> callback);

    /**
     * @param userType 0 administrator, 1 ordinary member
     */
    HttpTask accountAddMember(String familyId, String account, String memberName, int userType,
                              HttpFormatCallback<JsonObject> callback);

    /**
     * @param invitation 1 when the member has not accepted the invitation yet
     */
    HttpTask editMemberName(String memberName, String familyId, String userId, int invitation,
                            HttpFormatCallback<JsonObject> callback);

    HttpTask setUserType(String userId, String familyId, int userType, int invitation,
                         HttpFormatCallback<JsonObject> callback);

    HttpTask removeMember(String familyId, String userId, int invitation, HttpFormatCallback<JsonObject> callback);

    HttpTask getFamilyRoomList(String familyId, HttpFormatCallback<List<FamilyRoomEntity>> callback);

    HttpTask addRoom(String[] roomNames, String familyId, HttpFormatCallback<JsonObject> callback);

    HttpTask editRoomName(String roomName, String roomId, HttpFormatCallback<JsonObject> callback);

    HttpTask deleteRoom(String roomId, HttpFormatCallback<JsonObject> callback);
}
