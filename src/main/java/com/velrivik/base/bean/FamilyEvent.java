/*
 * Holds one FamilyEntity behind a plain getter and setter; the field stays null until
 * setFamilyEntity is called.
 */
package com.velrivik.base.bean;

import com.velrivik.tsmart.cloud.entity.FamilyEntity;

/**
 * Sticky EventBus event carrying the current family.
 */
public class FamilyEvent {
    private FamilyEntity familyEntity;

    public FamilyEntity getFamilyEntity() {
        return familyEntity;
    }

    public void setFamilyEntity(FamilyEntity familyEntity) {
        this.familyEntity = familyEntity;
    }
}
