/*
 * Describes a scheduled task for a device: its cron schedule, the command text it sends, and
 * enable and status codes. It is made Parcelable by writing the whole object as one Gson JSON
 * string and reading that string back with Gson. Because both directions go through Gson, a new
 * field is carried through a Parcel with no change to writeToParcel or CREATOR.
 */
package com.velrivik.tsmart.cloud.entity;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.Gson;

/**
 * A timer of a device: cron expression and the data points (JSON array of {i, t, v}) it sends.
 */
public class TaskEntity implements Parcelable {
    private String id;
    private String deviceId;
    private String name;
    private String cron;
    /**
     * Kept as raw text and never parsed here, so its format is checked only where it is read.
     */
    private String command;
    private int enable;
    private int status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCron() {
        return cron;
    }

    public void setCron(String cron) {
        this.cron = cron;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Travels through a Parcel as its JSON text.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes exactly one string, so createFromParcel must read exactly one string back. A new
        // Gson is built on every call.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<TaskEntity> CREATOR = new Creator<TaskEntity>() {
        @Override
        public TaskEntity createFromParcel(Parcel source) {
            // Mirrors writeToParcel by reading the single JSON string and letting Gson rebuild
            // every field from it.
            return new Gson().fromJson(source.readString(), TaskEntity.class);
        }

        @Override
        public TaskEntity[] newArray(int size) {
            return new TaskEntity[size];
        }
    };
}
