/*
 * Stores one country or region as a greenDAO entity keyed by a string id, and lets it pass between
 * Android components as a Parcelable. Writing and reading use the same six strings in the same
 * order. writeToParcel emits them, and the Parcel constructor, reached through CREATOR, reads them
 * back one by one. A field added later must go into both places at the same position, or every
 * value after it lands in the wrong field.
 */
package com.velrivik.tsmart.cloud.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 国家/地区，本地缓存于数据库（CountryEntityDao）
 */
@Entity
public class CountryEntity implements Parcelable {
    /**
     * The key is a String set by the caller, not autoincrement, so every insert must supply it.
     * Two objects with the same id refer to the same row.
     */
    @Id
    private String id;
    /**
     * ISO 3166 alpha-3 code, e.g. CHN
     */
    private String countryCode;
    private String nameZh;
    private String nameEn;
    /**
     * 电话区号
     */
    private String phoneCode;
    /**
     * 排序用首字母
     */
    private String word;

    public CountryEntity(String id, String countryCode, String nameZh, String nameEn, String phoneCode,
                         String word) {
        this.id = id;
        this.countryCode = countryCode;
        this.nameZh = nameZh;
        this.nameEn = nameEn;
        this.phoneCode = phoneCode;
        this.word = word;
    }

    public CountryEntity() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, countryCode, nameZh, nameEn, phoneCode,
     * word. A null written with writeString comes back as null.
     */
    protected CountryEntity(Parcel in) {
        id = in.readString();
        countryCode = in.readString();
        nameZh = in.readString();
        nameEn = in.readString();
        phoneCode = in.readString();
        word = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Creator<CountryEntity> CREATOR = new Creator<CountryEntity>() {
        @Override
        public CountryEntity createFromParcel(Parcel in) {
            return new CountryEntity(in);
        }

        @Override
        public CountryEntity[] newArray(int size) {
            return new CountryEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because none of the six strings is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each writeString here pairs with the readString at the same position in the Parcel
        // constructor. Reordering one side alone shifts every later field.
        dest.writeString(id);
        dest.writeString(countryCode);
        dest.writeString(nameZh);
        dest.writeString(nameEn);
        dest.writeString(phoneCode);
        dest.writeString(word);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getNameZh() {
        return nameZh;
    }

    public void setNameZh(String nameZh) {
        this.nameZh = nameZh;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
