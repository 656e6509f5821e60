/*
 * Parcelable holder for three login flags, all false by default. writeToParcel writes each flag as
 * its own one-element boolean array, and the private Parcel constructor reads them back in the
 * same order. The two must change together.
 */
package com.huawei.rcs.login;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginCfg implements Parcelable {
    public boolean isRememberPassword;
    public boolean isAutoLogin;
    public boolean isVerified;

    private LoginCfg(Parcel src) {
        // readBooleanArray needs an array of the length that was written, here one, and the same
        // array is reused for all three reads.
        boolean[] value = new boolean[1];

        src.readBooleanArray(value);
        isRememberPassword = value[0];

        src.readBooleanArray(value);
        isAutoLogin = value[0];

        src.readBooleanArray(value);
        isVerified = value[0];
    }

    public LoginCfg() {
        isRememberPassword = false;
        isAutoLogin = false;
        isVerified = false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        boolean[] value = new boolean[1];

        value[0] = isRememberPassword;
        out.writeBooleanArray(value);

        value[0] = isAutoLogin;
        out.writeBooleanArray(value);

        value[0] = isVerified;
        out.writeBooleanArray(value);
    }

    public static final Parcelable.Creator<LoginCfg> CREATOR = new Parcelable.Creator<LoginCfg>() {
        public LoginCfg createFromParcel(Parcel src) {
            return new LoginCfg(src);
        }

        public LoginCfg[] newArray(int size) {
            return new LoginCfg[size];
        }
    };
}
