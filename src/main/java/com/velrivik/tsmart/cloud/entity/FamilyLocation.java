/*
 * Holds the place set for a family: its family id, coordinates as strings, country, city, a
 * location id and an address. It passes between Android components as a Parcelable that carries
 * one Gson JSON string. writeToParcel writes that string and CREATOR parses it back, so field
 * order never matters and a new field travels without extra code.
 */
package com.velrivik.tsmart.cloud.entity;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.Gson;

/**
 * The place set for a family.
 */
public class FamilyLocation implements Parcelable {
    private String familyId;
    /**
     * Coordinates stay exactly as the strings given. Nothing here parses or range-checks them.
     */
    private String longitude;
    private String latitude;
    private String country;
    private String city;
    private String locationId;
    private String address;

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the payload is a single string with no file descriptors.
        return 0;
    }

    /**
     * Travels through a Parcel as its JSON text.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes exactly one string, so createFromParcel must read exactly one. With Gson's
        // defaults, any null field is left out of the JSON.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<FamilyLocation> CREATOR = new Creator<FamilyLocation>() {
        @Override
        public FamilyLocation createFromParcel(Parcel source) {
            // Every field of this class is a String, so any key missing from the parsed JSON comes
            // back as null.
            return new Gson().fromJson(source.readString(), FamilyLocation.class);
        }

        @Override
        public FamilyLocation[] newArray(int size) {
            return new FamilyLocation[size];
        }
    };
}
