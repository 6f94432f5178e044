/*
 * Payload part of a QRShareBean: four strings with plain getters and setters, each null until set.
 * It is Serializable because QRShareBean holds it in a field, and Java serialization of the bean
 * needs every field it writes to be serializable too.
 */
package com.velrivik.base.bean;

import java.io.Serializable;

public class QRSharePayload implements Serializable {
    private String inviteId;
    private String inviteName;
    private String familyName;
    private String productId;

    public String getInviteId() {
        return inviteId;
    }

    public void setInviteId(String inviteId) {
        this.inviteId = inviteId;
    }

    public String getInviteName() {
        return inviteName;
    }

    public void setInviteName(String inviteName) {
        this.inviteName = inviteName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
