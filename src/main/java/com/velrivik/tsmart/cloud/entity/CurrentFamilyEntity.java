package com.velrivik.tsmart.cloud.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * The family last chosen by a user, kept in the local database: one row per user (the user id is
 * the key), so insertOrReplace of the same user replaces the row.
 */
@Entity
public class CurrentFamilyEntity {
    @Id
    private String userId;
    private String familyId;

    public CurrentFamilyEntity() {
    }

    public CurrentFamilyEntity(String userId, String familyId) {
        this.userId = userId;
        this.familyId = familyId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }
}
