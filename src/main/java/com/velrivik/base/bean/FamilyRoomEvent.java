package com.velrivik.base.bean;

import com.velrivik.tsmart.cloud.entity.FamilyRoomEntity;

/**
 * Sticky EventBus event carrying the room a new device goes into.
 */
public class FamilyRoomEvent {
    private FamilyRoomEntity familyRoomEntity;

    public FamilyRoomEntity getFamilyRoomEntity() {
        return familyRoomEntity;
    }

    public void setFamilyRoomEntity(FamilyRoomEntity familyRoomEntity) {
        this.familyRoomEntity = familyRoomEntity;
    }
}
