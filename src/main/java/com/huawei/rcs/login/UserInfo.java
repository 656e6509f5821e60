/*
 * Parcelable holder for a user's country code, area code, user name, auth name and password.
 * writeToParcel and the private Parcel constructor handle the fields in the same order, so adding
 * or moving a field means changing both.
 */
package com.huawei.rcs.login;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfo implements Parcelable {
    public String countryCode;
    public String areaCode;
    public String username;
    public String authname;
    public String password;

    private UserInfo(Parcel src) {
        this.countryCode = src.readString();
        this.areaCode = src.readString();
        this.username = src.readString();
        this.authname = src.readString();
        this.password = src.readString();
    }

    /**
     * Fields start as empty strings rather than null, so a fresh object is written and read back
     * with no null fields.
     */
    public UserInfo() {
        this.countryCode = "";
        this.areaCode = "";
        this.username = "";
        this.authname = "";
        this.password = "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.countryCode);
        out.writeString(this.areaCode);
        out.writeString(this.username);
        out.writeString(this.authname);
        out.writeString(this.password);
    }

    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        public UserInfo createFromParcel(Parcel src) {
            return new UserInfo(src);
        }

        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
