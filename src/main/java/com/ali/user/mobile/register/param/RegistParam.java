/*
 * Carries the account entered for registration between Android components as a Parcelable holding
 * the single string registAccount, which CREATOR rebuilds through the Parcel constructor.
 */
package com.ali.user.mobile.register.param;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 注册页面参数Param
 *
 */
public class RegistParam implements Parcelable{

    public String registAccount;

    public RegistParam(){}
    public RegistParam(Parcel in) {
        // Reads fields in the order writeToParcel writes them, so adding a field means changing
        // both together.
        registAccount = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(registAccount);
    }

    public static final Creator<RegistParam> CREATOR = new Creator<RegistParam>() {
        @Override
        public RegistParam createFromParcel(Parcel in) {
            return new RegistParam(in);
        }

        @Override
        public RegistParam[] newArray(int size) {
            return new RegistParam[size];
        }
    };



}
