package com.ali.user.mobile.register.adapter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One region that a phone number may belong to: its name, calling code and domain, the pattern a
 * number there must match, and the letter group it is listed under.
 */
public class RegionInfo implements Parcelable {
    public String mRegionName;
    public String mRegionNumber;
    public String mDomain;
    public String mRegularExpression;
    public String mCharacter;
    /** The first region of its letter group: the letter heads its row. */
    public boolean isDisplayLetter;

    public RegionInfo() {
    }

    protected RegionInfo(Parcel in) {
        mRegionName = in.readString();
        mRegionNumber = in.readString();
        mDomain = in.readString();
        mRegularExpression = in.readString();
        mCharacter = in.readString();
        isDisplayLetter = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mRegionName);
        dest.writeString(mRegionNumber);
        dest.writeString(mDomain);
        dest.writeString(mRegularExpression);
        dest.writeString(mCharacter);
        dest.writeByte((byte) (isDisplayLetter ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RegionInfo> CREATOR = new Creator<RegionInfo>() {
        @Override
        public RegionInfo createFromParcel(Parcel in) {
            return new RegionInfo(in);
        }

        @Override
        public RegionInfo[] newArray(int size) {
            return new RegionInfo[size];
        }
    };
}
