/*
 * Stand-in for the GP tom app's AIDL API (cn.nexgo.smartconnect, not served): a model entity with
 * only the members that this app uses.
 */
package cn.nexgo.smartconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

/** An AIDL parcelable of the first API version; this app takes the V2 JSON answer instead. */
public class RegisterResultEntity implements Parcelable {

    public static final Creator<RegisterResultEntity> CREATOR = new Creator<RegisterResultEntity>() {
        @Override
        public RegisterResultEntity createFromParcel(Parcel in) {
            return new RegisterResultEntity();
        }

        @Override
        public RegisterResultEntity[] newArray(int size) {
            return new RegisterResultEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
