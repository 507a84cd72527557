/*
 * Stand-in for the GP tom app's AIDL API (cn.nexgo.smartconnect, not served): a model entity with
 * only the members that this app uses.
 */
package cn.nexgo.smartconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

/** The GP tom app's report on a transaction: result 0 when it went through. */
public class InquireResultEntity implements Parcelable {

    private String transactionId;
    private int result;

    public InquireResultEntity() {
    }

    protected InquireResultEntity(Parcel in) {
        transactionId = in.readString();
        result = in.readInt();
    }

    public static final Creator<InquireResultEntity> CREATOR = new Creator<InquireResultEntity>() {
        @Override
        public InquireResultEntity createFromParcel(Parcel in) {
            return new InquireResultEntity(in);
        }

        @Override
        public InquireResultEntity[] newArray(int size) {
            return new InquireResultEntity[size];
        }
    };

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(transactionId);
        dest.writeInt(result);
    }
}
