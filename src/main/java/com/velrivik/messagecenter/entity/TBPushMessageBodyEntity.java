/*
 * Carries one push notice's id, type, time, text, product id and link between Android components.
 * It does this by writing the fields to a Parcel and reading them back in the same order.
 */
package com.velrivik.messagecenter.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A push notice as the app handles it: built from the notice's extra map and summary, and handed
 * to MessageTransferActivity as a Parcelable.
 */
public class TBPushMessageBodyEntity implements Parcelable {
    /** Invite id for family notices, device id for device notices. */
    private String id;
    /** 0 family, 1 device, 2 system; -1 when the notice names none. */
    private int msgType = -1;
    /** "yyyy/MM/dd HH:mm". */
    private String time;
    /**
     * text, productId and url may be null; Parcel.writeString and readString carry null through
     * unchanged.
     */
    private String text;
    private String productId;
    private String url;

    public TBPushMessageBodyEntity() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding or moving a field in
     * one method without the other shifts every later value.
     */
    protected TBPushMessageBodyEntity(Parcel in) {
        id = in.readString();
        msgType = in.readInt();
        time = in.readString();
        text = in.readString();
        productId = in.readString();
        url = in.readString();
    }

    /**
     * Required by the Parcelable contract, so that Android can rebuild single instances and arrays
     * of this type from a Parcel.
     */
    public static final Creator<TBPushMessageBodyEntity> CREATOR = new Creator<TBPushMessageBodyEntity>() {
        @Override
        public TBPushMessageBodyEntity createFromParcel(Parcel in) {
            return new TBPushMessageBodyEntity(in);
        }

        @Override
        public TBPushMessageBodyEntity[] newArray(int size) {
            return new TBPushMessageBodyEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        // msgType is written as a plain int, so the -1 default survives the round trip.
        dest.writeInt(msgType);
        dest.writeString(time);
        dest.writeString(text);
        dest.writeString(productId);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
